/*
 * Stand-in backend operations of the home page and search: the home data, the recommend
 * list, the artist list, the search page's recommendations and the searches of users, tasks and
 * services. What no page of the app creates (ads, headlines, search words, start pages and their
 * images) is seeded at start from home.json beside this class on the classpath, into the tables
 * "indexAds", "recommendAds", "headlines", "searchWords" and "startPages" (AccountOps answers the
 * last); the rest comes from the users and the tables "demands" and "products".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HomeOps {

    /** Recommend items on the home page's first page (its later pages ask for as many). */
    private static final int HOME_RECOMMENDS = 12;
    /** Items of each kind that the search page's result blocks show. */
    private static final int SEARCH_ALL_SIZE = 3;
    private static final int RANK_SIZE = 10;

    private final Backend backend;

    HomeOps(Backend backend) {
        this.backend = backend;
        seed();
        backend.register("content-app-index", call -> homeData());
        backend.register("content-app-recommend-list", call -> {
            if (!"app-index-recommend".equals(call.param("positionCode"))) {
                throw new Backend.Refusal(1003, "没有这个推荐位");
            }
            return Backend.page(recommends(), call.intParam("page", 1), call.intParam("pageSize", HOME_RECOMMENDS));
        });
        backend.register("content-app-artist-list", call -> {
            List<JsonObject> artists = new ArrayList<>();
            for (JsonObject user : descending(backend.users.all(), "registerDate")) {
                if (!Backend.str(user, "avatar").isEmpty()) {
                    artists.add(artist(user));
                }
            }
            return Backend.page(artists, call.intParam("page", 1), call.intParam("pageSize", 10));
        });
        backend.register("content-app-search-recommend", call -> {
            JsonObject block = new JsonObject();
            block.add("hotList", words("hot"));
            block.add("rankList", rankList());
            List<JsonObject> recommends = recommends();
            JsonObject recommendList = new JsonObject();
            recommendList.addProperty("count", recommends.size());
            recommendList.add("results", Backend.GSON.toJsonTree(Backend.page(recommends, call.intParam("page", 1), call.intParam("pageSize", 3))));
            block.add("recommendList", recommendList);
            return block;
        });
        backend.register("content-app-search-all", call -> {
            String keyword = call.param("keyword").trim();
            countSearch(keyword);
            JsonObject all = new JsonObject();
            all.add("user", docs(Backend.page(matchingUsers(keyword), 1, SEARCH_ALL_SIZE)));
            all.add("demand", docs(Backend.page(matching("demands", keyword, "demandTitle", "demandSummary", "demandContent"), 1, SEARCH_ALL_SIZE)));
            all.add("product", docs(Backend.page(matching("products", keyword, "productTitle", "productSummary", "productDescription"), 1, SEARCH_ALL_SIZE)));
            return all;
        });
        backend.register("content-app-search-user", call ->
                docs(Backend.page(matchingUsers(call.param("keyword").trim()), call.intParam("page", 1), call.intParam("pageSize", 10))));
        backend.register("content-app-search-demand", call ->
                docs(Backend.page(matching("demands", call.param("keyword").trim(), "demandTitle", "demandSummary", "demandContent"),
                        call.intParam("page", 1), call.intParam("pageSize", 10))));
        backend.register("content-app-search-product", call ->
                docs(Backend.page(matching("products", call.param("keyword").trim(), "productTitle", "productSummary", "productDescription"),
                        call.intParam("page", 1), call.intParam("pageSize", 10))));
    }

    /** Fills the seeded tables, and their images into the served files, from home.json. */
    private void seed() {
        JsonObject seed = JsonParser.parseString(new String(resource("home.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String table : new String[]{"indexAds", "recommendAds", "headlines", "searchWords", "startPages"}) {
            for (JsonElement record : seed.getAsJsonArray(table)) {
                backend.table(table).add(record.getAsJsonObject());
            }
        }
        for (JsonElement image : seed.getAsJsonArray("images")) {
            backend.files.put(image.getAsString(), resource(image.getAsString()));
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = HomeOps.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource backend/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A MainPageFirstInfo: top ads, headlines, recommend ads, the first recommend items and the search box hints. */
    private JsonObject homeData() {
        JsonObject home = new JsonObject();
        home.add("index_adv", Backend.GSON.toJsonTree(backend.table("indexAds")));
        home.add("index_toutiao", Backend.GSON.toJsonTree(backend.table("headlines")));
        home.add("recommend_adv", Backend.GSON.toJsonTree(backend.table("recommendAds")));
        home.add("recommend_list", Backend.GSON.toJsonTree(Backend.page(recommends(), 1, HOME_RECOMMENDS)));
        home.add("search_keywords", words("hint"));
        return home;
    }

    /**
     * The recommend items (MainPageStar, infoType 0): every artist, task and service that has a
     * picture to show, newest first.
     */
    private List<JsonObject> recommends() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject user : backend.users.all()) {
            String cover = Backend.str(user, "cover").isEmpty() ? Backend.str(user, "avatar") : Backend.str(user, "cover");
            JsonObject item = artist(user);
            item.addProperty("targetType", "artist");
            item.addProperty("cover", cover);
            item.addProperty("title", Backend.str(user, "displayName"));
            item.addProperty("bak1", Backend.str(user, "intro"));
            item.addProperty("time", number(user, "registerDate"));
            items.add(item);
        }
        offered(items, "demands", "demand", "minAmount");
        offered(items, "products", "product", "minPrice");
        items.removeIf(item -> Backend.str(item, "cover").isEmpty());
        items = descending(items, "time");
        items.forEach(item -> item.remove("time"));
        return items;
    }

    /** The offered tasks or services of the table as items; their fields are named kind + "Id", kind + "Cover"... */
    private void offered(List<JsonObject> items, String table, String kind, String price) {
        for (JsonObject record : backend.table(table)) {
            if (!listed(record)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("targetType", kind);
            item.addProperty("targetObject", Backend.str(record, kind + "Id"));
            item.add(kind + "Id", record.get(kind + "Id"));
            item.addProperty("cover", Backend.str(record, kind + "Cover"));
            item.addProperty("title", Backend.str(record, kind + "Title"));
            item.addProperty("bak1", Backend.str(record, kind + "Summary"));
            copy(record, item, kind + "Title", kind + "Cover", price, "userId", "displayName", "avatar");
            item.addProperty("time", number(record, "createDatetime"));
            items.add(item);
        }
    }

    /** A user as a MainPageStar of an artist. */
    private static JsonObject artist(JsonObject user) {
        JsonObject star = new JsonObject();
        star.addProperty("targetObject", Backend.str(user, "userId"));
        copy(user, star, "userId", "displayName", "avatar", "intro", "vipLevel");
        return star;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
    }

    private static long number(JsonObject record, String field) {
        try {
            return record.has(field) ? record.get(field).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A copy, largest first by the field (newest first for a time); for equal values the later added first. */
    private static List<JsonObject> descending(List<JsonObject> records, String field) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparingLong((JsonObject record) -> number(record, field)).reversed());
        return sorted;
    }

    /** The search words flagged with kind ("hint" for the search box, "hot" for the search page). */
    private JsonArray words(String kind) {
        JsonArray words = new JsonArray();
        for (JsonObject word : backend.table("searchWords")) {
            if (word.has(kind) && word.get(kind).getAsBoolean()) {
                words.add(Backend.str(word, "word"));
            }
        }
        return words;
    }

    /** The most searched words, most first. */
    private JsonArray rankList() {
        JsonArray rank = new JsonArray();
        for (JsonObject word : descending(backend.table("searchWords"), "searchCount")) {
            if (rank.size() < RANK_SIZE && number(word, "searchCount") > 0) {
                rank.add(Backend.str(word, "word"));
            }
        }
        return rank;
    }

    private void countSearch(String keyword) {
        for (JsonObject word : backend.table("searchWords")) {
            if (Backend.str(word, "word").equals(keyword)) {
                word.addProperty("searchCount", number(word, "searchCount") + 1);
                return;
            }
        }
        JsonObject word = new JsonObject();
        word.addProperty("word", keyword);
        word.addProperty("searchCount", 1);
        backend.table("searchWords").add(word);
    }

    private static boolean contains(JsonObject record, String keyword, String... fields) {
        for (String field : fields) {
            if (Backend.str(record, field).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** Users whose name or introduction holds the keyword, newest first, as others see them. */
    private List<JsonObject> matchingUsers(String keyword) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : descending(backend.users.all(), "registerDate")) {
            if (contains(user, keyword, "displayName", "nickname", "intro")) {
                JsonObject shown = Backend.publicUser(user);
                shown.remove("userToken");
                shown.remove("pushToken");
                users.add(shown);
            }
        }
        return users;
    }

    /** A task or service that is offered: not withdrawn for audit, not a draft, not cancelled. */
    private static boolean listed(JsonObject record) {
        return !Arrays.asList("waitAudit", "draft", "canceled").contains(Backend.str(record, "status"));
    }

    /** Records of the table whose fields hold the keyword, newest first. */
    private List<JsonObject> matching(String table, String keyword, String... fields) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : descending(backend.table(table), "createDatetime")) {
            if (listed(record) && contains(record, keyword, fields)) {
                found.add(record.deepCopy());
            }
        }
        return found;
    }

    /** A SearchAllUser / SearchAllDemand / SearchAllProduct: the records under "docs". */
    private static JsonObject docs(List<JsonObject> records) {
        JsonObject docs = new JsonObject();
        docs.add("docs", Backend.GSON.toJsonTree(records));
        return docs;
    }
}
