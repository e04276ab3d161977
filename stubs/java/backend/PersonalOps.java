/*
 * Stand-in backend operations of the personal pages, wallet and VIP: the my tab, home pages
 * (with a visit recorded when one user opens another's page), album, shows, follows, visitors,
 * wiki and tags, job history, verification, VIP and its products, balance and experience logs,
 * reports, and the recharge and VIP orders (paid through backend.payments; a channel order stays
 * unpaid until a test marks it paid). Tables: follows, visits, albums, shows, jobHistory,
 * verifications, vipProducts, vipOrders, rechargeOrders, coinLogs, starLogs, reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class PersonalOps {

    private static final long DAY = 24L * 3600 * 1000;
    /** The tags a user may pick from, and the reasons a report may give. */
    private static final String[] TAGS = {"模特", "主播", "歌手", "舞者", "演员", "主持人", "网红", "coser"};
    private static final String[] REPORT_REASONS = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法犯罪", "冒充他人"};

    private final Backend backend;

    PersonalOps(Backend backend) {
        this.backend = backend;
        backend.register("user-app-my-info", this::myInfo);
        backend.register("user-app-my-homePage", call -> detail(call.requireUser(), call.user));
        backend.register("user-app-my-wiki", call -> detail(call.requireUser(), call.user));
        backend.register("user-app-his-homePage", this::hisHomePage);
        backend.register("user-app-update-my-wiki", this::updateWiki);
        backend.register("user-app-tags-list", call -> list(TAGS));
        // album
        backend.register("user-my-imageList", call -> page(mine("albums", Backend.str(call.requireUser(), "userId")), call));
        backend.register("user-his-imageList", call -> page(mine("albums", call.param("userId")), call));
        backend.register("user-myAlbum-add", this::addPhoto);
        backend.register("user-myAlbum-delete", call -> {
            remove("albums", "id", call.param("albumId"), call.requireUser());
            return "";
        });
        // shows
        backend.register("user-my-showList", call -> page(mine("shows", Backend.str(call.requireUser(), "userId")), call));
        backend.register("user-his-show-list", call -> page(mine("shows", call.param("userId")), call));
        // follows and visitors
        backend.register("user-app-save-my-follow", this::follow);
        backend.register("user-app-delete-my-follow", call -> {
            remove("follows", "id", call.param("followRecordId"), call.requireUser());
            return null;
        });
        backend.register("user-app-my-follow-record", this::followList);
        backend.register("user-app-my-visit-record", this::visitList);
        // job history
        backend.register("user-save-jobHistory", this::saveJob);
        backend.register("user-update-jobHistory", this::updateJob);
        backend.register("user-delete-jobHistory", call -> {
            JsonObject record = remove("jobHistory", "historyId", call.param("historyId"), call.requireUser());
            return record.get("historyId").getAsLong();
        });
        backend.register("user-jobHistory-list", call -> page(jobs(Backend.str(call.requireUser(), "userId")), call));
        // verification
        backend.register("user-individual-verify", this::verify);
        backend.register("user-app-my-verify", call -> verification(call.requireUser()));
        // wallet
        backend.register("user-app-get-userWealth-balanceLog", call -> wealth(call, "coinLogs", "recentOrdersDtos"));
        backend.register("user-app-get-userWealth-experienceLog", call -> wealth(call, "starLogs", "experienceRecentOrdersDtos"));
        backend.register("order-create-rechargeOrder", this::rechargeOrder);
        // VIP
        backend.register("user-app-get-user-vip", call -> vipCenter(call.requireUser()));
        vipProduct("VIP月卡", 30, 1);
        vipProduct("VIP季卡", 80, 3);
        vipProduct("VIP年卡", 298, 12);
        // the app asks this list only for the VIP products (productFlag "vip")
        backend.register("content-product-list", call -> {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject product : backend.table("vipProducts")) {
                if (Backend.str(product, "productFlag").equals(call.param("productFlag", ""))) {
                    products.add(product);
                }
            }
            return page(products, call);
        });
        backend.register("order-create-vipOrder", this::vipOrder);
        // reports
        backend.register("user-whistleblowers-list", call -> list(REPORT_REASONS));
        backend.register("user-whistleblowers-add", this::report);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonArray list(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** The records of a table that belong to the user, newest first. */
    private List<JsonObject> mine(String table, String userId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : backend.table(table)) {
            if (userId.equals(Backend.str(record, "userId"))) {
                records.add(0, record);
            }
        }
        return records;
    }

    /** The user's job history, in the order it was added. */
    private List<JsonObject> jobs(String userId) {
        List<JsonObject> records = mine("jobHistory", userId);
        Collections.reverse(records);
        return records;
    }

    private static List<JsonObject> page(List<JsonObject> records, Backend.Call call) {
        return Backend.page(records, call.intParam("page", 1), call.intParam("pageSize", 10));
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonObject record : backend.table(table)) {
            if (value.equals(Backend.str(record, field))) {
                return record;
            }
        }
        return null;
    }

    /** Takes the caller's own record out of the table; refused when there is no such record. */
    private JsonObject remove(String table, String field, String value, JsonObject user) throws Backend.Refusal {
        JsonObject record = find(table, field, value);
        if (record == null || !Backend.str(record, "userId").equals(Backend.str(user, "userId"))) {
            throw new Backend.Refusal(1020, "记录不存在");
        }
        backend.table(table).remove(record);
        return record;
    }

    private JsonObject user(String userId) throws Backend.Refusal {
        JsonObject user = backend.users.byId(userId);
        if (user == null) {
            throw new Backend.Refusal(1021, "用户不存在");
        }
        return user;
    }

    private static int intOf(JsonObject object, String name) {
        try {
            return Integer.parseInt(Backend.str(object, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(JsonObject object, String name) {
        try {
            return Long.parseLong(Backend.str(object, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's verifyFlag follows the staff's decision on the latest verification, when there is one. */
    private void verifyState(JsonObject user) {
        JsonObject verification = verification(user);
        if (verification != null) {
            user.addProperty("verifyFlag", "audited".equals(Backend.str(verification, "status")) ? 1 : 0);
        }
    }

    /** The part of a user others may see (a UserInfo). */
    private JsonObject card(JsonObject user) {
        vipState(user);
        verifyState(user);
        JsonObject card = new JsonObject();
        for (String field : new String[]{"id", "userId", "nickname", "nickName", "displayName", "avatar", "intro", "sex",
                "vipFlag", "vipLevel", "verifyFlag", "experience"}) {
            if (user.has(field)) {
                card.add(field, user.get(field));
            }
        }
        return card;
    }

    private JsonObject follow(JsonObject follower, String followedId) {
        for (JsonObject record : backend.table("follows")) {
            if (Backend.str(record, "userId").equals(Backend.str(follower, "userId")) && Backend.str(record, "byFollowId").equals(followedId)) {
                return record;
            }
        }
        return null;
    }

    /** "yyyy-M-d" (with or without a time) to milliseconds, or -1 when it is no date. */
    private static long date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
            format.setLenient(false);
            return format.parse(text.trim()).getTime();
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ my tab and home pages

    private Object myInfo(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject info = new JsonObject();
        vipState(user);
        verifyState(user);
        info.add("topCenterInfoDto", Backend.publicUser(user));
        info.add("userVerify", Backend.GSON.toJsonTree(verification(user)));
        JsonArray visitors = new JsonArray();
        for (JsonObject visit : visits(user)) {
            JsonObject visitor = backend.users.byId(Backend.str(visit, "userId"));
            if (visitor != null) {
                visitors.add(card(visitor));
            }
        }
        info.add("userVisitRecordDtos", visitors);
        return info;
    }

    private Object hisHomePage(Backend.Call call) throws Backend.Refusal {
        JsonObject him = user(call.param("userId"));
        if (call.user != null && call.user != him) {
            // one visit record per visitor and visited user, moved to the front by each visit
            JsonObject visit = null;
            for (JsonObject record : backend.table("visits")) {
                if (Backend.str(record, "userId").equals(Backend.str(call.user, "userId"))
                        && Backend.str(record, "byUserId").equals(Backend.str(him, "userId"))) {
                    visit = record;
                }
            }
            if (visit == null) {
                visit = new JsonObject();
                visit.addProperty("id", backend.nextId("visits"));
                visit.addProperty("userId", Backend.str(call.user, "userId"));
                visit.addProperty("byUserId", Backend.str(him, "userId"));
            } else {
                backend.table("visits").remove(visit);
            }
            visit.addProperty("lastvisitDatetime", System.currentTimeMillis());
            backend.table("visits").add(visit);
        }
        return detail(him, call.user);
    }

    /** The visits to the user, latest first. */
    private List<JsonObject> visits(JsonObject user) {
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject record : backend.table("visits")) {
            if (Backend.str(record, "byUserId").equals(Backend.str(user, "userId"))) {
                visits.add(0, record);
            }
        }
        return visits;
    }

    /** A user's home page (a UserDetailInfo) as the viewer sees it. */
    private JsonObject detail(JsonObject user, JsonObject viewer) {
        vipState(user);
        JsonObject detail = card(user);
        for (String field : new String[]{"birthday", "address", "height", "bodyweight", "bust", "waistline", "hips", "hobby",
                "special", "tags"}) {
            if (user.has(field)) {
                detail.add(field, user.get(field));
            }
        }
        long birthday = longOf(user, "birthday");
        if (birthday != 0) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(birthday);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            detail.addProperty("age", Math.max(0, age));
        }
        JsonObject security = new JsonObject();
        for (String field : new String[]{"phone", "email", "wechat", "weibo", "qq"}) {
            if (user.has(field)) {
                security.add(field, user.get(field));
            }
        }
        detail.add("accountSecurityDto", security);
        // the live platforms the user keeps (records of the settings pages)
        StringBuilder platforms = new StringBuilder();
        for (JsonObject platform : backend.table("livePlatforms")) {
            if (Backend.str(platform, "userId").equals(Backend.str(user, "userId"))) {
                String name = Backend.str(platform, "thirdpartyCodeName");
                platforms.append(platforms.length() > 0 ? "," : "").append(name.isEmpty() ? Backend.str(platform, "thirdpartyCode") : name);
            }
        }
        detail.addProperty("snsPlatforms", platforms.toString());
        detail.add("userJobHistoryList", Backend.GSON.toJsonTree(jobs(Backend.str(user, "userId"))));
        JsonObject follow = viewer == null ? null : follow(viewer, Backend.str(user, "userId"));
        detail.addProperty("followFalg", follow == null ? 0 : 1);
        if (follow != null) {
            detail.addProperty("followId", Backend.str(follow, "id"));
        }
        return detail;
    }

    private Object updateWiki(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        String nickname = call.param("nickname");
        user.addProperty("nickname", nickname);
        user.addProperty("nickName", nickname);
        user.addProperty("displayName", nickname);
        if (call.params.containsKey("avatar")) {
            user.addProperty("avatar", call.param("avatar"));
        }
        for (String field : new String[]{"sex", "intro", "address", "special", "hobby", "tags"}) {
            user.addProperty(field, call.param(field, ""));
        }
        for (String field : new String[]{"height", "bust", "waistline", "hips", "bodyweight"}) {
            String value = call.param(field, "").trim();
            try {
                user.addProperty(field, value.isEmpty() ? 0 : Integer.parseInt(value));
            } catch (NumberFormatException e) {
                throw new Backend.Refusal(1022, "请正确输入数字");
            }
        }
        long birthday = date(call.param("birthday", ""));
        if (birthday != -1) {
            user.addProperty("birthday", birthday);
        }
        return null;
    }

    // ------------------------------------------------------------------ album

    private Object addPhoto(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject photo = new JsonObject();
        photo.addProperty("id", backend.nextId("albums"));
        photo.addProperty("userId", Backend.str(user, "userId"));
        photo.addProperty("mediaType", call.param("mediaType", "image"));
        photo.addProperty("mediaTitle", call.param("mediaTitle", ""));
        photo.addProperty("mediaCover", call.param("mediaUri"));
        backend.table("albums").add(photo);
        return photo;
    }

    // ------------------------------------------------------------------ follows and visitors

    private Object follow(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject followed = user(call.param("byFollowId"));
        if (followed == user) {
            throw new Backend.Refusal(1023, "不能关注自己");
        }
        JsonObject record = follow(user, Backend.str(followed, "userId"));
        if (record == null) {
            record = new JsonObject();
            long id = backend.nextId("follows");
            record.addProperty("id", id);
            record.addProperty("userId", Backend.str(user, "userId"));
            record.addProperty("byFollowId", Backend.str(followed, "userId"));
            record.addProperty("createDatetime", System.currentTimeMillis());
            backend.table("follows").add(record);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", Backend.str(record, "id"));
        return info;
    }

    /** The users the caller follows (UserInfo records: id is the follow record's). */
    private Object followList(Backend.Call call) throws Backend.Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject record : page(mine("follows", Backend.str(call.requireUser(), "userId")), call)) {
            JsonObject followed = backend.users.byId(Backend.str(record, "byFollowId"));
            if (followed == null) {
                continue;
            }
            JsonObject item = card(followed);
            item.add("id", record.get("id"));
            item.addProperty("followId", Backend.str(record, "id"));
            item.addProperty("userId", Backend.str(record, "userId"));
            item.addProperty("byFollowId", Backend.str(record, "byFollowId"));
            item.addProperty("followFalg", 1);
            list.add(item);
        }
        return list;
    }

    private Object visitList(Backend.Call call) throws Backend.Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject visit : page(visits(call.requireUser()), call)) {
            JsonObject visitor = backend.users.byId(Backend.str(visit, "userId"));
            if (visitor == null) {
                continue;
            }
            JsonObject viewer = new JsonObject();
            viewer.addProperty("userId", Backend.str(visitor, "userId"));
            viewer.addProperty("displayName", Backend.str(visitor, "displayName"));
            viewer.addProperty("avatar", Backend.str(visitor, "avatar"));
            viewer.addProperty("intro", Backend.str(visitor, "intro"));
            viewer.add("lastvisitDatetime", visit.get("lastvisitDatetime"));
            list.add(viewer);
        }
        return list;
    }

    // ------------------------------------------------------------------ job history

    /** Fills a job history record from the call; refused when the dates are no dates or out of order. */
    private void fillJob(JsonObject record, Backend.Call call) throws Backend.Refusal {
        long start = date(call.param("startDate"));
        long end = date(call.param("endDate"));
        if (start == -1 || end == -1) {
            throw new Backend.Refusal(1024, "时间选择有误");
        }
        if (end < start) {
            throw new Backend.Refusal(1025, "开始时间不可晚于结束时间");
        }
        record.addProperty("startDate", start);
        record.addProperty("endDate", end);
        record.addProperty("remark", call.param("remark"));
    }

    private Object saveJob(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject record = new JsonObject();
        fillJob(record, call);
        long id = backend.nextId("jobHistory");
        record.addProperty("historyId", id);
        record.addProperty("userId", Backend.str(user, "userId"));
        backend.table("jobHistory").add(record);
        return id;
    }

    private Object updateJob(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject record = find("jobHistory", "historyId", call.param("historyId"));
        if (record == null || !Backend.str(record, "userId").equals(Backend.str(user, "userId"))) {
            throw new Backend.Refusal(1020, "记录不存在");
        }
        fillJob(record, call);
        return record.get("historyId").getAsLong();
    }

    // ------------------------------------------------------------------ verification

    /** The user's verification (a UserVerifyInfo), or null when none was submitted. */
    private JsonObject verification(JsonObject user) {
        List<JsonObject> records = mine("verifications", Backend.str(user, "userId"));
        return records.isEmpty() ? null : records.get(0);
    }

    private Object verify(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject last = verification(user);
        if (last != null && !"rejected".equals(Backend.str(last, "status"))) {
            throw new Backend.Refusal(1026, "audited".equals(Backend.str(last, "status")) ? "您已认证" : "您已提交认证，请耐心等待");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", backend.nextId("verifications"));
        record.addProperty("userId", Backend.str(user, "userId"));
        record.addProperty("verifyTitle", call.param("verifyTitle"));
        record.addProperty("idcardNo", call.param("idcardNo"));
        record.addProperty("idcardImage1", call.param("idcardImage1"));
        record.addProperty("idcardImage2", call.param("idcardImage2"));
        // the staff set it "audited" (then verifyFlag is 1) or "rejected" with a rejectReason
        record.addProperty("status", "waitAudit");
        backend.table("verifications").add(record);
        return null;
    }

    // ------------------------------------------------------------------ wallet

    /** Balance, experience and a page of one of the logs (a MyStarCoinInfo). */
    private Object wealth(Backend.Call call, String table, String field) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject info = new JsonObject();
        info.addProperty("balance", Payments.balance(user));
        info.addProperty("experience", intOf(user, "experience"));
        info.add(field, Backend.GSON.toJsonTree(page(mine(table, Backend.str(user, "userId")), call)));
        return info;
    }

    /** A line of the balance log (a StarCoinExchangeInfo). */
    private void logCoins(JsonObject user, String title, String orderCode, double change) {
        JsonObject log = new JsonObject();
        log.addProperty("id", backend.nextId("coinLogs"));
        log.addProperty("userId", Backend.str(user, "userId"));
        log.addProperty("objectTitile", title);
        log.addProperty("actionTitle", title);
        log.addProperty("objectId", orderCode);
        log.addProperty("changeType", change > 0 ? 1 : 2);
        log.addProperty("changeBalance", change);
        log.addProperty("changeDatetime", System.currentTimeMillis());
        backend.table("coinLogs").add(log);
    }

    private Object rechargeOrder(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        double amount;
        try {
            amount = Double.parseDouble(call.param("rechargeAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Backend.Refusal(1027, "请正确输入充值金额");
        }
        if ("balance".equals(call.param("payChannelCode"))) {
            throw new Backend.Refusal(1011, "不支持的支付方式");
        }
        final double paid = amount;
        String[] code = new String[1];
        JsonObject order = backend.payments.order(user, amount, call.param("payChannelCode"), () -> {
            backend.payments.credit(user, paid);
            logCoins(user, "星币充值", code[0], paid);
        });
        code[0] = Backend.str(order, "orderCode");
        JsonObject record = new JsonObject();
        record.addProperty("id", backend.nextId("rechargeOrders"));
        record.addProperty("orderCode", code[0]);
        record.addProperty("userId", Backend.str(user, "userId"));
        record.addProperty("payChannelCode", call.param("payChannelCode"));
        record.addProperty("amount", amount);
        backend.table("rechargeOrders").add(record);
        return order;
    }

    // ------------------------------------------------------------------ VIP

    /** Ends a VIP whose time is up. */
    private static void vipState(JsonObject user) {
        if (intOf(user, "vipFlag") != 0 && longOf(user, "vipExpire") < System.currentTimeMillis()) {
            user.addProperty("vipFlag", 0);
            user.addProperty("vipLevel", 0);
        }
    }

    /** A VipCenterInfo for the user. */
    private JsonObject vipCenter(JsonObject user) {
        vipState(user);
        JsonObject info = new JsonObject();
        info.addProperty("avatar", Backend.str(user, "avatar"));
        info.addProperty("displayName", Backend.str(user, "displayName"));
        int vip = intOf(user, "vipFlag");
        info.addProperty("vipFlag", vip);
        if (vip != 0) {
            long left = longOf(user, "vipExpire") - System.currentTimeMillis();
            info.addProperty("surplusDate", (int) ((left + DAY - 1) / DAY));
            info.addProperty("content", "VIP" + intOf(user, "vipLevel") + "，有效期至"
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(longOf(user, "vipExpire")));
        } else {
            info.addProperty("surplusDate", 0);
            info.addProperty("content", "您还不是VIP会员");
        }
        return info;
    }

    /** A VIP product on offer (a ProductInfo of the table "vipProducts"): months of VIP for the price. */
    private void vipProduct(String title, double price, int months) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", backend.nextId("vipProducts"));
        product.addProperty("productTitle", title);
        product.addProperty("productFlag", "vip");
        product.addProperty("minPrice", price);
        product.addProperty("number", months);
        backend.table("vipProducts").add(product);
    }

    /**
     * An order for a VIP product (its number is the months it gives, its minPrice the price).
     * Paid, it starts or extends the user's VIP.
     */
    private Object vipOrder(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject product = find("vipProducts", "productId", call.param("productId"));
        if (product == null) {
            throw new Backend.Refusal(1028, "该VIP产品不存在");
        }
        double price = product.has("minPrice") ? product.get("minPrice").getAsDouble() : 0;
        int months = Math.max(1, intOf(product, "number"));
        String channel = call.param("payChannelCode");
        JsonObject record = new JsonObject();
        JsonObject order = backend.payments.order(user, price, channel, () -> {
            vipState(user);
            long from = Math.max(System.currentTimeMillis(), longOf(user, "vipExpire"));
            user.addProperty("vipFlag", 1);
            user.addProperty("vipLevel", Math.max(1, intOf(user, "vipLevel")));
            user.addProperty("vipExpire", from + months * 30 * DAY);
            record.addProperty("status", "paid");
            if ("balance".equals(channel)) {
                logCoins(user, Backend.str(product, "productTitle"), Backend.str(record, "orderCode"), -price);
            }
        });
        record.addProperty("id", backend.nextId("vipOrders"));
        record.addProperty("orderCode", Backend.str(order, "orderCode"));
        record.addProperty("userId", Backend.str(user, "userId"));
        record.addProperty("productId", Backend.str(product, "productId"));
        record.addProperty("payChannelCode", channel);
        record.addProperty("amount", price);
        if (!record.has("status")) {
            record.addProperty("status", Backend.str(order, "status"));
        }
        backend.table("vipOrders").add(record);
        return order;
    }

    // ------------------------------------------------------------------ reports

    private Object report(Backend.Call call) throws Backend.Refusal {
        JsonObject user = call.requireUser();
        JsonObject reported = user(call.param("userId"));
        String content = call.param("whistleblowersContent");
        if (content.trim().isEmpty()) {
            throw new Backend.Refusal(1029, "请输入举报内容");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", backend.nextId("reports"));
        record.addProperty("userId", Backend.str(user, "userId"));
        record.addProperty("reportedUserId", Backend.str(reported, "userId"));
        record.addProperty("whistleblowersContent", content.trim());
        record.addProperty("createDatetime", System.currentTimeMillis());
        backend.table("reports").add(record);
        return null;
    }
}
