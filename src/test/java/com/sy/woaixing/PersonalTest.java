/*
 * Drives the app's personal pages end to end under Robolectric against an in-process backend whose
 * tables, users, files and payments each test seeds beforehand and inspects afterwards. Every test
 * starts from the app's launch through openMyTab, and most sign in through signIn. Each test then
 * moves from page to page with page(), which waits for the next started activity and creates it.
 * The helpers row, text, item, right and confirm reach into lists, labels, action bars and
 * dialogs, and results that arrive asynchronously are awaited with until before they are asserted.
 * Shared state is the backend, the app, the temporary folder that holds generated images, and
 * vipCenter, which openVip sets for later checks.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.H5PageActivity;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.page.activity.order.MyTaskAct;
import com.sy.woaixing.page.activity.order.OrderProductAct;
import com.sy.woaixing.page.activity.personal.FollowsAct;
import com.sy.woaixing.page.activity.personal.LableAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.page.activity.personal.ViewerAct;
import com.sy.woaixing.page.activity.personal.VipCenterAct;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import backend.Backend;
import kankan.wheel.widget.WheelView;
import lib.frame.AlbumPickerTest;

import lib.frame.EventLog;
import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal pages from the app's start on the backend stand-in: the my tab, user main pages,
 * profile and job history, follows and visitors, wallet, VIP, verification and reports.
 */
public class PersonalTest extends AppTest {

    /**
     * One day in milliseconds, used to turn vipExpire differences into whole days; for example 10
     * * DAY puts an expiry ten days ahead of now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The order matters: the first test pairs BARS[i] with pages[i], so reordering one without the
     * other breaks it.
     */
    private static final int[] BARS = {R.id.fm_my_viewer, R.id.fm_my_follow, R.id.fm_my_authentication_center,
            R.id.fm_my_member_center, R.id.fm_my_sign_center, R.id.fm_my_task, R.id.fm_my_order};

    /**
     * Gives each test a fresh directory for the PNG files that image() writes, and removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the live backend record, so tests that add properties to it later change what the
     * backend answers; "secret1" is the password signIn types.
     */
    private JsonObject user(String name, String phone) {
        JsonObject user = backend.users.create(name);
        user.addProperty("phone", phone);
        user.addProperty("password", "secret1");
        return user;
    }

    /** A record of the owner that names another user in the field, in the table. */
    private JsonObject seed(String table, JsonObject owner, String field, JsonObject other) {
        // The id comes from the table's own counter, and field holds the other user's userId;
        // callers often overwrite field afterwards, since JsonObject.addProperty replaces an
        // existing member (seed("shows", him, "title", him) then sets the real title).
        JsonObject record = new JsonObject();
        record.addProperty("id", backend.nextId(table));
        record.addProperty("userId", Backend.str(owner, "userId"));
        record.addProperty(field, Backend.str(other, "userId"));
        backend.table(table).add(record);
        return record;
    }

    /** From the app's start to the my tab. */
    private View openMyTab() {
        // later(1500) advances scheduled time before the main activity is taken; the wait on
        // getAppConfig matters because uploaded() strips the file host that the config provides.
        launch();
        later(1500);
        MainAct main = next();
        click(main.getWindow().getDecorView(), R.id.a_main_tab_my);
        until(() -> app.getAppConfig() != null);
        return main.getWindow().getDecorView();
    }

    /** The my tab, signed in through the login page its header opens. */
    private View signedIn(JsonObject user) {
        // Works only from a signed-out my tab, because the header opens the login page only then.
        return signIn(openMyTab(), user);
    }

    /**
     * Expects the user's phone as the account, and the password set by user().
     */
    private View signIn(View my, JsonObject user) {
        click(my, R.id.block_user_header);
        View login = page();
        type(login, R.id.a_login_account, Backend.str(user, "phone"));
        type(login, R.id.a_login_psw, "secret1");
        // Registered before the login tap so the login's own 1101 event is counted too; waiting
        // for a count of two means the my tab's reload has also been saved, so later reads see the
        // reloaded user.
        EventLog saved = EventLog.register();
        click(login, R.id.a_login);
        String userId = Backend.str(user, "userId");
        // Waits for both the logged-in flag and the stored current user to match, since either can
        // be set first.
        until(() -> app.isLoggedIn() && userId.equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        until(() -> text(my, R.id.block_user_header_id).equals("ID：" + userId));
        // the My tab then loads my info and saves it as the login user (event 1101 again)
        until(() -> saved.count(1101) >= 2);
        saved.unregister();
        return my;
    }

    /** The page the app opened last (waiting for it), created: its view. */
    private View page() {
        // Peeks without consuming the intent, so next() can then create that activity; opened()
        // below instead consumes the intent and never creates the page.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return ((Activity) next()).getWindow().getDecorView();
    }

    private String opened() {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Returns only the class name of the started page, which is enough where the tests check
        // where a tap leads.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity activity(View page) {
        // The content child's context can be a wrapper around the activity, so the loop unwraps
        // ContextWrapper base contexts until it reaches the Activity; a chain without one ends in
        // a ClassCastException.
        android.content.Context context = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).getContext();
        while (!(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of an ItemUserMainPage of the user main page. */
    private static String item(View root, int id) {
        // Looks up the content label inside the item view with the given id.
        return text(root.findViewById(id), R.id.item_user_main_page_content);
    }

    private static View row(View root, int listId, int position) {
        // Waits until the adapter holds the position, then scrolls there so a holder gets bound,
        // and waits for that holder; positions are zero-based adapter positions, not child
        // indexes.
        RecyclerView list = root.findViewById(listId);
        until(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root, int listId) {
        // Counts adapter items, which includes rows not laid out on screen.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    private static int children(View root, int id) {
        return ((ViewGroup) root.findViewById(id)).getChildCount();
    }

    /** The right button of the action bar. */
    private static void right(View root, int actionBarId) {
        // idle afterwards lets the click's posted work run before the caller goes on.
        root.findViewById(actionBarId).findViewById(R.id.wg_action_bar_right).performClick();
        idle();
    }

    /** The app's "确定" of the dialog shown last (its negative button). */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
    }

    private static void pickDate(int year, int month, int day) {
        // The month is zero-based as in DatePicker, so 4 means the fifth month; this is why the
        // age check later builds its LocalDate with 5.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private File image(String name, int width) throws IOException {
        // Writes a blank RGB PNG that is width by 300 pixels; the ID tests use different widths so
        // that the front and back files differ in bytes.
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** In the album picker the page opened, taps the file; a picker that does not crop is committed. */
    private void pick(File file, boolean commit) {
        // The provider is set up with this single row before page() creates the album, so the
        // album's query finds exactly this file; the tap then goes to adapter position 1.
        AlbumPickerTest.FakeMedia.ROWS.clear();
        AlbumPickerTest.FakeMedia.ROWS.add(new Object[]{"1", file.getPath()});
        Robolectric.setupContentProvider(AlbumPickerTest.FakeMedia.class, "media");
        View album = page();
        row(album, R.id.a_wk_album_body, 1).performClick();
        // Without a commit, the caller deals with whatever page the pick opens next, as the avatar
        // tests do with page().
        if (commit) {
            right(album, R.id.a_wk_album_actionbar);
        }
    }

    /** The file the app uploaded under the URL it got for it. */
    private byte[] uploaded(String url) {
        // The URL must start with the file host from the app config; the rest of it is the key
        // under which backend.files stores the bytes.
        return backend.files.get(url.substring(app.getAppConfig().getFileHost().length()));
    }

    /**
     * Signed out, every bar leads to the login page; signed in, the header shows the user's values
     * (12.5 formatted with two decimals as "12.50") and each bar opens its own page.
     */
    @Test
    public void myTabSendsEveryBarToLoginSignedOutAndShowsTheUserSignedIn() {
        JsonObject star = user("小星", "13800000001");
        star.addProperty("intro", "爱唱歌");
        star.addProperty("balance", 12.5);
        star.addProperty("experience", 30);
        star.addProperty("vipFlag", 1);
        star.addProperty("vipLevel", 2);
        star.addProperty("vipExpire", System.currentTimeMillis() + 10 * DAY);
        View my = openMyTab();
        for (int bar : BARS) {
            click(my, bar);
            assertEquals(LoginAct.class.getName(), opened());
        }
        signIn(my, star);
        assertEquals("小星", text(my, R.id.block_user_header_title));
        // Index 2 is the right-hand compound drawable, which the title carries for this user with
        // vipFlag 1.
        assertNotNull(((TextView) my.findViewById(R.id.block_user_header_title)).getCompoundDrawables()[2]);
        assertEquals("爱唱歌", text(my, R.id.block_user_header_signature));
        assertEquals("12.50 星币", text(my, R.id.block_user_header_coin_str));
        assertEquals("30 星星", text(my, R.id.block_user_header_star_str));

        // Index-aligned with BARS: the sixth bar, for example, opens MyTaskAct.
        Class<?>[] pages = {ViewerAct.class, FollowsAct.class, VerificationAct.class, VipCenterAct.class, H5PageActivity.class,
                MyTaskAct.class, OrderProductAct.class};
        for (int i = 0; i < BARS.length; i++) {
            click(my, BARS[i]);
            assertEquals(pages[i].getName(), opened());
        }
    }

    /**
     * A load of the my tab's info is triggered by each saveLoginUser; a refused load shows its
     * message and the next one succeeds, and an answer that arrives after logout leaves the
     * logged-out user without a display name.
     */
    @Test
    public void myTabLoadsTheProfileAfterAFailedLoadAndDropsOneAnsweredAfterSigningOut() throws Exception {
        JsonObject star = user("小星", "13800000001");
        View my = signedIn(star);
        later(1100);
        // the load a login-state change starts fails; the next change loads it
        Backend.Op info = backend.op("user-app-my-info");
        backend.register("user-app-my-info", call -> {
            throw new Backend.Refusal(500, "服务器忙");
        });
        ShadowToast.reset();
        app.saveLoginUser();
        until(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        // Restored before the intro changes, so the next load returns the new signature.
        backend.register("user-app-my-info", info);
        star.addProperty("intro", "新签名");
        app.saveLoginUser();
        until(() -> text(my, R.id.block_user_header_signature).equals("新签名"));

        // signed out while the next load is out: its answer is no one's
        later(1100);
        // asked reports that the load has reached the backend, and answer holds the handler there
        // until the test has logged out.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        backend.register("user-app-my-info", call -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure instead of letting the handler
                // continue.
                throw new AssertionError(e);
            }
            return info.run(call);
        });
        app.saveLoginUser();
        // Logout only after the call is in flight, so the answer is sure to come back after it.
        until(() -> asked.getCount() == 0);
        app.logout();
        answer.countDown();
        answered();
        // The late answer does not fill the now-anonymous login user.
        assertNull(app.getLoginUser().getDisplayName());
    }

    /**
     * My own main page shows the seeded city, height and two tags without the bottom bar, and the
     * album adds, shows and deletes a photo.
     */
    @Test
    public void myMainPageShowsMyWikiAndMyAlbumTakesShowsAndDropsAPhoto() throws Exception {
        JsonObject star = user("小星", "13800000002");
        star.addProperty("address", "广东省-深圳市-南山区");
        star.addProperty("tags", "模特,主播");
        star.addProperty("height", 168);
        View my = signedIn(star);
        click(my, R.id.block_user_header);
        View root = page();
        until(() -> item(root, R.id.fm_user_main_page_city).equals("广东省-深圳市-南山区"));
        assertEquals("小星", text(root, R.id.block_user_main_header_name));
        assertEquals("168", item(root, R.id.fm_user_main_page_tall));
        assertEquals(2, children(root, R.id.fm_user_main_page_tag_lable));
        // The bottom bar stays hidden on one's own page.
        assertEquals(View.GONE, root.findViewById(R.id.fm_user_main_page_bottom).getVisibility());

        // the album starts with the add item; a picked photo is uploaded and added
        row(root, R.id.fm_user_main_album_list, 0).performClick();
        File photo = image("photo.png", 300);
        pick(photo, true);
        until(() -> backend.table("albums").size() == 1);
        // The uploaded bytes must equal the picked file, found through the mediaCover URL of the
        // new album row.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded(Backend.str(backend.table("albums").get(0), "mediaCover")));
        // Two items: the add item at position 0 and the new photo at 1.
        assertEquals(2, count(root, R.id.fm_user_main_album_list));

        // a tap shows it full screen, and a tap there closes it
        row(root, R.id.fm_user_main_album_list, 1).performClick();
        View full = page();
        // The full-screen album's pager is the first child of a_album, and it holds the one photo.
        ViewPager pager = (ViewPager) ((ViewGroup) full.findViewById(R.id.a_album)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // A tap on the photo finishes the full-screen page.
        assertTrue(activity(full).isFinishing());

        // a long press asks, and the photo goes
        row(root, R.id.fm_user_main_album_list, 1).performLongClick();
        // idle lets the long press show its dialog before confirm reads the latest one.
        idle();
        confirm();
        until(() -> count(root, R.id.fm_user_main_album_list) == 1);
        // Both the list and the backend table are emptied of the photo.
        assertTrue(backend.table("albums").isEmpty());
    }

    /** The user page of the first visitor in the list the my tab's viewer bar opens. */
    private View visitorsPage(View my) {
        // Opens the first row of my visitors and returns the page that row opens.
        click(my, R.id.fm_my_viewer);
        View viewers = page();
        row(viewers, R.id.a_viewer_list, 0).performClick();
        return page();
    }

    /**
     * The visit seeded with him as userId and me as byUserId makes him my visitor; two visits to
     * his page first follow him and then unfollow him, and my visits to him add one record.
     */
    @Test
    public void aVisitorsPageRecordsMyVisitAndIsFollowedAndUnfollowedAcrossVisits() {
        JsonObject me = user("小星", "13800000003");
        JsonObject him = user("阿杰", "13800000004");
        him.addProperty("intro", "街舞");
        // lastvisitDatetime is set to now for the seeded visit.
        seed("visits", him, "byUserId", me).addProperty("lastvisitDatetime", System.currentTimeMillis());
        seed("shows", him, "title", him).addProperty("title", "街舞大赛");
        View my = signedIn(me);
        View viewerBar = my.findViewById(R.id.fm_my_viewer);
        // Waits for the viewer bar's img0 to become visible before the bar is used.
        until(() -> viewerBar.findViewById(R.id.block_setting_bar_img0).getVisibility() == View.VISIBLE);

        // followed on one visit, the next visit knows it and unfollows
        for (String label : new String[]{"关注", "已关注"}) {
            // The first pass expects "关注" and a tap makes one follow row; the second pass sees
            // "已关注" from the backend and the tap removes that row.
            View root = visitorsPage(my);
            until(() -> text(root, R.id.block_user_main_header_signature).equals("街舞"));
            assertEquals(label, text(root, R.id.fm_user_main_page_follow_str));
            assertEquals("街舞大赛", text(row(root, R.id.fm_user_main_show_list, 0), R.id.item_user_main_show_title));
            click(root, R.id.fm_user_main_page_follow);
            String now = label.equals("关注") ? "已关注" : "关注";
            until(() -> text(root, R.id.fm_user_main_page_follow_str).equals(now));
            assertEquals(now.equals("已关注") ? 1 : 0, backend.table("follows").size());
            // Finishing the page makes the next pass open a fresh one that reloads the follow
            // state.
            activity(root).finish();
        }
        // my visits are one record of his visitors'
        assertEquals(2, backend.table("visits").size());
        // Index 1 is the record of my visits, with me as visitor and him as byUserId; a second
        // visit did not add a third record.
        assertEquals(Backend.str(me, "userId"), Backend.str(backend.table("visits").get(1), "userId"));
        assertEquals(Backend.str(him, "userId"), Backend.str(backend.table("visits").get(1), "byUserId"));
    }

    /**
     * The list shows the follow seeded later first, a cancel removes that follow in the backend,
     * and tapping the remaining row opens a page that knows it is followed.
     */
    @Test
    public void followsListTheFollowedUsersAndUnfollowOne() {
        JsonObject me = user("小星", "13800000005");
        JsonObject a = user("阿杰", "13800000006");
        seed("follows", me, "byFollowId", a);
        seed("follows", me, "byFollowId", user("小美", "13800000007"));
        View my = signedIn(me);
        click(my, R.id.fm_my_follow);
        View follows = page();
        assertEquals("小美", text(row(follows, R.id.a_follows_list, 0), R.id.item_user_follow_name));
        assertEquals("阿杰", text(row(follows, R.id.a_follows_list, 1), R.id.item_user_follow_name));

        click(row(follows, R.id.a_follows_list, 0), R.id.item_user_cancel_follow);
        until(() -> count(follows, R.id.a_follows_list) == 1);
        assertEquals(1, backend.table("follows").size());
        // The remaining follow is the one naming 阿杰.
        assertEquals(Backend.str(a, "userId"), Backend.str(backend.table("follows").get(0), "byFollowId"));

        row(follows, R.id.a_follows_list, 0).performClick();
        View his = page();
        until(() -> text(his, R.id.fm_user_main_page_follow_str).equals("已关注"));
        assertEquals("ID：" + Backend.str(a, "userId"), text(his, R.id.block_user_main_header_id));
    }

    /** From the my tab to my main page (mainPage[0]), then the edit page its action bar opens. */
    private View openProfile(View my, View[] mainPage) {
        // Waiting for a non-empty age item makes sure the main page has loaded before its action
        // bar opens the edit page.
        click(my, R.id.block_user_header);
        View root = page();
        mainPage[0] = root;
        until(() -> item(root, R.id.fm_user_main_page_age).length() > 0);
        right(root, R.id.block_user_main_header_actionbar);
        return page();
    }

    /**
     * A full profile edit (avatar, names, sizes, birthday, city, tags) is saved to the backend and
     * then appears on my main page and in the my tab.
     */
    @Test
    public void myProfileWithAvatarCityAndTagsIsSavedAndShownOnMyMainPage() throws Exception {
        // selectedLables is static, so it survives from earlier tests in the same JVM unless it is
        // cleared.
        LableAct.selectedLables.clear();
        JsonObject star = user("小星", "13800000008");
        View my = signedIn(star);
        View[] mainPage = new View[1];
        View form = openProfile(my, mainPage);
        // the avatar: picked, cut square by the editor, uploaded
        int files = backend.files.size();
        // The baseline file count lets the wait below detect the one new avatar upload.
        click(form, R.id.a_user_info_edit_header_body);
        pick(image("avatar.png", 300), false);
        // The avatar pick is not committed in the album; page() creates the page the pick opens,
        // and the upload follows.
        page();
        until(() -> backend.files.size() == files + 1);
        type(form, R.id.a_user_info_edit_nickname, "星星");
        type(form, R.id.a_user_info_edit_signature, "爱跳舞");
        type(form, R.id.a_user_info_edit_height, "170");
        type(form, R.id.a_user_info_edit_size_1, "60");
        click(form, R.id.a_user_info_edit_psw_birthday);
        pickDate(2000, 4, 20);

        // the city from the cascade the app ships
        click(form, R.id.a_user_info_edit_place);
        // The city dialog's province wheel is set to item 2 and its city wheel to item 1; the
        // third level stays on its current item, which is how the text ends in 罗湖区.
        View city = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_city);
        ((WheelView) city.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) city.findViewById(R.id.id_city)).setCurrentItem(1);
        click(city, R.id.btn_confirm);
        assertEquals("广东省-深圳市-罗湖区", text(form, R.id.a_user_info_edit_place));

        // a tag the backend offers and one of my own
        click(form, R.id.a_user_info_edit_tag_body);
        View tags = page();
        ViewGroup offered = tags.findViewById(R.id.a_lable_list);
        // Eight labels are offered, and child 1 is "主播".
        until(() -> offered.getChildCount() == 8);
        assertEquals("主播", ((TextView) offered.getChildAt(1)).getText().toString());
        offered.getChildAt(1).performClick();
        type(tags, R.id.a_lable_input, "街舞");
        click(tags, R.id.a_lable_add);
        right(tags, R.id.a_lable_actionbar);
        // Two labels: the offered one and the one typed in.
        assertEquals(2, children(form, R.id.a_user_info_edit_tag_lable));

        right(form, R.id.a_user_info_edit_actionbar);
        until(activity(form)::isFinishing);
        // Tags are stored joined by commas in the order they were chosen.
        assertEquals("主播,街舞", Backend.str(star, "tags"));
        assertNotNull(uploaded(Backend.str(star, "avatar")));

        View root = mainPage[0];
        until(() -> item(root, R.id.fm_user_main_page_city).equals("广东省-深圳市-罗湖区"));
        assertEquals("星星", text(root, R.id.block_user_main_header_name));
        assertEquals("爱跳舞", text(root, R.id.block_user_main_header_signature));
        // The age is the whole years from the picked birthday to today, with the month written as
        // 5 because the picker's 4 is zero-based.
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 5, 20), LocalDate.now()).getYears()),
                item(root, R.id.fm_user_main_page_age));
        assertEquals("170", item(root, R.id.fm_user_main_page_tall));
        // Only the second size field was typed, so the other two show as 0, separated by two
        // spaces.
        assertEquals("0  60  0", item(root, R.id.fm_user_main_page_measurements));
        assertEquals(2, children(root, R.id.fm_user_main_page_tag_lable));
        assertEquals("星星", text(my, R.id.block_user_header_title));
    }

    /**
     * A label added and left without confirming is dropped, while one confirmed on a later visit
     * is kept, which leaves a single label on the form.
     */
    @Test
    public void aTagAddedAndLeftWithoutConfirmingIsNotKeptForTheNextVisit() {
        View form = openProfile(signedIn(user("小星", "13800000016")), new View[1]);
        for (String tag : new String[]{"街舞", "唱歌"}) {
            click(form, R.id.a_user_info_edit_tag_body);
            View tags = page();
            type(tags, R.id.a_lable_input, tag);
            click(tags, R.id.a_lable_add);
            if (tag.equals("街舞")) {
                // Finishing the page skips the confirm in its action bar.
                activity(tags).finish();
            } else {
                right(tags, R.id.a_lable_actionbar);
            }
        }
        assertEquals(1, children(form, R.id.a_user_info_edit_tag_lable));
    }

    /**
     * An avatar upload refused for lack of an upload token shows a toast, and saving afterwards
     * keeps the old avatar and writes no birthday.
     */
    @Test
    public void aProfileSavedAfterAFailedAvatarUploadKeepsTheAvatarAndLeavesWhatWasNeverSetUnset() throws Exception {
        JsonObject star = user("小星", "13800000016");
        star.addProperty("avatar", "avatars/star.png");
        View form = openProfile(signedIn(star), new View[1]);
        String avatar = app.getLoginUser().getAvatar();
        // Both the hobby and the birthday fields start empty for a user who never set them.
        assertEquals(List.of("", ""), List.of(text(form, R.id.a_user_info_edit_holly), text(form, R.id.a_user_info_edit_psw_birthday)));
        // the upload token has expired, so the avatar upload fails
        backend.uploadTokens.clear();
        click(form, R.id.a_user_info_edit_header_body);
        pick(image("avatar.png", 300), false);
        page();
        until(() -> ShadowToast.showedToast("上传头像失败，请重新上传！"));
        type(form, R.id.a_user_info_edit_nickname, "星星");
        right(form, R.id.a_user_info_edit_actionbar);
        until(activity(form)::isFinishing);
        // Tags and hobby are written back as empty strings, while the avatar keeps its old value.
        assertEquals(List.of("星星", "", "", "avatars/star.png"), List.of(Backend.str(star, "nickname"), Backend.str(star, "tags"),
                Backend.str(star, "hobby"), Backend.str(star, "avatar")));
        // birthday is never written at all, not even as an empty string.
        assertFalse(star.has("birthday"));
        assertEquals(avatar, app.getLoginUser().getAvatar());
    }

    /**
     * The title of the record row at that position in the job history list.
     */
    private static String remark(View list, int position) {
        return text(row(list, R.id.a_record_list_list, position), R.id.item_user_main_page_record_title);
    }

    /**
     * A short 360dp screen, so the first ten-row page does not fit and only scrolling to its end
     * brings in the eleventh; the job history is then added to, edited, trimmed and saved.
     */
    @Test
    @Config(qualifiers = "h360dp")
    public void jobHistoryIsPagedAddedEditedAndDeletedAndShownOnMyMainPage() {
        JsonObject star = user("小星", "13800000009");
        // Eleven jobs with historyId 1 to 11 and remarks 工作1 to 工作11.
        for (int i = 1; i <= 11; i++) {
            JsonObject job = seed("jobHistory", star, "remark", star);
            job.addProperty("historyId", i);
            job.addProperty("remark", "工作" + i);
        }
        View my = signedIn(star);
        View[] mainPage = new View[1];
        View edit = openProfile(my, mainPage);
        // My main page lists all eleven at once, while the record page first loads ten.
        assertEquals(11, count(mainPage[0], R.id.fm_user_main_page_record_list));
        click(edit, R.id.a_user_info_edit_record);
        View list = page();
        until(() -> count(list, R.id.a_record_list_list) == 10);
        ((RecyclerView) list.findViewById(R.id.a_record_list_list)).scrollBy(0, 10000);
        until(() -> count(list, R.id.a_record_list_list) == 11);
        assertEquals("工作11", remark(list, 10));

        // add: the end may not come before the start
        right(list, R.id.a_record_list_actionbar);
        // The add page opened by the list's action bar.
        View add = page();
        type(add, R.id.a_record_edit_content, "星光传媒");
        click(add, R.id.a_record_edit_start_time);
        pickDate(2019, 0, 5);
        click(add, R.id.a_record_edit_end_time);
        pickDate(2018, 0, 5);
        click(add, R.id.a_record_edit_confirm);
        // An end before the start is refused with a toast, and the page stays open for a new end
        // date.
        assertEquals("开始时间不可晚于结束时间", ShadowToast.getTextOfLatestToast());
        click(add, R.id.a_record_edit_end_time);
        pickDate(2020, 11, 31);
        click(add, R.id.a_record_edit_confirm);
        until(activity(add)::isFinishing);
        // Twelve rows in the backend, with the new one shown last at position 11.
        assertEquals(12, backend.table("jobHistory").size());
        assertEquals("星光传媒", remark(list, 11));

        // edit it
        row(list, R.id.a_record_list_list, 11).performClick();
        View change = page();
        // The zero-based month 0 picked earlier shows as 01.
        assertEquals("2019-01-05", text(change, R.id.a_record_edit_start_time));
        type(change, R.id.a_record_edit_content, "星光娱乐");
        click(change, R.id.a_record_edit_confirm);
        until(activity(change)::isFinishing);
        assertEquals("星光娱乐", remark(list, 11));
        // The backend row at index 11 is updated in place rather than added.
        assertEquals("星光娱乐", Backend.str(backend.table("jobHistory").get(11), "remark"));

        // delete the first one: a long press, which opens no edit page
        View first = row(list, R.id.a_record_list_list, 0);
        // A down, 1000 ms of scheduled time, then an up at the same point makes a long press
        // instead of a tap.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        later(1000);
        first.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // No page was started by the long press, so the row opened no edit page.
        assertNull(shadowOf(app).peekNextStartedActivity());
        confirm();
        until(() -> count(list, R.id.a_record_list_list) == 11);
        // The first row is now 工作2 and both the list and the backend are back to eleven.
        assertEquals("工作2", remark(list, 0));
        assertEquals(11, backend.table("jobHistory").size());

        // saved, my main page shows the list as it is now
        right(edit, R.id.a_user_info_edit_actionbar);
        // Saving the profile refreshes my main page, whose last row is the edited job.
        View root = mainPage[0];
        until(() -> count(root, R.id.fm_user_main_page_record_list) == 11 && text(row(root, R.id.fm_user_main_page_record_list, 10),
                R.id.item_user_main_page_record_title).equals("星光娱乐"));
    }

    /** The recharge page the my tab's wallet opens, with its pay channels loaded. */
    private View openRecharge(View my) {
        // The coin page's row 0 is its header, which holds the recharge button; the recharge page
        // is ready once both pay channels are listed.
        click(my, R.id.block_user_header_coin);
        click(row(page(), R.id.a_my_coin_list, 0), R.id.block_my_coin_header_recharge);
        View recharge = page();
        until(() -> count(recharge, R.id.a_recharge_coin_list) == 2);
        return recharge;
    }

    /**
     * The coin and star pages show the balance and experience with one log each, and a recharge
     * that comes back unpaid does not change the balance.
     */
    @Test
    public void walletShowsCoinsAndStarsWithTheirLogsAndAnUnpaidRechargeLeavesTheBalance() {
        JsonObject star = user("小星", "13800000010");
        star.addProperty("balance", 20);
        star.addProperty("experience", 35);
        seed("coinLogs", star, "objectId", star).addProperty("changeBalance", -10);
        seed("starLogs", star, "objectId", star).addProperty("changeExperience", 5);
        // objectTitile is the field the star log's title is read from.
        backend.table("starLogs").get(0).addProperty("objectTitile", "完成订单");
        View my = signedIn(star);

        click(my, R.id.block_user_header_coin);
        View coins = page();
        // Two rows: the header and the one seeded log.
        until(() -> count(coins, R.id.a_my_coin_list) == 2);
        assertEquals("20.00", text(row(coins, R.id.a_my_coin_list, 0), R.id.block_my_coin_header_total_money));
        // The change is shown as a double, so -10 reads "-10.0".
        assertEquals("-10.0", text(row(coins, R.id.a_my_coin_list, 1), R.id.item_exchange_coin));

        click(my, R.id.block_user_header_star);
        View stars = page();
        until(() -> count(stars, R.id.a_my_star_list) == 2);
        assertEquals("35", text(row(stars, R.id.a_my_star_list, 0), R.id.block_my_star_coin));
        assertEquals("完成订单", text(row(stars, R.id.a_my_star_list, 1), R.id.item_my_star_title));
        assertEquals("5", text(row(stars, R.id.a_my_star_list, 1), R.id.item_my_star_coin));

        // a recharge by Alipay comes back unpaid
        View recharge = openRecharge(my);
        assertEquals("20.00星币", text(recharge, R.id.a_recharge_coin_star));
        type(recharge, R.id.a_recharge_coin_money, "50");
        click(recharge, R.id.a_recharge_coin_commit);
        until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // With no channel tapped, the order uses the first channel, whose code is "alipay".
        assertEquals("alipay", Backend.str(backend.table("rechargeOrders").get(0), "payChannelCode"));
        assertEquals(20.0, star.get("balance").getAsDouble(), 0);
    }

    /**
     * Set by openVip so tests can read the center's header after the VIP page has changed things.
     */
    private View vipCenter;

    /** The my tab's member bar to the VIP center, and its pay button to the VIP page with products and channels. */
    private View openVip(View my) {
        // The VIP page is ready once it lists three products and three pay types.
        click(my, R.id.fm_my_member_center);
        vipCenter = page();
        click(vipCenter, R.id.block_vip_center_header_pay);
        View open = page();
        until(() -> count(open, R.id.a_vip_open_list) == 3 && count(open, R.id.a_vip_open_pay_type) == 3);
        return open;
    }

    /**
     * A signed-in user without VIP sees the "open" state; ordering the second product with the
     * second pay type leaves an unpaid order and VIP still off.
     */
    @Test
    public void vipCenterShowsTheStateAndProductsAndAnUnpaidVipOrderLeavesVipOff() {
        JsonObject star = user("小星", "13800000011");
        View open = openVip(signedIn(star));
        assertEquals("您还不是VIP会员", text(vipCenter, R.id.block_vip_center_header_leavel));
        assertEquals("开通VIP", text(vipCenter, R.id.block_vip_center_header_pay));
        assertEquals("VIP季卡", text(row(open, R.id.a_vip_open_list, 1), R.id.item_vip_selecte_title));
        // Row 1 is the quarter card, priced at 80.0.
        assertEquals("￥80.0", text(row(open, R.id.a_vip_open_list, 1), R.id.item_vip_selecte_detail));

        row(open, R.id.a_vip_open_list, 1).performClick();
        row(open, R.id.a_vip_open_pay_type, 1).performClick();
        click(open, R.id.a_vip_open_commit);
        until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = backend.table("vipOrders").get(0);
        // Row 1 of the list is product id 2.
        assertEquals("2", Backend.str(order, "productId"));
        assertEquals("alipay", Backend.str(order, "payChannelCode"));
        assertEquals("unpaid", Backend.str(order, "status"));
        // vipFlag reads as an empty string, so nothing turned VIP on.
        assertEquals("", Backend.str(star, "vipFlag"));
    }

    @Test
    public void theVipPageOrdersNothingWhenItsPayChannelsFailedToLoad() {
        // Every request for the consume pay channels is refused with code 1500.
        backend.register("order-paychannel-listForConsume", call -> {
            throw new Backend.Refusal(1500, "系统繁忙");
        });
        click(signedIn(user("小星", "13800000017")), R.id.fm_my_member_center);
        click(page(), R.id.block_vip_center_header_pay);
        View open = page();
        until(() -> ShadowToast.showedToast("系统繁忙"));
        click(open, R.id.a_vip_open_commit);
        // Without loaded channels, the commit creates no VIP order.
        assertTrue(backend.table("vipOrders").isEmpty());
    }

    /**
     * Both ID photos are uploaded and submitted for review, and the my tab's verification bar then
     * toasts the waiting and the audited state.
     */
    @Test
    public void verificationUploadsTheIdPhotosAndItsStateShowsInMyTab() throws Exception {
        JsonObject star = user("小星", "13800000012");
        View my = signedIn(star);
        click(my, R.id.fm_my_authentication_center);
        View form = page();
        type(form, R.id.a_verification_name, "张小星");
        type(form, R.id.a_verification_idcard, "440301200005200011");
        File front = image("front.png", 300);
        // A different width from the front file, so their bytes differ and a mix-up would show.
        File back = image("back.png", 400);
        int files = backend.files.size();
        click(form, R.id.a_verification_zhengmian);
        pick(front, true);
        // Waits for the front upload before the back is picked.
        until(() -> backend.files.size() == files + 1);
        click(form, R.id.a_verification_fanmian);
        pick(back, true);
        // submitting asks for the photos until both uploads have answered
        until(() -> {
            // Each try clears the toasts and taps submit again; the loop ends once the toast no
            // longer starts with "请上传".
            ShadowToast.reset();
            click(form, R.id.a_verification_commint);
            String toast = ShadowToast.getTextOfLatestToast();
            return toast == null || !toast.startsWith("请上传");
        });
        until(() -> "身份认证已经提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit closes the form.
        assertTrue(activity(form).isFinishing());
        JsonObject record = backend.table("verifications").get(0);
        // New records start in waitAudit.
        assertEquals("waitAudit", Backend.str(record, "status"));
        assertEquals("440301200005200011", Backend.str(record, "idcardNo"));
        assertArrayEquals(Files.readAllBytes(front.toPath()), uploaded(Backend.str(record, "idcardImage1")));
        assertArrayEquals(Files.readAllBytes(back.toPath()), uploaded(Backend.str(record, "idcardImage2")));

        click(my, R.id.fm_my_authentication_center);
        // While waiting, the bar only toasts instead of opening the form.
        until(() -> "您已提交认证，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        // the staff audit it
        record.addProperty("status", "audited");
        click(my, R.id.fm_my_authentication_center);
        until(() -> "您已认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The front photo's upload is held until the back one is also picked, and each side still ends
     * up in its own field.
     */
    @Test
    public void theBackIdPhotoPickedBeforeTheFrontOneUploadsLeavesTheFrontOne() throws Exception {
        click(signedIn(user("小星", "13800000018")), R.id.fm_my_authentication_center);
        View form = page();
        type(form, R.id.a_verification_name, "张小星");
        type(form, R.id.a_verification_idcard, "440301200005200011");
        File front = image("front.png", 300);
        File back = image("back.png", 400);
        // the uploads wait in the app's background queue until both sides are picked
        CountDownLatch picked = new CountDownLatch(1);
        // A task that waits on the latch occupies AsyncTask's serial queue, so every upload queued
        // behind it runs only after countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                picked.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        click(form, R.id.a_verification_zhengmian);
        // the album's answer
        EventBus.getDefault().post(new EventBase(5, List.of(front.getPath())));
        idle();
        click(form, R.id.a_verification_fanmian);
        EventBus.getDefault().post(new EventBase(5, List.of(back.getPath())));
        idle();
        // Releases the queue only after both sides have been picked.
        picked.countDown();
        until(() -> {
            ShadowToast.reset();
            click(form, R.id.a_verification_commint);
            String toast = ShadowToast.getTextOfLatestToast();
            return toast == null || !toast.startsWith("请上传");
        });
        until(() -> !backend.table("verifications").isEmpty());
        JsonObject record = backend.table("verifications").get(0);
        // The front file still sits under idcardImage1 and the back under idcardImage2.
        assertArrayEquals(Files.readAllBytes(front.toPath()), uploaded(Backend.str(record, "idcardImage1")));
        assertArrayEquals(Files.readAllBytes(back.toPath()), uploaded(Backend.str(record, "idcardImage2")));
    }

    /**
     * A report from my visitor's page sends the chosen label with my text and finishes with a
     * success toast.
     */
    @Test
    public void reportAnotherUserWithALabelFromTheBackend() {
        JsonObject me = user("小星", "13800000013");
        JsonObject him = user("阿杰", "13800000014");
        seed("visits", him, "byUserId", me);
        View his = visitorsPage(signedIn(me));
        // The report button exists only once the page knows it shows another user, so the test
        // waits for its text.
        until(() -> text(his.findViewById(R.id.block_user_main_header_actionbar), R.id.wg_action_bar_right_text).equals("举报"));
        right(his, R.id.block_user_main_header_actionbar);
        View form = page();
        ViewGroup labels = form.findViewById(R.id.a_report_list);
        // Six labels from the backend; child 1 is chosen.
        until(() -> labels.getChildCount() == 6);
        labels.getChildAt(1).performClick();
        type(form, R.id.a_report_input, "一直发广告");
        right(form, R.id.a_report_actionbar);
        until(activity(form)::isFinishing);
        assertTrue(ShadowToast.showedToast("举报成功"));
        JsonObject record = backend.table("reports").get(0);
        assertEquals(Backend.str(him, "userId"), Backend.str(record, "reportedUserId"));
        // The content is the typed text, two spaces, then the label text.
        assertEquals("一直发广告  广告骚扰", Backend.str(record, "whistleblowersContent"));
    }

    /**
     * Unpaid orders change nothing until the payments side marks them paid; paying with the
     * balance takes effect at once and extends VIP from the current expiry.
     */
    @Test
    public void onlyAPaidOrderMovesTheBalanceOrTheVip() {
        JsonObject star = user("小星", "13800000015");
        star.addProperty("balance", 100);
        View my = signedIn(star);
        View open = openVip(my);

        // WeChat Pay is not installed: the order stays unpaid until the channel reports it paid
        row(open, R.id.a_vip_open_pay_type, 2).performClick();
        click(open, R.id.a_vip_open_commit);
        until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The missing-app toast comes first, then the unpaid toast; the order is still created.
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        JsonObject order = backend.table("vipOrders").get(0);
        assertEquals("", Backend.str(star, "vipFlag"));
        // Marking it paid sets the order to paid, turns VIP on for about 30 days, and leaves the
        // balance alone.
        backend.payments.markPaid(Backend.str(order, "orderCode"));
        assertEquals("paid", Backend.str(order, "status"));
        assertEquals(1, star.get("vipFlag").getAsInt());
        long month = star.get("vipExpire").getAsLong();
        // Rounding to whole days absorbs the milliseconds spent since the expiry was set.
        assertEquals(30, Math.round((month - System.currentTimeMillis()) / (double) DAY));
        assertEquals(100.0, star.get("balance").getAsDouble(), 0);

        // the balance pays at once: three months more, and the center shows the renewal
        row(open, R.id.a_vip_open_list, 1).performClick();
        // Pay type 0 is the balance, so 80 is taken from 100 right away, leaving 20.
        row(open, R.id.a_vip_open_pay_type, 0).performClick();
        click(open, R.id.a_vip_open_commit);
        until(() -> text(vipCenter, R.id.block_vip_center_header_pay).equals("VIP续费"));
        assertEquals(20.0, star.get("balance").getAsDouble(), 0);
        // The 90 days are counted from the previous expiry, not from now.
        assertEquals(90, Math.round((star.get("vipExpire").getAsLong() - month) / (double) DAY));
        // The balance payment is logged at index 0 as -80.
        assertEquals(-80.0, backend.table("coinLogs").get(0).get("changeBalance").getAsDouble(), 0);

        // a recharge by WeChat Pay is credited only once it is paid
        View recharge = openRecharge(my);
        // The second channel, so the recharge is only an unpaid order until it is marked paid.
        row(recharge, R.id.a_recharge_coin_list, 1).performClick();
        type(recharge, R.id.a_recharge_coin_money, "50");
        click(recharge, R.id.a_recharge_coin_commit);
        until(() -> !backend.table("rechargeOrders").isEmpty());
        assertEquals(20.0, star.get("balance").getAsDouble(), 0);
        backend.payments.markPaid(Backend.str(backend.table("rechargeOrders").get(0), "orderCode"));
        // 20 plus the 50 recharge gives 70, and its log at index 1 shows +50.
        assertEquals(70.0, star.get("balance").getAsDouble(), 0);
        assertEquals(50.0, backend.table("coinLogs").get(1).get("changeBalance").getAsDouble(), 0);
    }
}
