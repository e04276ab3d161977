/*
 * Robolectric tests that drive the home screen, the artist tab, the search pages and the album
 * against a backend object whose tables, users and files each test fills before the app first
 * loads. The helpers seed artists, tasks and services, start the app until the home list is
 * loaded, read list sizes and visible texts, and check which page a started intent opens. Each
 * test seeds first and only then calls home() or search(), because the screens read the backend as
 * they load. After that, taps, typing and scrolling go through the real views, and results are
 * read back from the views or from the intents the application started.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.H5PageActivity;
import com.sy.woaixing.page.activity.album.AlbumActivity;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.page.activity.main.SearchAct;
import com.sy.woaixing.page.activity.main.SearchDemandAct;
import com.sy.woaixing.page.activity.main.SearchProductAct;
import com.sy.woaixing.page.activity.main.SearchUserAct;
import com.sy.woaixing.page.activity.order.PostProductAct;
import com.sy.woaixing.page.activity.order.PostTaskAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.page.fragment.home.MainPageFragment;
import com.sy.woaixing.view.item.ItemMainPageNormal;
import com.sy.woaixing.view.item.ItemStar;
import com.sy.woaixing.view.widget.WgImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.wgwebkitbase.WgSwipeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Creates a user through the backend and adds an avatar path built from its own id (an id of
     * 10001 gives "avatars/10001.png") and an intro. The home test relies on the avatar to tell an
     * artist apart from a plain user, who gets no row. The JSON is returned so tests can read the
     * id or the avatar back.
     */
    private JsonObject artist(String name, String intro) {
        JsonObject user = backend.users.create(name);
        user.addProperty("avatar", "avatars/" + user.get("userId").getAsString() + ".png");
        user.addProperty("intro", intro);
        return user;
    }

    /** A task as the backend stores it in "demands", with the TaskInfo fields shown here. */
    private void task(String title, float amount) {
        JsonObject task = new JsonObject();
        // nextId numbers the task within the "demands" table, so several tasks seeded in one test
        // each get their own id.
        task.addProperty("demandId", backend.nextId("demands"));
        task.addProperty("demandTitle", title);
        // The type code and its label go together; the search test expects the label "演出表演" in the
        // task's row.
        task.addProperty("demandType", "3");
        task.addProperty("demandTypeString", "演出表演");
        task.addProperty("demandCover", "covers/task.png");
        task.addProperty("minAmount", amount);
        task.addProperty("status", "audited");
        task.addProperty("createDatetime", System.currentTimeMillis());
        backend.table("demands").add(task);
    }

    /** A service as the backend stores it in "products", with the ProductInfo fields shown here. */
    private void product(String title, String seller) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", backend.nextId("products"));
        product.addProperty("productTitle", title);
        product.addProperty("productCover", "covers/product.png");
        // The price is fixed for every service; the search test expects 300 to be shown as
        // "￥300.0".
        product.addProperty("minPrice", 300);
        // The seller is plain text rather than a user, and search shows it after "发布人：".
        product.addProperty("displayName", seller);
        product.addProperty("createDatetime", System.currentTimeMillis());
        backend.table("products").add(product);
    }

    /** From the app's start to the main screen, its home tab loaded. */
    private MainAct home() {
        // The pause after launch comes before next(), which takes the page started next and
        // expects it to be MainAct.
        launch();
        later(1500);
        MainAct main = next();
        later(600);
        // The list is looked up after a further pause; the wait then holds until the first load
        // has put at least one item into the adapter.
        RecyclerView list = main.findViewById(R.id.fm_main_page_list);
        until(() -> list.getAdapter().getItemCount() > 0);
        // The short pause comes before tests read rows with getChildAt, which only finds laid-out
        // rows.
        later(100);
        return main;
    }

    private static int count(Activity page, int listId) {
        // This is the adapter's count, so it counts rows (one row can hold two artists), not the
        // people in them.
        return ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Scrolls the list to its end, the way a user pulls up for more, and waits for the answer. */
    private static void pullUp(Activity page, int listId) {
        RecyclerView list = page.findViewById(listId);
        // The count before the scroll is kept so the wait can tell when the load has changed it.
        int before = list.getAdapter().getItemCount();
        // 100000 pixels is more than any list here needs to reach its end, and reaching the end is
        // what asks for the next page.
        list.scrollBy(0, 100000);
        // The wait is for any change in the count; if a load brings nothing, the count stays the
        // same and the wait rests on until giving up.
        until(() -> list.getAdapter().getItemCount() != before);
        later(100);
    }

    /** The texts shown under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE gives no texts, and neither do its children, so hidden
        // blocks drop out of the result.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A TextView ends the walk on its branch, and its text counts as one entry even when it is
        // empty.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are read depth first in their layout order, so the result follows the order
            // of the views on screen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String shown(View view) {
        // Joining with "|" makes neighbouring texts checkable as one string, for example a name
        // followed by its intro as "小星|唱歌跳舞". An empty text leaves two bars side by side, or one
        // bar at the end.
        return String.join("|", texts(view));
    }

    private Intent opened() {
        // Each call takes the next intent off the application's queue of started pages, so two
        // calls in a row see two different starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A page that was never started fails here with a message, not with a NullPointerException
        // in the caller.
        assertTrue("no page was opened", intent != null);
        return intent;
    }

    private static void assertOpens(Class<?> page, Intent intent) {
        // Only the class name of the component is compared; extras and flags are not.
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    private SearchAct search(MainAct main, String keyword) {
        // Tapping the home box opens the search page, where the keyword is typed. The wait holds
        // until the result block shows, so callers read results only once they are in.
        click(main.getWindow().getDecorView(), R.id.fm_main_page_input);
        SearchAct search = next();
        type(search.getWindow().getDecorView(), R.id.a_search_input, keyword);
        until(() -> search.findViewById(R.id.a_search_result).getVisibility() == View.VISIBLE);
        return search;
    }

    @Test
    public void homeShowsBannerHeadlinesAndStarsAndOpensWhatIsTapped() {
        artist("小星", "唱歌跳舞");
        backend.users.create("没有头像");
        MainAct main = home();
        RecyclerView list = main.findViewById(R.id.fm_main_page_list);
        // banner, headlines, then one row with the artist who has a picture
        assertEquals(3, count(main, R.id.fm_main_page_list));
        // The box's hint is the first hot word the backend gives, "模特", which is also the word
        // that leads the rank on the search page.
        assertEquals("模特", ((TextView) main.findViewById(R.id.fm_main_page_input)).getHint().toString());
        assertEquals("新人注册即送星币，快来发布你的第一个悬赏", shown(main.findViewById(R.id.item_mainpage_hint_hint)));
        // Child 2 is the third laid-out item, after the banner at 0 and the headlines at 1.
        ItemMainPageNormal row = (ItemMainPageNormal) list.getChildAt(2);
        assertTrue(shown(row), shown(row).contains("小星|唱歌跳舞"));

        row.findViewById(R.id.item_mainpage_normal_left).performClick();
        Intent star = opened();
        assertOpens(UserMainAct.class, star);
        // The user page receives its user as the first element of an Object[] in the "values"
        // extra; the artist created first is expected to have the id "10001".
        assertEquals("10001", ((UserInfo) ((Object[]) star.getSerializableExtra("values"))[0]).getUserId());

        ViewGroup headlines = main.findViewById(R.id.item_mainpage_hint_hint);
        // Tapping the first headline opens a web page, and the check is on the URL its WebView
        // loaded last.
        headlines.getChildAt(0).performClick();
        H5PageActivity headline = next();
        assertEquals("http://example.com/news/1",
                shadowOf(((WgSwipeWebView) headline.findViewById(R.id.a_h5_webview)).getvWebView()).getLastLoadedUrl());

        // The banner's first child holds its pages, and tapping the first page opens that page's
        // link in a web page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.item_mainpage_banner_0)).getChildAt(0);
        pages.getChildAt(0).performClick();
        H5PageActivity banner = next();
        assertEquals("http://example.com/activity/newcomer",
                shadowOf(((WgSwipeWebView) banner.findViewById(R.id.a_h5_webview)).getvWebView()).getLastLoadedUrl());
    }

    @Test
    public void homeTilesTakeAStarWithoutATargetTypeAndDropACoverClearedBeforeItLoaded() {
        MainPageStar star = new MainPageStar();
        star.setCover("covers/star.png");
        ItemStar tile = new ItemStar(app);
        tile.setMainPageStar(star);
        // A star that has a cover but no target type keeps its tag GONE.
        assertEquals(View.GONE, tile.findViewById(R.id.item_star_tag).getVisibility());

        // a recycled cover: its next item has no picture
        WgImageView cover = new WgImageView(app);
        // The address is set and then cleared before the wait lets any load finish; the view must
        // end on a ColorDrawable, not on the old picture.
        cover.setImgUrl("http://127.0.0.1/covers/old.png");
        cover.setImgUrl("");
        later(600);
        assertTrue(cover.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void pullingUpAppendsTheNextRecommends() {
        // 14 artists: 12 fill the first page of recommends, and 2 are left for the next page.
        for (int i = 1; i <= 14; i++) {
            artist("艺人" + i, "简介" + i);
        }
        MainAct main = home();
        // banner, headlines, 6 rows of the newest 12, the recommend ad after the third row
        assertEquals(2 + 6 + 1, count(main, R.id.fm_main_page_list));
        pullUp(main, R.id.fm_main_page_list);
        // The second page holds the 2 oldest artists, which adds one row (2 + 7 + 1 = 10); that
        // last row holds 艺人2 and 艺人1.
        assertEquals(2 + 7 + 1, count(main, R.id.fm_main_page_list));
        RecyclerView list = main.findViewById(R.id.fm_main_page_list);
        String last = shown(list.getChildAt(list.getChildCount() - 1));
        assertTrue(last, last.contains("艺人2|") && last.contains("艺人1|"));
    }

    @Test
    public void publishSendsGuestsToLoginThenOpensPostingATaskOrAService() {
        // The phone and password given here are what the login page is typed below.
        JsonObject user = backend.users.create("发布者");
        user.addProperty("phone", "13800005555");
        user.addProperty("password", "secret1");
        MainAct main = home();
        // A guest who taps publish gets the login page, not the choice of what to post.
        click(main.getWindow().getDecorView(), R.id.fm_main_page_edit);
        LoginAct login = next();
        View page = login.getWindow().getDecorView();
        type(page, R.id.a_login_account, "13800005555");
        type(page, R.id.a_login_psw, "secret1");
        click(page, R.id.a_login);
        // The wait checks both the login flag and the stored current user, so the next tap sees a
        // signed-in user.
        until(() -> app.isLoggedIn() && UserDao.getInstance(app).getCurrentUser().getUserId().length() > 0);

        click(main.getWindow().getDecorView(), R.id.fm_main_page_edit);
        // Once signed in, the same tap shows the choice dialog; picking a kind opens its posting
        // page and closes the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_post_type_task);
        assertOpens(PostTaskAct.class, opened());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(main.getWindow().getDecorView(), R.id.fm_main_page_edit);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_post_type_service);
        assertOpens(PostProductAct.class, opened());
    }

    @Test
    public void artistTabListsArtistsPagedAndSearches() {
        for (int i = 1; i <= 12; i++) {
            artist("艺人" + i, "简介" + i);
        }
        MainAct main = home();
        click(main.getWindow().getDecorView(), R.id.a_main_tab_artist);
        later(600);
        until(() -> count(main, R.id.fm_artist_list) > 0);
        later(100);
        // ten a page, two a row
        assertEquals(5, count(main, R.id.fm_artist_list));
        pullUp(main, R.id.fm_artist_list);
        // From 12 artists the first page of 10 makes 5 rows, and the remaining 2 make one more
        // row.
        assertEquals(6, count(main, R.id.fm_artist_list));
        RecyclerView list = main.findViewById(R.id.fm_artist_list);
        assertTrue(shown(list), shown(list).contains("艺人1|简介1"));

        click(main.getWindow().getDecorView(), R.id.fm_artist_input);
        // The artist tab's box opens the same search page as the home box.
        assertTrue(next() instanceof SearchAct);
    }

    @Test
    public void searchShowsMatchingStarsServicesAndTasks() {
        // Among the artists only "歌手阿星" holds "歌手", and so does one service title and one task
        // title, so each block has exactly one match. The seller name "阿星" does not hold the
        // keyword itself.
        artist("歌手阿星", "流行歌手");
        artist("舞者", "街舞");
        product("婚礼歌手演唱", "阿星");
        product("街舞教学", "舞者");
        task("年会需要歌手", 500);
        task("商场开业舞蹈", 800);
        SearchAct search = search(home(), "歌手");
        assertEquals("歌手阿星|流行歌手|", shown(search.findViewById(R.id.block_search_result_star0)));
        // With only one matching star, the second star slot stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.block_search_result_star1).getVisibility());
        // Service rows show the title, the seller and the price 300. Task rows show the title, the
        // type label and 500 as "￥500.0".
        assertTrue(shown(search.findViewById(R.id.a_search_result_service)).contains("婚礼歌手演唱|发布人：阿星|￥300.0"));
        assertFalse(shown(search.findViewById(R.id.a_search_result_service)).contains("街舞"));
        assertTrue(shown(search.findViewById(R.id.a_search_result_task)).contains("年会需要歌手|演出表演|￥500.0"));
        assertFalse(shown(search.findViewById(R.id.a_search_result_task)).contains("商场开业"));
        assertEquals(View.GONE, search.findViewById(R.id.a_search_empty).getVisibility());
    }

    @Test
    public void moreOpensEachFullSearchPaged() {
        // Twelve artists are named with "星" and one is not; the search page shows only part of the
        // matches, and each "more" opens the full list.
        for (int i = 1; i <= 12; i++) {
            artist("星" + i, "");
        }
        artist("路人", "");
        product("星光摄影", "星1");
        task("找星探", 100);
        SearchAct search = search(home(), "星");
        View page = search.getWindow().getDecorView();

        click(page, R.id.block_search_result_star_more);
        SearchUserAct users = next();
        // The full user search pages by ten: 10 rows first, then 12 after pulling up.
        until(() -> count(users, R.id.a_search_user_list) == 10);
        later(100);
        pullUp(users, R.id.a_search_user_list);
        assertEquals(12, count(users, R.id.a_search_user_list));

        click(page, R.id.block_search_result_product_more);
        SearchProductAct products = next();
        // The service and task pages use the same list id as the user page.
        until(() -> count(products, R.id.a_search_user_list) == 1);

        click(page, R.id.block_search_result_more);
        SearchDemandAct tasks = next();
        until(() -> count(tasks, R.id.a_search_user_list) == 1);
        later(100);
        assertTrue(shown(tasks.findViewById(R.id.a_search_user_list)).contains("找星探"));
    }

    @Test
    public void searchPageOffersHotWordsAndRankAndAnEmptyKeywordIsRefused() {
        // Each stored search word gets hint set to false before the app loads; the hot list and
        // the rank are filled all the same.
        backend.table("searchWords").forEach(word -> word.addProperty("hint", false));
        MainAct main = home();
        click(main.getWindow().getDecorView(), R.id.fm_main_page_input);
        SearchAct search = next();
        until(() -> count(search, R.id.block_search_rank_list) > 0);
        later(100);
        // 6 hot words are shown, and the rank starts "1|模特|2|主持人".
        assertEquals(6, count(search, R.id.block_search_hint_list));
        assertTrue(shown(search.findViewById(R.id.a_search_rank)), shown(search.findViewById(R.id.a_search_rank)).startsWith("1|模特|2|主持人"));

        // Resetting first means the latest toast can only come from the click below.
        ShadowToast.reset();
        // Searching with an empty box shows this toast instead of results.
        click(search.getWindow().getDecorView(), R.id.a_search_btn);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

        // a hot word searches itself; nothing matches it here
        ((RecyclerView) search.findViewById(R.id.block_search_hint_list)).getChildAt(2).performClick();
        idle();
        // The third hot word is "歌手" and it fills the box. With no data seeded, its search shows
        // the empty block and hides the star block.
        assertEquals("歌手", ((TextView) search.findViewById(R.id.a_search_input)).getText().toString());
        until(() -> search.findViewById(R.id.a_search_result).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.a_search_empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.a_search_result_star).getVisibility());
    }

    /** What a pull from the top of the refresh layout ends in: its listener is told. */
    private static void pullToRefresh(View layout) throws Exception {
        // The listener lives in SwipeRefreshLayout's private field mListener. It is read by
        // reflection and called directly, which skips both the gesture and the spinner. A layout
        // with no listener set gives null, and the call then throws a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private String searched(View root, int boxId) {
        // The box opens the search page with its keyword as the first element of the "values"
        // extra, and that keyword is returned.
        click(root, boxId);
        return (String) ((Object[]) opened().getSerializableExtra("values"))[0];
    }

    @Test
    public void theSearchBoxesSearchTheHintShownAndKeepTurningAfterARefreshWithFewerHints() throws Exception {
        MainAct main = home();
        View root = main.getWindow().getDecorView();
        click(root, R.id.a_main_tab_artist);
        // After the pause, the artist box shows the first hot word as its hint, and tapping the
        // box searches that word.
        later(1100);
        assertEquals("模特", ((TextView) main.findViewById(R.id.fm_artist_input)).getHint().toString());
        assertEquals("模特", searched(root, R.id.fm_artist_input));

        // the home box has shown its first hint; a refresh brings only one
        click(root, R.id.a_main_tab_home);
        // Only "主持人" keeps hint set to true, so the refresh brings one hint where there were
        // several.
        backend.table("searchWords").forEach(word -> word.addProperty("hint", "主持人".equals(Backend.str(word, "word"))));
        pullToRefresh(main.findViewById(R.id.fm_main_page_body));
        // The wait reads the fragment's static keyword array until the refresh has cut it to a
        // single word.
        until(() -> MainPageFragment.searchKeywords.length == 1);
        // The long pause lets the home box turn through its hints several times; with only one
        // hint left, it must still show and search "主持人".
        later(10000);
        assertEquals("主持人", ((TextView) main.findViewById(R.id.fm_main_page_input)).getHint().toString());
        assertEquals("主持人", searched(root, R.id.fm_main_page_input));
    }

    @Test
    public void theAlbumShowsTheStarsPicture() {
        JsonObject star = artist("小星", "");
        // The avatar's path gets the bytes stored under "home/ad_red.png", so the album has a real
        // image to load.
        backend.files.put(star.get("avatar").getAsString(), backend.files.get("home/ad_red.png"));
        MainAct main = home();
        // Child 2 is the artist's row. Its left cell opens the user page, and that page's header
        // cover opens the album.
        ItemMainPageNormal row = (ItemMainPageNormal) ((RecyclerView) main.findViewById(R.id.fm_main_page_list)).getChildAt(2);
        row.findViewById(R.id.item_mainpage_normal_left).performClick();
        UserMainAct user = next();
        click(user.getWindow().getDecorView(), R.id.block_user_main_header_cover);
        AlbumActivity album = next();
        ViewGroup pages = (ViewGroup) ((ViewGroup) album.findViewById(R.id.a_album)).getChildAt(0);
        // Each check pauses first. The image counts as loaded once the first page holds a bitmap
        // drawable, either Glide's or the platform's.
        until(() -> {
            later(100);
            Drawable image = ((android.widget.ImageView) pages.getChildAt(0)).getDrawable();
            return image instanceof GlideBitmapDrawable || image instanceof BitmapDrawable;
        });
    }
}
