/*
 * Runs the app's task flows end to end under Robolectric against the backend reached at
 * backend.url(). Helpers create users in the backend's tables and send form posts the way other
 * users' apps would, while page helpers click through the app as the signed-in user. Most tests
 * set up tasks and bids with send and post, then call start or signIn, walk the hall, post,
 * my-tasks and pay pages, and assert on both shown texts and backend rows (demands, bids,
 * balances). Started pages are taken in order, so each click that opens a page is followed by
 * next(), opens() or opened(), and then the next page can be reached.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.page.activity.order.CreateTaskPayAct;
import com.sy.woaixing.page.activity.order.DemandAct;
import com.sy.woaixing.page.activity.order.JoinCampaignAct;
import com.sy.woaixing.page.activity.order.MyTaskAct;
import com.sy.woaixing.page.activity.order.PostTaskAct;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.page.activity.order.TaskTypeListAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.page.fragment.order.TaskApplyFragment;
import com.sy.woaixing.page.fragment.order.TaskManageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.frame.AlbumPickerTest;
import lib.frame.bean.EventBase;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import wk.img.album.activity.WkAlbumBaseActivity;

/**
 * Tests fall into two groups: jobs go through the pages, and rules send calls straight to the
 * backend and check its answers and rows.
 */
public class TaskTest extends AppTest {

    // ------------------------------------------------------------------------------ users and other apps

    private JsonObject user(String phone, String name, double balance) {
        // The row comes from backend.users.create and gets the phone, password and balance that
        // the helpers below rely on.
        JsonObject user = backend.users.create(name);
        user.addProperty("phone", phone);
        // send's lazy login and signIn both type this exact password, so changing it here means
        // changing it in both places.
        user.addProperty("password", "secret1");
        user.addProperty("balance", balance);
        return user;
    }

    /** What another user's app sends: the form with that user's token; the answer's results, or the refusal. */
    private JsonObject send(JsonObject user, String apiCode, String... namesAndValues) throws Exception {
        // A user row with no userToken is logged in first, with an anonymous call (null user) so
        // this recursion cannot loop. The form below then reads userToken from the same object.
        if (user != null && !user.has("userToken")) {
            send(null, "user-login", "loginAccount", Backend.str(user, "phone"), "password", "secret1");
        }
        // Builds a urlencoded body from name/value pairs. For example, send(u,
        // "content-demand-bid", "demandId", "7", "bidReason", "我行") gives
        // api_code=content-demand-bid&user_token=…&demandId=7&bidReason= followed by the UTF-8
        // percent-encoding. Only the values are encoded. An odd count of varargs throws at
        // namesAndValues[i + 1].
        StringBuilder form = new StringBuilder("api_code=" + apiCode);
        if (user != null) {
            form.append("&user_token=").append(Backend.str(user, "userToken"));
        }
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        // setDoOutput(true) makes HttpURLConnection send a POST. getInputStream throws on an HTTP
        // error status, so a refusal can only be read from a normal response.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is parsed as one JSON object; ok and code read its code, msg and results.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * A nonzero code fails the test, with the backend's msg as the failure message. results may be
     * an object or an array depending on the call.
     */
    private JsonElement ok(JsonObject answer) {
        assertEquals(Backend.str(answer, "msg"), 0, answer.get("code").getAsInt());
        return answer.get("results");
    }

    private static int code(JsonObject answer) {
        return answer.get("code").getAsInt();
    }

    /** The poster's app posts a task with the code sent to the poster's phone; its id. */
    private String post(JsonObject poster, String title, String type, double reward, double bidDeposit) throws Exception {
        String phone = Backend.str(poster, "phone");
        // The SMS code has to be requested first, because the save reads it back from
        // backend.sentCodes under "phone:" + phone. A wrong code is refused (see the rules test).
        // The amounts go in as ""+double, so a reward of 600 is sent as "600.0".
        ok(send(poster, "common-sendSmsCode", "phone", phone, "countryCode", "86"));
        return ok(send(poster, "content-demand-save", "demandTitle", title, "demandContent", title + "的内容", "demandType", type,
                "minAmount", "" + reward, "bidDepositAmount", "" + bidDeposit, "endDatetime", "2031-1-1", "contactPhone", phone,
                "validateCode", backend.sentCodes.get("phone:" + phone), "countryCode", "86"))
                .getAsJsonObject().get("demandId").getAsString();
    }

    /**
     * Linear search of the demands table by id. A missing id fails with AssertionError rather than
     * returning null.
     */
    private JsonObject task(String demandId) {
        for (JsonObject task : backend.table("demands")) {
            if (Backend.str(task, "demandId").equals(demandId)) {
                return task;
            }
        }
        throw new AssertionError("no task " + demandId);
    }

    // ------------------------------------------------------------------------------ pages

    /** From the app's start: log in through the login page, then start the app again as that user. */
    private MainAct signIn(JsonObject user) {
        // Launches, waits 1500 ms and takes the first started page. It then logs out before taking
        // the next started page, which the cast expects to be the login page.
        launch();
        later(1500);
        next();
        app.logout();
        View page = ((LoginAct) next()).getWindow().getDecorView();
        type(page, R.id.a_login_account, Backend.str(user, "phone"));
        type(page, R.id.a_login_psw, "secret1");
        click(page, R.id.a_login);
        String userId = Backend.str(user, "userId");
        // Waits until both the logged-in flag and the stored current user match this user's id, so
        // a login still pending for someone else does not count.
        until(() -> app.isLoggedIn() && userId.equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        // Drains every page the login started, so that start() takes the page from the fresh
        // launch and not a leftover.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // pages the login opened
        }
        return start();
    }

    /**
     * The page after the 1500 ms wait is taken as MainAct. Any other first page fails with
     * ClassCastException here.
     */
    private MainAct start() {
        launch();
        later(1500);
        return next();
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scrolling and idling first make sure a holder exists. findViewHolderForAdapterPosition gives
     * null for a position that is not laid out, so without this an off-screen row would throw
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads every adapter item by scrolling to each one. An id of 0 means the row itself is the
     * TextView, as in the task type list. A list with no adapter gives an empty list.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            texts.add(id == 0 ? ((TextView) row).getText().toString() : text(row, id));
        }
        return texts;
    }

    /** Waits for the list's rows to show the texts in view id, else fails showing what they show. */
    private static void shows(RecyclerView list, int id, String... expected) {
        // Polls until the texts match, in order. On a timeout until throws AssertionError, and the
        // texts are read once more so that assertEquals shows expected against actual.
        try {
            until(() -> texts(list, id).equals(List.of(expected)));
        } catch (AssertionError timedOut) {
            assertEquals(List.of(expected), texts(list, id));
        }
    }

    /** The hall tab of the main screen: its task list. */
    private RecyclerView hall(MainAct main) {
        // Clicking the tab first shows the hall before its list is looked up.
        click(page(main), R.id.a_main_tab_hall);
        return main.findViewById(R.id.fm_hall_task_list);
    }

    private static String toastAfter(View root, int id) {
        // Resets the toasts first, so that one left over from an earlier step is not taken as this
        // click's answer.
        ShadowToast.reset();
        click(root, id);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An image file of the size in the album (MediaStore) the picker reads. */
    private void albumImage(int width, int height) throws Exception {
        // Writes a JPEG of the given size and makes it the only row of the fake media provider
        // registered under "media". The picker then holds two items: the camera at 0 and this
        // photo at 1.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumPickerTest.FakeMedia.ROWS.clear();
        AlbumPickerTest.FakeMedia.ROWS.add(new Object[]{"1", file.getPath()});
        Robolectric.setupContentProvider(AlbumPickerTest.FakeMedia.class, "media");
    }

    /**
     * From the post page's picture button to the album, then the photo at position 1 (cut by the
     * editor) or the camera at 0 (then the editor); waits for the upload: its key.
     */
    private String pickCover(PostTaskAct post, int position) throws Exception {
        // Keeps the file keys from before the pick, so that the wait below needs a new upload even
        // when a cover was already picked.
        Set<String> before = new HashSet<>(backend.files.keySet());
        click(page(post), R.id.a_post_task_content_img);
        WkAlbumBaseActivity album = next();
        RecyclerView photos = album.findViewById(lib.frame.R.id.a_wk_album_body);
        // Waits for the camera item plus the one album photo.
        until(() -> photos.getAdapter().getItemCount() == 2);
        row(photos, position).performClick();
        idle();
        TuFragmentActivity step = next();
        // The camera path: the step page started a capture for a result. The capture is answered
        // with RESULT_OK and a 320x240 bitmap under "data", and the editor page that follows is
        // taken.
        if (position == 0) {
            ShadowActivity.IntentForResult capture = shadowOf(step).getNextStartedActivityForResult();
            shadowOf(step).receiveResult(capture.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
            idle();
            next();
        }
        // Waits until the page's key is new and the backend holds a file under it.
        until(() -> !before.contains(imageKey(post)) && backend.files.containsKey(imageKey(post)));
        return (String) imageKey(post);
    }

    /** The key the post page got back from its upload. */
    private static Object imageKey(PostTaskAct post) throws Exception {
        // Reads the private field by reflection. Renaming it in PostTaskAct makes this throw
        // NoSuchFieldException.
        Field key = PostTaskAct.class.getDeclaredField("imageKey");
        key.setAccessible(true);
        return key.get(post);
    }

    /** The hall's post button, then "task" in its menu: the post page. */
    private PostTaskAct openPostTask(MainAct main) {
        hall(main);
        click(page(main), R.id.fm_hall_post);
        // The post button shows a dialog, and its task entry is what opens the post page.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_post_type_task);
        return next();
    }

    private static double balance(JsonObject user) {
        return user.get("balance").getAsDouble();
    }

    /** The page the app opens once the backend answered. */
    private <T extends Activity> T opens() {
        // The page opens only after a backend answer, so this waits with peek, which leaves the
        // start queued, and then takes it with next().
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** The class name of the page the app started last, without starting it. */
    private String opened() {
        // getNextStartedActivity takes the queued start off the queue without creating the page,
        // so the class name can be checked without running it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The my tab's "my tasks" bar: the page with the posted and the bid tasks. */
    private MyTaskAct myTasks(MainAct main) {
        click(page(main), R.id.a_main_tab_my);
        click(page(main), R.id.fm_my_task);
        return next();
    }

    /** The list of one tab of my tasks. */
    private static RecyclerView list(MyTaskAct myTasks, Class<? extends Fragment> tab) {
        // Looks for the tab's fragment among those of the my-tasks page. Its view must already
        // exist, because base_list is read from fragment.getView().
        for (Fragment fragment : myTasks.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.base_list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** A task with a bidder whom the poster picked after paying the first payment from the balance. */
    private String matchedTask(JsonObject poster, JsonObject artist) throws Exception {
        // A 600 reward with no bid deposit. The first payment of 300 comes from the poster's
        // balance, so the poster needs at least 300. The match takes bids.get(0), which assumes no
        // bid was made earlier in the test.
        String id = post(poster, "拍一组写真", "1", 600, 0);
        ok(send(artist, "content-demand-bid", "demandId", id, "bidReason", "我行"));
        ok(send(poster, "content-demand-depositOrder", "demandId", id, "depositAmount", "300", "payChannelCode", "balance"));
        ok(send(poster, "content-demand-match", "demandId", id, "bidId", Backend.str(backend.table("bids").get(0), "bidId")));
        return id;
    }

    // ------------------------------------------------------------------------------ jobs

    @Test
    public void theHallListsTasksSortsThemAndNarrowsThemWithTheBackendsConditions() throws Exception {
        // Three tasks are posted in order cheap (300), dear (1500), middle (800). Dear gets two
        // bids, cheap one, and middle none.
        JsonObject poster = user("13800000001", "老板", 0);
        String cheap = post(poster, "便宜的", "1", 300, 0);
        String dear = post(poster, "贵的", "2", 1500, 0);
        post(poster, "中等的", "1", 800, 0);
        ok(send(user("13800000002", "甲", 0), "content-demand-bid", "demandId", dear, "bidReason", "我行"));
        ok(send(user("13800000003", "乙", 0), "content-demand-bid", "demandId", dear, "bidReason", "我也行"));
        ok(send(user("13800000004", "丙", 0), "content-demand-bid", "demandId", cheap, "bidReason", "我来"));

        MainAct main = start();
        RecyclerView list = hall(main);
        // With no option the hall shows the reverse of the posting order.
        shows(list, R.id.item_task_title, "中等的", "贵的", "便宜的");
        assertEquals("发布人：老板", text(row(list, 1), R.id.item_task_poster));
        // Row 1 is the dear task, and its two bids give the count in the hint.
        assertEquals("等2人竞选", text(row(list, 1), R.id.item_task_user_hint));
        View hall = main.findViewById(R.id.fm_hall_body);
        // The first click orders by bid count ascending (0, 1, 2), and the second click reverses
        // it (2, 1, 0).
        click(hall, R.id.fm_hall_task_option_campaign_number_content);
        shows(list, R.id.item_task_title, "中等的", "便宜的", "贵的");
        click(hall, R.id.fm_hall_task_option_campaign_number_content);
        shows(list, R.id.item_task_title, "贵的", "便宜的", "中等的");
        click(hall, R.id.fm_hall_task_option_credit_content);
        // The credit option here gives ascending reward: 300, 800, 1500.
        shows(list, R.id.item_task_title, "便宜的", "中等的", "贵的");

        // the filter panel: the backend's conditions, each with its first choice (any) picked
        click(hall, R.id.fm_hall_task_option_fliter_content);
        View panel = main.findViewById(R.id.fm_hall_task_fliter_block);
        until(() -> panel.getVisibility() == View.VISIBLE);
        RecyclerView conditions = panel.findViewById(R.id.block_fliter_task_list);
        shows(conditions, R.id.item_filter_tite, "任务类型", "任务赏金", "性别要求", "任务状态");
        RecyclerView types = row(conditions, 0).findViewById(R.id.item_filter_list);
        assertEquals(List.of("不限", "平面模特", "礼仪主持", "演出表演", "网络直播", "其他"), texts(types, R.id.item_filter_child));
        // Row 1 of the types is the first real type after "any", which matches type "1". Only the
        // cheap and middle tasks have that type.
        row(types, 1).performClick();
        click(panel, R.id.block_fliter_task_commit);
        assertEquals(View.GONE, panel.getVisibility());
        shows(list, R.id.item_task_title, "中等的", "便宜的");

        click(hall, R.id.fm_hall_task_option_fliter_content);
        RecyclerView amounts = row(conditions, 1).findViewById(R.id.item_filter_list);
        // Picking the amount row while the type choice is still set leaves only the 300 task.
        row(amounts, 1).performClick();
        click(panel, R.id.block_fliter_task_commit);
        shows(list, R.id.item_task_title, "便宜的");

        // the services tab; the tab shown is the filled one, in white
        TextView tasks = main.findViewById(R.id.fm_hall_task), services = main.findViewById(R.id.fm_hall_service);
        // The shown tab's text is white and the other tab uses the second colour. The two swap
        // when the pager changes.
        assertEquals(List.of(Color.WHITE, 0xFFE8455B), List.of(tasks.getCurrentTextColor(), services.getCurrentTextColor()));
        click(page(main), R.id.fm_hall_service);
        // Page 1 of the hall pager is the services page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fm_hall_body)).getCurrentItem());
        assertEquals(List.of(0xFFE8455B, Color.WHITE), List.of(tasks.getCurrentTextColor(), services.getCurrentTextColor()));
        click(page(main), R.id.fm_hall_task);
        assertEquals(List.of(Color.WHITE, 0xFFE8455B), List.of(tasks.getCurrentTextColor(), services.getCurrentTextColor()));
    }

    @Test
    public void theHallsFilterAsksOnceForConditionsTheBackendHasNoneOf() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // The handler counts the calls and returns no conditions at all.
        backend.register("content-app-demand-condition", call -> {
            asked.incrementAndGet();
            return new JsonArray();
        });
        MainAct main = start();
        hall(main);
        click(main.findViewById(R.id.fm_hall_body), R.id.fm_hall_task_option_fliter_content);
        // Two rounds of answers let a second request through if the page made one; the count must
        // still be 1.
        answered();
        answered();
        assertEquals(1, asked.get());
        // With no conditions, the filter panel stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.fm_hall_task_fliter_block).getVisibility());
    }

    @Test
    public void aPostedTaskWithItsUploadedCoverShowsInTheHallAndInMyTasks() throws Exception {
        JsonObject poster = user("13800000001", "老板", 0);
        // The album row has to exist before the picker opens in pickCover.
        albumImage(400, 300);
        MainAct main = signIn(poster);
        PostTaskAct post = openPostTask(main);
        View form = page(post);
        // Each step fills one more field, so the toasts show the order in which the form checks:
        // title, reward, phone, code, then type.
        assertEquals("请输入标题", toastAfter(form, R.id.a_post_task_next_step));
        type(form, R.id.a_post_task_title, "拍一组写真");
        type(form, R.id.a_post_task_content, "棚拍半天");
        assertEquals("请输入任务赏金", toastAfter(form, R.id.a_post_task_next_step));
        type(form, R.id.a_post_task_min_amount, "600");
        type(form, R.id.a_post_task_bid_deposit_amount, "50");
        assertEquals("请正确输入手机号码", toastAfter(form, R.id.a_post_task_next_step));
        type(form, R.id.a_post_task_account, "13800000001");
        assertEquals("验证码已发送，请查收。", toastAfter(form, R.id.a_post_task_get_code));
        assertEquals("请输入验证码", toastAfter(form, R.id.a_post_task_next_step));
        // The code the backend recorded after the get-code click is typed back in.
        type(form, R.id.a_post_task_code, backend.sentCodes.get("phone:13800000001"));
        assertEquals("请选择任务类型", toastAfter(form, R.id.a_post_task_next_step));

        click(form, R.id.a_post_task_task_type);
        TaskTypeListAct types = next();
        RecyclerView typeList = types.findViewById(R.id.a_task_type_list_list);
        // The type list's rows are plain TextViews, hence id 0.
        shows(typeList, 0, "平面模特", "礼仪主持", "演出表演", "网络直播", "其他");
        row(typeList, 1).performClick();
        idle();
        assertEquals("礼仪主持", text(form, R.id.a_post_task_task_type_str));

        click(form, R.id.a_post_task_cut_off);
        TimePickerDialog cutOff = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picked time 18:05 is what the form must show after the positive button.
        cutOff.updateTime(18, 5);
        cutOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:05", text(form, R.id.a_post_task_cut_off_time));

        // the cover: from the album, then replaced by one from the camera
        pickCover(post, 1);
        String cover = pickCover(post, 0);

        click(form, R.id.a_post_task_next_step);
        until(post::isFinishing);
        // This test posts only one task, so row 0 is it.
        JsonObject task = backend.table("demands").get(0);
        assertEquals(List.of("拍一组写真", "棚拍半天", "礼仪主持", "600.0", "50.0", cover, "audited"), List.of(Backend.str(task, "demandTitle"),
                Backend.str(task, "demandContent"), Backend.str(task, "demandTypeString"), Backend.str(task, "minAmount"),
                Backend.str(task, "bidDepositAmount"), Backend.str(task, "demandCover"), Backend.str(task, "status")));
        // The same main page's hall list picks up the new task, without the test opening the hall
        // again.
        shows((RecyclerView) main.findViewById(R.id.fm_hall_task_list), R.id.item_task_title, "拍一组写真");
        shows(list(myTasks(main), TaskManageFragment.class), R.id.item_my_task_post_title, "拍一组写真");
    }

    @Test
    public void theDemandListPagesTheTasksAndItsPublishButtonOpensThePostPage() throws Exception {
        JsonObject poster = user("13800000001", "老板", 0);
        // a card without a picture stays blank: the poster's avatar is the tasks' picture
        poster.addProperty("avatar", "avatars/boss.png");
        // Twelve tasks with rewards of 100 through 1200, task i having 100 × i.
        for (int i = 1; i <= 12; i++) {
            post(poster, "任务" + i, "1", 100 * i, 0);
        }
        // verified: the publish button asks for the poster's verification first
        JsonObject audited = new JsonObject();
        audited.addProperty("userId", Backend.str(poster, "userId"));
        audited.addProperty("status", "audited");
        backend.table("verifications").add(audited);
        signIn(poster);
        // no page of the app opens this one
        app.openActivity(DemandAct.class);
        DemandAct demands = next();
        RecyclerView list = demands.findViewById(R.id.a_demand_list);
        // two tasks a row
        until(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(List.of("任务12", "￥1200.0"), List.of(text(row(list, 0), R.id.item_star_title), text(row(list, 0), R.id.item_star_discription)));
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the last two tasks (任务2 and 任务1) into a sixth row.
        until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("任务2", text(row(list, 5), R.id.item_star_title));

        // The right button of the action bar is the publish button, and it must start the post
        // page.
        click(demands.findViewById(R.id.a_demand_actionbar), R.id.wg_action_bar_right);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PostTaskAct.class.getName(), opened());
    }

    @Test
    public void anArtistOpensATaskFromTheHallAndJoinsPayingTheBidDepositFromTheBalance() throws Exception {
        JsonObject poster = user("13800000001", "老板", 0);
        String id = post(poster, "拍一组写真", "1", 600, 50);
        // 乙 has exactly the 50 deposit and pays it from the balance, which gives the task one bid
        // before 甲 opens it.
        ok(send(user("13800000003", "乙", 50), "content-demand-bid", "demandId", id, "bidReason", "我也行", "payChannelCode", "balance"));
        JsonObject artist = user("13800000002", "甲", 120);
        MainAct main = signIn(artist);
        RecyclerView hall = hall(main);
        shows(hall, R.id.item_task_title, "拍一组写真");
        row(hall, 0).performClick();
        TaskDetailAct detail = next();
        View page = page(detail);
        // Waits for the detail's answer, shown by the bid count, before the other fields are read.
        until(() -> text(page, R.id.a_task_detail_bid_count).equals("1人参加竞选"));
        assertEquals(List.of("拍一组写真", "老板", "拍一组写真的内容", "平面模特"), List.of(text(page, R.id.a_task_detail_title),
                text(page, R.id.a_task_detail_poster_name), text(page, R.id.a_task_detail_description), text(page, R.id.a_task_detail_type)));
        shows(detail.findViewById(R.id.a_task_detail_bid_list), R.id.item_task_artist_name, "乙");
        click(page, R.id.a_task_detail_poster);
        // opened() takes the profile page off the queue, so the join click's page is the next one.
        assertEquals(UserMainAct.class.getName(), opened());

        click(page, R.id.a_task_detail_join);
        JoinCampaignAct join = opens();
        View form = page(join);
        assertEquals("￥50.0", text(form, R.id.a_join_campaign_bid_money));
        shows(join.findViewById(R.id.a_join_campaign_list), R.id.item_vip_selecte_title, "余额支付", "支付宝", "微信支付");
        // The intro field is checked before any payment is made.
        assertEquals("请输入自我介绍", toastAfter(form, R.id.a_join_campaign_commit));
        type(form, R.id.a_join_campaign_content, "我拍过很多写真");
        click(form, R.id.a_join_campaign_commit);
        until(join::isFinishing);
        // The 50 deposit is taken from 120, leaving 70.
        assertEquals(70, balance(artist), 0);
        // 乙's bid is row 0, so the artist's new bid is row 1 and the count goes to 2.
        assertEquals(List.of("2", "我拍过很多写真"), List.of(Backend.str(task(id), "bidCount"), Backend.str(backend.table("bids").get(1), "bidReason")));
    }

    @Test
    public void joiningWhenThePayChannelsFailedToLoadAsksForThemAndBidsNothing() throws Exception {
        String id = post(user("13800000001", "老板", 0), "拍一组写真", "1", 600, 50);
        // Every pay-channel request is refused with the message that the join page must show as a
        // toast.
        backend.register("order-paychannel-listForConsume", call -> {
            throw new Backend.Refusal(1500, "系统繁忙");
        });
        RecyclerView hall = hall(signIn(user("13800000002", "甲", 120)));
        shows(hall, R.id.item_task_title, "拍一组写真");
        row(hall, 0).performClick();
        View page = page(next());
        click(page, R.id.a_task_detail_join);
        View form = page(opens());
        until(() -> ShadowToast.showedToast("系统繁忙"));
        type(form, R.id.a_join_campaign_content, "我拍过很多写真");
        // With no channels loaded, the commit is stopped in the app and no bid reaches the
        // backend.
        assertEquals("未获取支付方式", toastAfter(form, R.id.a_join_campaign_commit));
        assertEquals("0", Backend.str(task(id), "bidCount"));
    }

    @Test
    public void thePosterPaysTheFirstPaymentThenPicksABidderFromTheBidders() throws Exception {
        // The 100 balance is less than the 300 first payment, so the first commit is refused.
        JsonObject poster = user("13800000001", "老板", 100);
        String id = post(poster, "拍一组写真", "1", 600, 50);
        JsonObject picked = user("13800000002", "甲", 50), other = user("13800000003", "乙", 80);
        ok(send(picked, "content-demand-bid", "demandId", id, "bidReason", "我行", "payChannelCode", "balance"));
        ok(send(other, "content-demand-bid", "demandId", id, "bidReason", "我也行", "payChannelCode", "balance"));
        MainAct main = signIn(poster);
        RecyclerView posted = list(myTasks(main), TaskManageFragment.class);
        shows(posted, R.id.item_my_task_post_btn_1, "选择艺人");
        click(row(posted, 0), R.id.item_my_task_post_btn_1);

        // the first payment: half the reward, with the channels of the backend's form
        CreateTaskPayAct pay = opens();
        View form = page(pay);
        RecyclerView channels = pay.findViewById(R.id.a_create_task_pay_list);
        shows(channels, R.id.item_vip_selecte_title, "余额支付", "支付宝", "微信支付");
        // 300.0 is half of the 600 reward.
        assertEquals("￥300.0", text(form, R.id.a_create_task_pay_money));
        assertEquals("余额不足", toastAfter(form, R.id.a_create_task_pay_commit));
        // Both external channels end without a payment here, leaving depositFlag "0" and the
        // balance at 100.0.
        row(channels, 2).performClick();
        assertEquals("支付未完成", toastAfter(form, R.id.a_create_task_pay_commit));
        row(channels, 1).performClick();
        assertEquals("支付未完成", toastAfter(form, R.id.a_create_task_pay_commit));
        assertEquals(List.of("0", "100.0"), List.of(Backend.str(task(id), "depositFlag"), Backend.str(poster, "balance")));
        // Crediting 200 brings the balance to exactly 300, so paying from it leaves 0.
        backend.payments.credit(poster, 200);
        row(channels, 0).performClick();
        click(form, R.id.a_create_task_pay_commit);

        // paid: the bidders, and the pick
        TaskArtistListAct bidders = opens();
        assertEquals(List.of(true, 0.0), List.of(pay.isFinishing(), balance(poster)));
        RecyclerView list = bidders.findViewById(R.id.a_task_artist_list_list);
        // The bidders are listed in bid order.
        shows(list, R.id.item_task_artist_name, "甲", "乙");
        assertEquals("我行", text(row(list, 0), R.id.item_task_artist_signature));
        row(list, 0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, R.id.dlg_task_artist_mainpage);
        assertEquals(UserMainAct.class.getName(), opened());
        // The row is clicked again, and the pick is made with the selected button of the dialog.
        row(list, 0).performClick();
        click(dialog, R.id.dlg_task_artist_selected);
        until(bidders::isFinishing);
        shows(posted, R.id.item_my_task_post_tag, "已定标");
        assertEquals(List.of("matched", Backend.str(picked, "userId")), List.of(Backend.str(task(id), "status"), Backend.str(task(id), "matchUserId")));
        // Each bidder paid a 50 deposit. 甲 stays at 0 after being picked, while 乙 is back to 80
        // with the deposit returned.
        assertEquals(List.of(0.0, 80.0), List.of(balance(picked), balance(other)));
    }

    @Test
    public void myTasksLoadFromTheFirstPageAgainWhenATaskChangesAfterLoadingMore() throws Exception {
        JsonObject me = user("13800000001", "老板", 0), other = user("13800000002", "甲", 0);
        // Twelve own tasks, and twelve of other's tasks that this user bids on. Each tab therefore
        // has one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            post(me, "我的" + i, "1", 100, 0);
            ok(send(me, "content-demand-bid", "demandId", post(other, "他的" + i, "1", 100, 0), "bidReason", "我行"));
        }
        MyTaskAct myTasks = myTasks(signIn(me));
        List<RecyclerView> lists = List.of(list(myTasks, TaskManageFragment.class), list(myTasks, TaskApplyFragment.class));
        for (RecyclerView list : lists) {
            until(() -> list.getAdapter().getItemCount() == 10);
            list.scrollBy(0, 100000);
            until(() -> list.getAdapter().getItemCount() == 12);
        }
        // what the pay page posts once a task is paid: each list shows its first page, no row twice
        EventBus.getDefault().post(new EventBase(1112, new TaskInfo()));
        answered();
        // Ten each means the first page replaced the rows instead of being appended to them.
        assertEquals(List.of(10, 10), List.of(lists.get(0).getAdapter().getItemCount(), lists.get(1).getAdapter().getItemCount()));
    }

    @Test
    public void thePickedBidderAsksForTheCheckInMyTasks() throws Exception {
        // The 300 balance is exactly the first payment matchedTask takes.
        JsonObject poster = user("13800000001", "老板", 300), artist = user("13800000002", "甲", 0);
        String id = matchedTask(poster, artist);
        RecyclerView bids = list(myTasks(signIn(artist)), TaskApplyFragment.class);
        shows(bids, R.id.item_my_task_bid_btn_2, "申请验收");
        click(row(bids, 0), R.id.item_my_task_bid_btn_2);
        // After the apply the same row's button changes, and the backend's status follows.
        shows(bids, R.id.item_my_task_bid_btn_2, "申诉");
        assertEquals("applyCheck", Backend.str(task(id), "status"));
    }

    @Test
    public void thePosterPassesTheCheckPayingTheBalanceAndCancelsAnotherTask() throws Exception {
        JsonObject poster = user("13800000001", "老板", 300), artist = user("13800000002", "甲", 0);
        String id = matchedTask(poster, artist);
        ok(send(artist, "content-demand-applyCheck", "demandId", id));
        // The newer task comes first in the posted list, so the matched task is row 1.
        String other = post(poster, "另一个", "2", 200, 0);
        MainAct main = signIn(poster);
        RecyclerView posted = list(myTasks(main), TaskManageFragment.class);
        shows(posted, R.id.item_my_task_post_title, "另一个", "拍一组写真");

        click(row(posted, 1), R.id.item_my_task_post_btn_0);
        CreateTaskPayAct pay = opens();
        View form = page(pay);
        shows(pay.findViewById(R.id.a_create_task_pay_list), R.id.item_vip_selecte_title, "余额支付", "支付宝", "微信支付");
        // The second payment is the remaining half of 600.
        assertEquals("￥300.0", text(form, R.id.a_create_task_pay_money));
        assertEquals("余额不足", toastAfter(form, R.id.a_create_task_pay_commit));
        // The poster has 0 after the first payment. 500 is credited, 300 is paid and 200 is left,
        // while the artist receives both halves of the reward (600).
        backend.payments.credit(poster, 500);
        click(form, R.id.a_create_task_pay_commit);
        until(pay::isFinishing);
        shows(posted, R.id.item_my_task_post_tag, "竞选中", "完成");
        assertEquals(List.of(200.0, 600.0), List.of(balance(poster), balance(artist)));

        // Row 0 is the newer task, which is still open for bids, and its button 2 cancels it.
        click(row(posted, 0), R.id.item_my_task_post_btn_2);
        shows(posted, R.id.item_my_task_post_tag, "已取消", "完成");
        assertEquals("canceled", Backend.str(task(other), "status"));
    }

    // ------------------------------------------------------------------------------ rules

    @Test
    public void aTaskMovesOnlyInOrderAndOnlyByItsPosterOrItsPickedBidder() throws Exception {
        JsonObject poster = user("13800000001", "老板", 300), artist = user("13800000002", "甲", 0), other = user("13800000003", "乙", 0);
        ok(send(poster, "common-sendSmsCode", "phone", "13800000001", "countryCode", "86"));
        // A save with the wrong code "x" is refused and no task row is created.
        assertEquals(1002, code(send(poster, "content-demand-save", "demandTitle", "拍照", "demandContent", "拍照", "demandType", "1",
                "minAmount", "600", "endDatetime", "2031-1-1", "contactPhone", "13800000001", "validateCode", "x", "countryCode", "86")));
        assertTrue(backend.table("demands").isEmpty());

        String id = post(poster, "拍一组写真", "1", 600, 0);
        // The poster cannot bid on their own task, and a bidder cannot bid twice.
        assertEquals(1014, code(send(poster, "content-demand-bid", "demandId", id, "bidReason", "我自己")));
        ok(send(artist, "content-demand-bid", "demandId", id, "bidReason", "我行"));
        assertEquals(1015, code(send(artist, "content-demand-bid", "demandId", id, "bidReason", "再来")));
        ok(send(other, "content-demand-bid", "demandId", id, "bidReason", "我也行"));
        String bidId = Backend.str(backend.table("bids").get(0), "bidId");
        // Only the poster may match, and only after the first payment. Here depositOrder sends no
        // amount.
        assertEquals(1018, code(send(artist, "content-demand-match", "demandId", id, "bidId", bidId)));
        assertEquals(1012, code(send(poster, "content-demand-match", "demandId", id, "bidId", bidId)));
        ok(send(poster, "content-demand-depositOrder", "demandId", id, "payChannelCode", "balance"));
        ok(send(poster, "content-demand-match", "demandId", id, "bidId", bidId));

        // After the match, cancelling, a new bid and a check pass before the apply are all refused
        // with the same code.
        assertEquals(1019, code(send(poster, "content-app-demand-cancel", "demandId", id)));
        assertEquals(1019, code(send(other, "content-demand-bid", "demandId", id, "bidReason", "晚了")));
        assertEquals(1019, code(send(poster, "content-demand-checkPass", "demandId", id)));
        // Only the picked bidder may apply for the check.
        assertEquals(1016, code(send(other, "content-demand-applyCheck", "demandId", id)));
        ok(send(artist, "content-demand-applyCheck", "demandId", id));
        // the balance is due before the check passes
        assertEquals(300, ok(send(poster, "content-demand-checkPass", "demandId", id)).getAsJsonObject().get("bidDepositAmount").getAsDouble(), 0);
        assertEquals("applyCheck", Backend.str(task(id), "status"));
        assertEquals(List.of(0.0, 0.0), List.of(balance(poster), balance(artist)));
    }

    @Test
    public void aBidWaitsForItsDepositAndACancelledTaskGivesTheMoneyBack() throws Exception {
        // The matched task's first payment is half of 100, which takes the poster from 350 to 300.
        JsonObject poster = user("13800000001", "老板", 350), artist = user("13800000002", "甲", 100);
        String id = post(poster, "拍一组写真", "1", 600, 50);
        String matched = post(poster, "已定标的", "2", 100, 0);
        ok(send(artist, "content-demand-bid", "demandId", matched, "bidReason", "我行"));
        ok(send(poster, "content-demand-depositOrder", "demandId", matched, "payChannelCode", "balance"));
        ok(send(poster, "content-demand-match", "demandId", matched, "bidId", Backend.str(backend.table("bids").get(0), "bidId")));

        // An alipay bid makes only an order, and the bid counts once that order is marked paid.
        JsonObject order = ok(send(artist, "content-demand-bid", "demandId", id, "bidReason", "我行", "payChannelCode", "alipay")).getAsJsonObject();
        assertEquals("0", Backend.str(task(id), "bidCount"));
        backend.payments.markPaid(Backend.str(order, "orderCode"));
        assertEquals("1", Backend.str(task(id), "bidCount"));
        // The first payment of 300 takes the poster to 0, and the artist's balance is untouched
        // because the deposit went through alipay.
        ok(send(poster, "content-demand-depositOrder", "demandId", id, "payChannelCode", "balance"));
        assertEquals(List.of(100.0, 0.0), List.of(balance(artist), balance(poster)));

        // Cancelling gives back the 50 deposit (to the artist's balance, reaching 150) and the 300
        // first payment (to the poster).
        ok(send(poster, "content-app-demand-cancel", "demandId", id));
        assertEquals(List.of(150.0, 300.0), List.of(balance(artist), balance(poster)));
        // the hall leaves the cancelled task out, and narrows by state
        assertEquals(1, ok(send(null, "content-app-demand-list", "page", "1", "pageSize", "10")).getAsJsonArray().size());
        assertEquals(0, ok(send(null, "content-app-demand-list", "status", "audited")).getAsJsonArray().size());
    }
}
