/*
 * Robolectric tests of messaging: the chat list on the message tab, unread counts and
 * notifications, and the chat page sending and showing text, photos and voices. They also cover
 * failed uploads sent later, the input panels, the system notice list, and converting messages to
 * IM text and back. Other users' messages are posted over HTTP to the backend's URL with the
 * "im-message-send" code, and the app's own sends land in the backend's "messages" table, which
 * lastSent reads. signIn logs in through the login page and then starts the app again as that
 * user. So each test creates its users, seeds whatever must exist before sign-in, and only then
 * signs in. Most waits go through waitFor, which retries a condition with short pauses in between.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sy.woaixing.api.ChatMessageManager;
import com.sy.woaixing.api.MessageConverter;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.base.BaseService;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.MsgSingleChat;
import com.sy.woaixing.bean.MsgSingleChatImg;
import com.sy.woaixing.bean.MsgSingleChatVoice;
import com.sy.woaixing.bean.MsgSysOrderInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.db.dao.MessageDao;
import com.sy.woaixing.db.dao.NoticeDao;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.im.SysNoticeAct;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.view.widget.WgChatImg;
import com.sy.woaixing.view.widget.WgChatText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import lib.frame.module.player.PlayerManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import lib.frame.util.PrefsUtil;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.widget.WgRecordButton;

import org.junit.Test;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MessageTest extends AppTest {

    // a small AMR-NB file: its header and silent 12.2 kbit/s frames
    private static final byte[] VOICE = amr();

    /**
     * The file is 6 + 50 × 32 = 1606 bytes: the six ASCII header bytes, then 50 frames of 32 bytes
     * each, with only the first byte of each frame set and the rest left zero.
     */
    private static byte[] amr() {
        byte[] file = new byte[6 + 50 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 6);
        for (int frame = 0; frame < 50; frame++) {
            // Frame 3, for example, starts at byte 6 + 3 × 32 = 102.
            file[6 + frame * 32] = 0x3C;
        }
        return file;
    }

    /** Until the condition holds, letting the app's clock run: answers, delayed work and layout. */
    private static void waitFor(Callable<Boolean> condition) {
        // Every try is preceded by later(20), so a condition that needs work on the app's side
        // gets more time before each check.
        until(() -> {
            later(20);
            return condition.call();
        });
    }

    private JsonObject user(String phone, String name) {
        // All users share the password "secret1", which signIn types for them.
        JsonObject user = backend.users.create(name);
        user.addProperty("phone", phone);
        user.addProperty("password", "secret1");
        return user;
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** From the app's start: log in through the login page, then start the app again as that user. */
    private MainAct signIn(JsonObject user) {
        // The first next() takes the page the launch opens. After logout, the next page taken is
        // cast to LoginAct, so a user who was already signed in must be signed out first.
        launch();
        later(1500);
        next();
        app.logout();
        View page = ((LoginAct) next()).getWindow().getDecorView();
        type(page, R.id.a_login_account, user.get("phone").getAsString());
        type(page, R.id.a_login_psw, "secret1");
        click(page, R.id.a_login);
        // The wait holds until the app is signed in as this user's id and not just any user, since
        // a test can sign a second user in on the same app.
        waitFor(() -> app.isLoggedIn() && id(user).equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        // The app is started again after login, and the page returned is the main screen of that
        // start.
        launch();
        later(1500);
        return next();
    }

    /** The main screen's message tab: its list of chats. */
    private static RecyclerView noticeTab(MainAct main) {
        // The list is the frame's RecyclerView; rowText takes it as the support library's
        // RecyclerView, which the compiler allows only because the frame's class extends it.
        click(main.getWindow().getDecorView(), R.id.a_main_tab_notice);
        return main.findViewById(R.id.fm_notice_list);
    }

    /** The text of view id in the list's row at position; "" when the view is hidden. */
    private static String rowText(android.support.v7.widget.RecyclerView list, int position, int id) {
        // rowText gives null when the row at that position is not laid out or lacks the view, ""
        // when the view is hidden, and otherwise its text. Waits use null to mean "not there yet".
        android.support.v7.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView view = row == null ? null : row.itemView.findViewById(id);
        return view == null ? null : view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String badge(MainAct main) {
        TextView badge = main.findViewById(R.id.block_notice_header_unread);
        // A hidden badge reads as "", the same as a cleared one.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static UserInfo userInfo(JsonObject user) {
        return Backend.GSON.fromJson(user, UserInfo.class);
    }

    /** What another user's app sends: the message as JSON text through the IM stand-in, with that user's IM token. */
    private void sendAs(JsonObject from, JsonObject to, String msgType, Object bizData) throws Exception {
        // The message carries the fields the app's own sends carry: the "msg_send" type, both
        // users, the time and the content object.
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.setMsgType(msgType);
        msg.setType("msg_send");
        msg.setFromUser(userInfo(from));
        msg.setToUser(userInfo(to));
        msg.setPushTime(System.currentTimeMillis());
        msg.setBizData(bizData);
        // the IM token its login gave it
        from.addProperty("pushToken", "im-" + id(from));
        // The sender's JSON gets the same token the form sends, "im-" followed by its id (10002
        // gives "im-10002"). The content is the message's JSON text, and sentTime equals its
        // pushTime.
        FormBody form = new FormBody.Builder().add("api_code", "im-message-send").add("imToken", "im-" + id(from))
                .add("conversationType", "PRIVATE").add("targetId", id(to)).add("sentTime", "" + msg.getPushTime())
                .add("content", msg.toJsonStr()).build();
        // Each call builds its own client and closes the response; an answer without "code":0
        // fails the test at the send itself.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(backend.url()).post(form).build()).execute()) {
            assertTrue(answer.body().string().contains("\"code\":0"));
        }
    }

    private void sendText(JsonObject from, JsonObject to, String text) throws Exception {
        MsgSingleChat chat = new MsgSingleChat();
        chat.setContent(text);
        sendAs(from, to, "msg_single_chat", chat);
    }

    /** The message the app sent last through the IM stand-in (to the user), as the JSON it carried. */
    private JsonObject lastSent(JsonObject to) {
        // The table list is read live, so each check sees rows the app has added. It indexes
        // size() - 1, so a message must already be stored when it checks.
        List<JsonObject> sent = backend.table("messages");
        waitFor(() -> id(to).equals(sent.get(sent.size() - 1).get("targetId").getAsString()));
        // The content column holds JSON text, which is parsed back into an object.
        return JsonParser.parseString(sent.get(sent.size() - 1).get("content").getAsString()).getAsJsonObject();
    }

    /** Opens the chat of the list's row at position. */
    private ChatAct openChat(RecyclerView list, int position) {
        // A row's holder exists only once the row is laid out, so the tap waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ChatAct chat = next();
        // the page loads its messages once shown for a while
        later(600);
        return chat;
    }

    /** The texts of the chat page's rows, top to bottom ("" for other kinds). */
    private static List<String> chatRows(ChatAct chat) {
        ListView list = chat.findViewById(R.id.fm_chat_list);
        List<String> rows = new ArrayList<>();
        // Each row's view is built from the adapter without a recycled view, so rows that are off
        // screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View text = find(list.getAdapter().getView(i, null, list), WgChatText.class);
            // Rows without a WgChatText, such as photos and voices, count as "" so positions still
            // line up with messages.
            rows.add(text != null ? ((TextView) text).getText().toString() : "");
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        // The view itself is checked before its children, depth first; the result is null when no
        // view matches.
        if (type.isInstance(view)) {
            return (V) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown chat row at position. */
    private static View chatRow(ChatAct chat, int position) {
        ListView list = chat.findViewById(R.id.fm_chat_list);
        // The position counts the list's shown children, not adapter rows, so it matches a
        // message's index only while the list shows from its first message.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aReceivedMessageIsListedWithItsUnreadCountNotifiedAndItsNotificationOpensTheChat() throws Exception {
        JsonObject me = user("13800000001", "小红");
        JsonObject other = user("13800000002", "小明");
        JsonObject third = user("13800000003", "小刚");
        MainAct main = signIn(me);
        RecyclerView list = noticeTab(main);
        // the database fails to open once (a folder where its file goes); the next open tries again
        File db = app.getDatabasePath("V1DB.db");
        // Any old file is deleted so mkdir can put a directory at the database's path.
        // getChatNotices meets that directory, and deleting it afterwards lets the next open
        // create the file. Both assertTrue calls confirm that the setup really happened.
        db.delete();
        assertTrue(db.mkdir());
        NoticeDao.getInstance(app).getChatNotices();
        assertTrue(db.delete());

        sendText(other, me, "你好");
        sendText(other, me, "在吗");
        // Two messages from one sender make one row, with unread "2" and the later text as its
        // content; both messages are stored under that sender.
        waitFor(() -> "2".equals(rowText(list, 0, R.id.item_notice_unread)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("小明", rowText(list, 0, R.id.item_notice_name));
        assertEquals("在吗", rowText(list, 0, R.id.item_notice_content));
        assertEquals(2, MessageDao.getInstance(app).getChatMessages(id(other), 0).size());

        // The notification is read at id 124; its title is the sender and its text the last
        // message.
        Notification notification = shadowOf(notifications()).getNotification(124);
        assertEquals("小明", shadowOf(notification).getContentTitle().toString());
        assertEquals("在吗", shadowOf(notification).getContentText().toString());

        // tapping the notification starts the service with the message, which opens the chat
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The service is created and started once (flags 0, start id 1) with the notification's
        // saved intent, and next() then takes the chat page.
        Robolectric.buildService(BaseService.class, tap).create().startCommand(0, 1);
        ChatAct chat = next();
        assertEquals("小明", ((TextView) chat.findViewById(R.id.wg_action_bar_title)).getText().toString());
        waitFor(() -> chatRows(chat).size() == 2);
        assertEquals(List.of("你好", "在吗"), chatRows(chat));
        // Opening the chat clears the unread count on its row.
        waitFor(() -> "".equals(rowText(list, 0, R.id.item_notice_unread)));

        // while the chat is open a new message shows there, not unread and without a notification
        notifications().cancelAll();
        // The notifications were cancelled just above, so the null check below shows that this
        // message posted none.
        sendText(other, me, "第三条");
        waitFor(() -> chatRows(chat).size() == 3);
        assertEquals("第三条", chatRows(chat).get(2));
        waitFor(() -> "第三条".equals(rowText(list, 0, R.id.item_notice_content)));
        assertEquals("", rowText(list, 0, R.id.item_notice_unread));
        assertNull(shadowOf(notifications()).getNotification(124));
        // while it is open, someone else's first message is unread
        sendText(third, me, "我是小刚");
        waitFor(() -> "小刚".equals(rowText(list, 0, R.id.item_notice_name)));
        // The new sender's row moves to the top with unread "1".
        assertEquals("1", rowText(list, 0, R.id.item_notice_unread));
    }

    @Test
    public void theListIsNewestFirstCountsUnreadPerChatAndInTotalAndIsClearedFromTheActionBar() throws Exception {
        JsonObject me = user("13800000011", "小红");
        JsonObject first = user("13800000012", "小明");
        JsonObject second = user("13800000013", "小刚");
        JsonObject system = user("13800000014", "系统");
        MainAct main = signIn(me);
        RecyclerView list = noticeTab(main);

        sendText(first, me, "一");
        sendText(first, me, "二");
        // The second sender's row goes on top with 1 unread, and the first stays below with 2.
        waitFor(() -> "2".equals(rowText(list, 0, R.id.item_notice_unread)));
        sendText(second, me, "三");
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "小刚".equals(rowText(list, 0, R.id.item_notice_name)));
        assertEquals("1", rowText(list, 0, R.id.item_notice_unread));
        assertEquals("小明", rowText(list, 1, R.id.item_notice_name));
        assertEquals("2", rowText(list, 1, R.id.item_notice_unread));
        // A "msg_sys" message carrying an order notice counts on the header badge, not in the
        // rows.
        MsgSysOrderInfo order = new MsgSysOrderInfo();
        order.setContent("订单已完成");
        sendAs(system, me, "msg_sys", order);
        waitFor(() -> "1".equals(badge(main)));
        Notification notification = shadowOf(notifications()).getNotification(124);
        // Its notification title is "系统消息", and tapping it opens the system notice page.
        assertEquals("系统消息", shadowOf(notification).getContentTitle().toString());
        Robolectric.buildService(BaseService.class, shadowOf(notification.contentIntent).getSavedIntent()).create().startCommand(0, 1);
        assertTrue(next() instanceof SysNoticeAct);
        // the system notice is counted apart, and in the total of everything unread
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, PrefsUtil.getInstance(app).getInt("SP7", 0));
        // The total under "SP4" is 2 + 1 + 1 = 4: two from the first chat, one from the second and
        // one system notice. The system notice is also kept alone under "SP7".
        assertEquals(4, PrefsUtil.getInstance(app).getInt("SP4", 0));

        // opening a chat takes its unread messages off the total and off its row
        openChat(list, 1).finish();
        // Row 1 is the first chat with 2 unread; opening and leaving it takes the total from 4 to
        // 2.
        assertEquals(2, PrefsUtil.getInstance(app).getInt("SP4", 0));
        waitFor(() -> "".equals(rowText(list, 1, R.id.item_notice_unread)));
        assertEquals("1", rowText(list, 0, R.id.item_notice_unread));
        // and so does opening the system notices
        main.findViewById(R.id.fm_notice_header).performClick();
        // The header opens the system notices and clears the badge, and the total drops from 2 to
        // 1, which is the second chat's message.
        assertTrue(next() instanceof SysNoticeAct);
        assertEquals("", badge(main));
        assertEquals(1, PrefsUtil.getInstance(app).getInt("SP4", 0));

        // The action bar's right button asks before clearing: NEGATIVE keeps both chats, and
        // POSITIVE empties both the list and the stored notices.
        main.findViewById(R.id.fm_notice_actionbar).findViewById(R.id.wg_action_bar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        later(500);
        assertEquals(2, NoticeDao.getInstance(app).getChatNotices().size());
        main.findViewById(R.id.fm_notice_actionbar).findViewById(R.id.wg_action_bar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, NoticeDao.getInstance(app).getChatNotices().size());
    }

    @Test
    public void aTextSentFromTheChatReachesTheOtherUserAndIsShownAgainWhenTheChatReopens() throws Exception {
        JsonObject me = user("13800000021", "小红");
        JsonObject other = user("13800000022", "小明");
        // Sent before sign-in, this message reaches the app once it signs in, and gives the test a
        // chat to open.
        sendText(other, me, "你好");
        MainAct main = signIn(me);
        RecyclerView list = noticeTab(main);
        ChatAct chat = openChat(list, 0);
        waitFor(() -> chatRows(chat).size() == 1);

        View page = chat.getWindow().getDecorView();
        // Spaces are typed around the text. The row and the sent content hold "你好呀" without them,
        // and the box is emptied.
        type(page, R.id.fm_chat_input, "  你好呀 ");
        click(page, R.id.fm_chat_send);
        assertEquals(List.of("你好", "你好呀"), chatRows(chat));
        assertEquals("", ((TextView) chat.findViewById(R.id.fm_chat_input)).getText().toString());
        JsonObject sent = lastSent(other);
        assertEquals("msg_single_chat", sent.get("msgType").getAsString());
        assertEquals("你好呀", sent.getAsJsonObject("bizData").get("content").getAsString());
        // The sender in the sent JSON is the signed-in user.
        assertEquals(id(me), sent.getAsJsonObject("fromUser").get("userId").getAsString());

        // blank text is not sent
        type(page, R.id.fm_chat_input, "   ");
        // Text made only of spaces adds no row.
        click(page, R.id.fm_chat_send);
        assertEquals(2, chatRows(chat).size());

        // The action bar's back button finishes the page. The chat's row then shows the sent text,
        // and reopening the chat shows both messages again.
        chat.findViewById(R.id.wg_action_bar_left).performClick();
        assertTrue(chat.isFinishing());
        waitFor(() -> "你好呀".equals(rowText(list, 0, R.id.item_notice_content)));
        ChatAct again = openChat(list, 0);
        waitFor(() -> chatRows(again).size() == 2);
        assertEquals(List.of("你好", "你好呀"), chatRows(again));

        // the other user's app gets it when that user signs in
        RecyclerView theirs = noticeTab(signIn(other));
        // Signing the other user in on the same app delivers the message to them as one unread
        // message from "小红".
        waitFor(() -> "1".equals(rowText(theirs, 0, R.id.item_notice_unread)));
        assertEquals("小红", rowText(theirs, 0, R.id.item_notice_name));
        assertEquals("你好呀", rowText(theirs, 0, R.id.item_notice_content));
    }

    @Test
    public void olderMessagesPulledDownReachTheChatListOnlyWithItsAdapterTold() throws Exception {
        JsonObject me = user("13800000023", "小红");
        JsonObject other = user("13800000024", "小明");
        // Twelve messages: the chat opens showing the newest 10.
        for (int i = 1; i <= 12; i++) {
            sendText(other, me, "第" + i + "条");
        }
        ChatAct chat = openChat(noticeTab(signIn(me)), 0);
        waitFor(() -> chatRows(chat).size() == 10);
        ListView list = chat.findViewById(R.id.fm_chat_list);
        // The list is moved to its top and its body pulled down, which asks for older messages;
        // ending the spinner's animation lets the refresh go on.
        list.setSelection(0);
        idle();
        pullDown(chat.findViewById(R.id.fm_chat_body));
        finishAnimations(chat.findViewById(R.id.fm_chat_body));
        // the history is read; until the page's thread takes it, a redraw finds the rows the list knows
        CountDownLatch read = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this countdown runs only
        // after any task queued before it. The await gives up after 10 seconds, and its result is
        // not checked.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        read.await(10, TimeUnit.SECONDS);
        // At this moment the list's count must equal its adapter's, which holds only if the
        // adapter told the list about the rows it added.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(() -> chatRows(chat).size() == 12);
        // All 12 messages are shown, with the oldest at the top.
        assertEquals("第1条", chatRows(chat).get(0));
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndSent() throws Exception {
        JsonObject me = user("13800000031", "小红");
        JsonObject other = user("13800000032", "小明");
        sendText(other, me, "发张照片");
        ChatAct chat = openChat(noticeTab(signIn(me)), 0);

        // "more" shows the options: album and camera
        click(chat.getWindow().getDecorView(), R.id.fm_chat_more);
        // The options grid only exists after the tap, so the wait looks for it inside the option
        // block.
        waitFor(() -> find(chat.findViewById(R.id.fm_chat_block_option), GridView.class) != null);
        GridView options = find(chat.findViewById(R.id.fm_chat_block_option), GridView.class);
        // Item 1 of the grid is the camera, which opens the camera page.
        options.performItemClick(null, 1, 1);
        idle();
        TuFragmentActivity camera = next();
        // The camera page's request is answered with a 48 × 32 bitmap in the "data" extra.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888)));

        // The photo's content carries its size, its upload address and its local file.
        JsonObject photo = lastSent(other).getAsJsonObject("bizData");
        assertEquals("msg_single_chat_img", lastSent(other).get("msgType").getAsString());
        assertEquals(48, photo.get("width").getAsInt());
        assertEquals(32, photo.get("height").getAsInt());
        String url = photo.get("url").getAsString();
        // The address is the backend's files URL followed by a key, and the bytes stored under
        // that key equal the local file.
        assertTrue(url, url.startsWith(backend.url() + "files/"));
        byte[] uploaded = backend.files.get(url.substring((backend.url() + "files/").length()));
        assertArrayEquals(Files.readAllBytes(new File(photo.get("localPath").getAsString()).toPath()), uploaded);
        // shown without the upload's progress, and kept with its address
        assertEquals(View.GONE, find(chatRow(chat, 1), WgChatImg.class).getTextView().getVisibility());
        // The stored message keeps the upload address in str0, with isOk set to 1.
        MsgBaseInfo kept = MessageDao.getInstance(app).getChatMessages(id(other), 0).get(0);
        assertEquals(url, kept.getStr0());
        assertEquals(1, kept.getIsOk());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndSentAndAReceivedOnePlays() throws Exception {
        JsonObject me = user("13800000041", "小红");
        JsonObject other = user("13800000042", "小明");
        // The received voice points at a file the backend serves, VOICE, with a duration of 2.
        backend.files.put("their-voice", VOICE);
        MsgSingleChatVoice theirs = new MsgSingleChatVoice();
        theirs.setUrl(backend.url() + "files/their-voice");
        theirs.setDuration(2);
        sendAs(other, me, "msg_single_chat_voice", theirs);
        ChatAct chat = openChat(noticeTab(signIn(me)), 0);

        // a tap downloads the received voice and plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        chatRow(chat, 0).findViewById(R.id.wg_chat_voice_left_bar).performClick();
        waitFor(() -> PlayerManager.getInstance(app).getPlayer().isPlaying());
        // The stored message's str1 holds where the downloaded voice was saved. Its bytes equal
        // VOICE, and the player's data source is that path.
        String played = MessageDao.getInstance(app).getChatMessages(id(other), 0).get(0).getStr1();
        assertArrayEquals(VOICE, Files.readAllBytes(new File(played).toPath()));
        assertEquals(DataSource.toDataSource(played), shadowOf(PlayerManager.getInstance(app).getPlayer()).getDataSource());

        // hold to record, let go after a second to send
        click(chat.getWindow().getDecorView(), R.id.fm_chat_voice);
        WgRecordButton record = chat.findViewById(R.id.fm_chat_send_voice);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("松开 结束", record.getText().toString());
        // Robolectric's MediaRecorder writes no file: the test puts a real small one where it records to
        Field path = WgRecordButton.class.getDeclaredField("path");
        path.setAccessible(true);
        Files.write(new File((String) path.get(record)).toPath(), VOICE);
        // A real sleep plus an up event 1100 ms after the down both put the recording past one
        // second, and the sent duration is expected to be at least 1.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));

        JsonObject voice = lastSent(other).getAsJsonObject("bizData");
        assertEquals("msg_single_chat_voice", lastSent(other).get("msgType").getAsString());
        assertTrue(voice.get("duration").getAsInt() >= 1);
        String url = voice.get("url").getAsString();
        assertArrayEquals(VOICE, backend.files.get(url.substring((backend.url() + "files/").length())));
        // Row 1 is the sent voice, and its progress block is hidden once the voice is sent.
        assertEquals(View.GONE, chatRow(chat, 1).findViewById(R.id.wg_chat_voice_right_pb_block).getVisibility());
    }

    @Test
    public void aPhotoAndAVoiceWhoseUploadsFailedAreSentWhenShownAgain() throws Exception {
        JsonObject me = user("13800000043", "小红");
        JsonObject other = user("13800000044", "小明");
        sendText(other, me, "说句话");
        RecyclerView list = noticeTab(signIn(me));
        ChatAct chat = openChat(list, 0);
        // uploads go to a host that does not answer
        app.getHttpConfig().host = "http://127.0.0.1:1/";
        QiniuUploader.getInstance(app);
        app.getHttpConfig().host = backend.url();
        click(chat.getWindow().getDecorView(), R.id.fm_chat_more);
        waitFor(() -> find(chat.findViewById(R.id.fm_chat_block_option), GridView.class) != null);
        // As in the photo test, item 1 opens the camera and a 48 × 32 bitmap comes back; a voice
        // is then recorded for more than a second.
        find(chat.findViewById(R.id.fm_chat_block_option), GridView.class).performItemClick(null, 1, 1);
        idle();
        TuFragmentActivity camera = next();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888)));
        click(chat.getWindow().getDecorView(), R.id.fm_chat_voice);
        WgRecordButton record = chat.findViewById(R.id.fm_chat_send_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field path = WgRecordButton.class.getDeclaredField("path");
        path.setAccessible(true);
        Files.write(new File((String) path.get(record)).toPath(), VOICE);
        Thread.sleep(1100);
        // Letting go ends the recording. The wait below then holds until both failed uploads leave
        // their rows without progress: the photo in row 1 and the voice in row 2.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        // no upload progress stays shown
        waitFor(() -> find(chatRow(chat, 1), WgChatImg.class).getTextView().getVisibility() == View.GONE
                && chatRow(chat, 2).findViewById(R.id.wg_chat_voice_right_pb_block).getVisibility() == View.GONE);

        // Clearing the static instance makes the next getInstance build a new uploader with the
        // restored host.
        Field uploader = QiniuUploader.class.getDeclaredField("instance");
        uploader.setAccessible(true);
        uploader.set(null, null);
        // when the chat opens again both are uploaded and sent
        chat.findViewById(R.id.wg_action_bar_left).performClick();
        openChat(list, 0);
        // Reopening the chat sends both, so the table holds 3 rows: the received text, the photo
        // and the voice.
        waitFor(() -> backend.table("messages").size() == 3);
    }

    @Test
    public void voiceEmojiAndMorePanelsExcludeEachOther() throws Exception {
        JsonObject me = user("13800000051", "小红");
        JsonObject other = user("13800000052", "小明");
        sendText(other, me, "你好");
        ChatAct chat = openChat(noticeTab(signIn(me)), 0);
        View page = chat.getWindow().getDecorView();
        View voice = chat.findViewById(R.id.fm_chat_voice);
        View emoji = chat.findViewById(R.id.fm_chat_emoji);
        View more = chat.findViewById(R.id.fm_chat_more);
        View panel = chat.findViewById(R.id.fm_chat_panel);
        View emojis = chat.findViewById(R.id.fm_chat_emoji_panel);
        View options = chat.findViewById(R.id.fm_chat_more_panel);
        View input = chat.findViewById(R.id.fm_chat_input);
        View record = chat.findViewById(R.id.fm_chat_send_voice);

        // Tapping emoji selects it and shows the panel with its emoji part. Tapping more then
        // switches the panel to the options. Tapping voice hides the panel, the box and the emoji
        // button, and shows the record button.
        click(page, R.id.fm_chat_emoji);
        assertTrue(emoji.isSelected());
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), List.of(panel.getVisibility(), emojis.getVisibility(), options.getVisibility()));

        click(page, R.id.fm_chat_more);
        assertFalse(emoji.isSelected());
        assertTrue(more.isSelected());
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE), List.of(panel.getVisibility(), emojis.getVisibility(), options.getVisibility()));

        click(page, R.id.fm_chat_voice);
        assertTrue(voice.isSelected());
        assertFalse(more.isSelected());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE), List.of(input.getVisibility(), record.getVisibility(), emoji.getVisibility()));

        // "more" from voice mode brings the text box and the emoji button back
        click(page, R.id.fm_chat_more);
        assertFalse(voice.isSelected());
        assertTrue(more.isSelected());
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
                List.of(input.getVisibility(), record.getVisibility(), options.getVisibility(), emoji.getVisibility()));
        // A second tap on more closes the panel.
        click(page, R.id.fm_chat_more);
        assertFalse(more.isSelected());
        assertEquals(View.GONE, panel.getVisibility());
        // so does leaving voice mode
        click(page, R.id.fm_chat_voice);
        // Two taps on voice enter voice mode and leave it again.
        click(page, R.id.fm_chat_voice);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(input.getVisibility(), emoji.getVisibility()));

        // text in the box swaps "more" for "send"
        type(page, R.id.fm_chat_input, "你好");
        // Any text in the box hides more and shows send.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fm_chat_send).getVisibility());
    }

    private static void pullDown(View layout) {
        // The gesture is a down at y = 10, then moves every 30 px down to 1200 (40 moves), then an
        // up at 1200. Event times advance one millisecond per pixel, with the up at 1300.
        long start = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    /**
     * Robolectric draws no frames: runs the views' animations (the refresh spinner's) to their end
     * and tells each view, as drawing would.
     */
    private static void finishAnimations(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            // Two steps are taken: one at the current animation time, and one past the end by the
            // duration hint plus 1 ms, so the animation reaches its end.
            long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
            // View.onAnimationEnd is protected, so it is called by reflection.
            Method ended = View.class.getDeclaredMethod("onAnimationEnd");
            ended.setAccessible(true);
            ended.invoke(view);
        }
        // Children are handled too, because the spinner sits inside the layout.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            finishAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private void notice(int number) {
        JsonObject notice = new JsonObject();
        // Each notice is 60000 ms later than the one numbered before it, so a higher number is
        // newer; notice 13 comes 60000 ms after notice 12.
        notice.addProperty("date", 1500000000000L + number * 60000L);
        notice.addProperty("title", "通知" + number);
        notice.addProperty("content", "内容" + number);
        backend.table("sysNotices").add(notice);
    }

    @Test
    public void systemNoticesArePagedNewestFirstAndLoadMoreAndRefresh() throws Exception {
        // 12 notices: the first page holds the newest 10, led by 通知12.
        for (int i = 1; i <= 12; i++) {
            notice(i);
        }
        JsonObject me = user("13800000061", "小红");
        MainAct main = signIn(me);
        noticeTab(main);
        main.findViewById(R.id.fm_notice_header).performClick();
        SysNoticeAct page = next();
        RecyclerView list = page.findViewById(R.id.a_sys_notice_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && rowText(list, 0, R.id.item_sys_notice_title) != null);
        assertEquals("通知12", rowText(list, 0, R.id.item_sys_notice_title));
        assertEquals("内容12", rowText(list, 0, R.id.item_sys_notice_content));

        // Scrolling to the end loads the last 2; a second scroll lays out row 11, the oldest, 通知1.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100000);
        waitFor(() -> rowText(list, 11, R.id.item_sys_notice_title) != null);
        assertEquals("通知1", rowText(list, 11, R.id.item_sys_notice_title));

        // A 13th notice is added, and the pull-down refresh reloads the first page: 10 rows led by
        // 通知13.
        notice(13);
        list.scrollToPosition(0);
        later(100);
        pullDown(page.findViewById(R.id.a_sys_notice_body));
        finishAnimations(page.findViewById(R.id.a_sys_notice_body));
        waitFor(() -> list.getAdapter().getItemCount() == 10 && "通知13".equals(rowText(list, 0, R.id.item_sys_notice_title)));
    }

    @Test
    public void messagesBecomeIMTextAndBackWithTheirContent() throws Exception {
        JsonObject me = user("13800000071", "小红");
        signIn(me);
        UserInfo self = userInfo(me);
        // A 60 × 40 PNG in the cache gives the image message a real file to measure.
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // each kind sent to oneself: it goes out as IM text and comes back through the stand-in
        ChatMessageManager manager = ChatMessageManager.getInstance(app);
        // The text is sent directly. The image and the voice are first built, given an address by
        // hand, then sent with true.
        manager.sendTextMessage(self, "你好");
        // a picture and a voice are sent once uploaded, the way their chat rows send them
        MsgBaseInfo image = manager.sendImageMessage(self, picture.getPath());
        ((MsgSingleChatImg) image.getBizData()).setUrl("http://files.example/picture.png");
        manager.sendMessage(self, image, true);
        MsgBaseInfo voice = manager.sendVoiceMessage(self, picture.getPath() + ".amr", 7);
        ((MsgSingleChatVoice) voice.getBizData()).setUrl("http://files.example/clip.amr");
        manager.sendMessage(self, voice, true);

        // Each of the three messages sent to oneself is stored twice, once as sent and once as
        // received, which makes 6.
        waitFor(() -> MessageDao.getInstance(app).getChatMessages(id(me), 0).size() == 6);
        Map<String, MsgBaseInfo> kept = new HashMap<>();
        for (MsgBaseInfo msg : MessageDao.getInstance(app).getChatMessages(id(me), 0)) {
            // Keys like "msg_receive msg_single_chat" tell each direction and kind apart.
            kept.put(msg.getType() + " " + msg.getMsgType(), msg);
        }
        for (String kind : new String[]{"msg_single_chat", "msg_single_chat_img", "msg_single_chat_voice"}) {
            MsgBaseInfo received = kept.get("msg_receive " + kind);
            assertEquals(id(me), received.getFromUserId());
            // For each kind, the received copy comes from this user and carries the same content
            // as the sent one.
            assertEquals(kept.get("msg_send " + kind).getMsgContent(), received.getMsgContent());
        }
        MessageConverter converter = MessageConverter.getInstance(app);
        assertEquals("你好", converter.toSingleChat(kept.get("msg_receive msg_single_chat")).getContent());
        MsgSingleChatImg picked = converter.toSingleChatImg(kept.get("msg_receive msg_single_chat_img"));
        // The image's size comes from the 60 × 40 file. Its thumbnail size matches int2 and int3
        // of the sent copy, and it is not zero.
        assertEquals(List.of("http://files.example/picture.png", 60, 40), List.of(picked.getUrl(), picked.getWidth(), picked.getHeight()));
        MsgBaseInfo sentImage = kept.get("msg_send msg_single_chat_img");
        assertEquals(List.of(sentImage.getInt2(), sentImage.getInt3()), List.of(picked.getThumbnailWidth(), picked.getThumbnailHeight()));
        assertTrue(picked.getThumbnailWidth() > 0);
        MsgSingleChatVoice played = converter.toSingleChatVoice(kept.get("msg_receive msg_single_chat_voice"));
        // The voice keeps its address and its duration of 7.
        assertEquals(List.of("http://files.example/clip.amr", 7), List.of(played.getUrl(), played.getDuration()));
    }
}
