/*
 * Robolectric tests of the account flow against the Backend started by AppTest: start page to main
 * screen, registration by phone and by email, login, password recovery, logout, third-party login
 * buttons and the in-app web page. Each test drives real pages by typing into fields and clicking
 * by view id, then runs the main looper until the backend's answer shows as a toast, a stored user
 * or a newly opened page. Verification codes are read back from what the backend records as sent.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.sy.woaixing.db.dao.StartPageDao;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.H5PageActivity;
import com.sy.woaixing.page.activity.login.GetBackPswAct;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.login.RegisterAct;
import com.sy.woaixing.page.activity.login.StartAct;
import com.sy.woaixing.page.activity.main.MainAct;

import java.io.File;
import java.lang.reflect.Field;

import lib.frame.view.wgwebkitbase.WgSwipeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /** From the app's start to the login page, the way logging out gets there. */
    private LoginAct openLogin() {
        launch();
        // The start page moves on after a delay; 1500 ms of looper time lets it open the main
        // screen, which next() then creates.
        later(1500);
        next();
        // Logging out opens the login page; returning it from next() gives each test a fresh login
        // screen.
        app.logout();
        return next();
    }

    private void existingUser(String phone, String email, String password) {
        JsonObject user = backend.users.create("星星");
        // Phone, email and password go onto the record returned by users.create, so the login and
        // recovery tests can sign in with them.
        user.addProperty("phone", phone);
        user.addProperty("email", email);
        user.addProperty("password", password);
    }

    private String toastAfterClick(View page, int id) {
        // Cleared first so a toast from an earlier step is not mistaken for this click's answer.
        ShadowToast.reset();
        click(page, id);
        // A successful login may show no toast, so logging in also ends the wait; the result is
        // then null.
        until(() -> ShadowToast.getTextOfLatestToast() != null || app.isLoggedIn());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code and waits for the page to say it was sent. */
    private String requestCode(View page, int id, String key) {
        assertEquals("验证码已发送，请查收。", toastAfterClick(page, id));
        return backend.sentCodes.get(key);
    }

    private boolean login(LoginAct login, String account, String password) {
        View page = login.getWindow().getDecorView();
        type(page, R.id.a_login_account, account);
        type(page, R.id.a_login_psw, password);
        toastAfterClick(page, R.id.a_login);
        if (app.isLoggedIn()) {
            // the app saves the user in the background
            String userId = app.getLoginUser().getUserId();
            // Waits until the database holds the same user, so later restarts and tests read it
            // back.
            until(() -> userId.equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        }
        return app.isLoggedIn();
    }

    private void pickCountry(int position) {
        Activity countries = next();
        // The country picker's list is the first child of its content view; its item at position 1
        // is the one the test below expects as +852.
        ListView list = (ListView) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(position);
        idle();
    }

    @Test
    public void startOpensTheMainScreenWithItsTabsAndLoadsTheConfig() {
        Activity start = launch();
        assertTrue(start instanceof StartAct);
        later(1500);
        MainAct main = next();
        // The start page finishes itself once it hands over to the main screen.
        assertTrue(start.isFinishing());
        assertEquals("首页", ((TextView) main.findViewById(R.id.a_main_tab_home)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.a_main_tab_my)).getText().toString());
        until(() -> app.getAppConfig() != null);
        // The file host comes from the config the backend served: its base URL plus files/.
        assertEquals(backend.url() + "files/", app.getAppConfig().getFileHost());

        // the start page saved now shows its image at the next launch
        until(() -> !StartPageDao.getInstance(app).findAll().isEmpty());
        ImageView image = launch().findViewById(R.id.a_start_image);
        // Each poll advances the looper clock 100 ms so image loading work scheduled with a delay
        // can run.
        until(() -> {
            later(100);
            return image.getDrawable() instanceof GlideBitmapDrawable;
        });
    }

    @Test
    public void registerByPhoneWithThePickedAreaAndTheSentCode() {
        LoginAct login = openLogin();
        click(login.getWindow().getDecorView(), R.id.a_login_register);
        View page = ((RegisterAct) next()).getWindow().getDecorView();

        click(page, R.id.fm_register_by_phone_area_zone);
        pickCountry(1);
        assertEquals("+852", ((TextView) page.findViewById(R.id.fm_register_by_phone_area_zone)).getText().toString());

        type(page, R.id.fm_register_by_phone_account, "13800001111");
        String code = requestCode(page, R.id.fm_register_by_phone_get_code, "phone:13800001111");
        type(page, R.id.fm_register_by_phone_psw, "secret1");

        // Picks whichever of two codes differs from the sent one, so this attempt is certainly
        // wrong.
        type(page, R.id.fm_register_by_phone_code, "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterClick(page, R.id.fm_register_by_phone_create));
        assertFalse(app.isLoggedIn());

        type(page, R.id.fm_register_by_phone_code, code);
        click(page, R.id.fm_register_by_phone_create);
        // Registering logs in; waiting for a non-empty stored user id makes sure the background
        // save finished.
        until(() -> UserDao.getInstance(app).getCurrentUser().getUserId().length() > 0);
        assertEquals("13800001111", backend.users.byId(app.getLoginUser().getUserId()).get("phone").getAsString());
    }

    @Test
    public void registerByEmailWithTheSentCode() {
        LoginAct login = openLogin();
        click(login.getWindow().getDecorView(), R.id.a_login_register);
        View page = ((RegisterAct) next()).getWindow().getDecorView();
        // An empty email is rejected before any code is requested.
        assertEquals("请正确输入邮箱账号", toastAfterClick(page, R.id.fm_register_by_email_get_code));

        type(page, R.id.fm_register_by_email_account, "star@example.com");
        type(page, R.id.fm_register_by_email_code, requestCode(page, R.id.fm_register_by_email_get_code, "email:star@example.com"));
        type(page, R.id.fm_register_by_email_psw, "12345");
        // A 5-character password is refused and the next 6-character one accepted.
        assertEquals("请正确输入密码", toastAfterClick(page, R.id.fm_register_by_email_create));

        type(page, R.id.fm_register_by_email_psw, "123456");
        click(page, R.id.fm_register_by_email_create);
        until(() -> UserDao.getInstance(app).getCurrentUser().getUserId().length() > 0);
        assertEquals("star@example.com", backend.users.byId(app.getLoginUser().getUserId()).get("email").getAsString());
    }

    @Test
    public void loginChecksThePasswordAndTheUserOutlastsARestart() throws Exception {
        existingUser("13900002222", "a@example.com", "secret1");
        // the database fails to open once (a folder where its file goes); the next open tries again
        File db = app.getDatabasePath("V2DB.db");
        db.delete();
        assertTrue(db.mkdir());
        // This call is the failed open; removing the folder afterwards is what lets the next open
        // succeed.
        UserDao.getInstance(app).getCurrentUser();
        assertTrue(db.delete());
        LoginAct login = openLogin();
        View page = login.getWindow().getDecorView();
        // Clicking login with the fields empty shows the account message.
        assertEquals("请正确输入账号", toastAfterClick(page, R.id.a_login));
        assertFalse(login(login, "13900002222", "wrong-password"));
        // login() reset the toasts, so this is the answer to the wrong password.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        assertTrue(login(login, "13900002222", "secret1"));
        assertTrue(login.isFinishing());
        String userId = app.getLoginUser().getUserId();

        // a restarted app reads the user back from the database
        Field loginUser = app.getClass().getDeclaredField("loginUser");
        loginUser.setAccessible(true);
        // Clearing the in-memory field leaves the database as the only source for getLoginUser.
        loginUser.set(app, null);
        assertEquals(userId, app.getLoginUser().getUserId());
        assertTrue(app.isLoggedIn());
    }

    private void recover(View page, String prefix, String account) {
        // View ids are looked up by name from the prefix, e.g. fm_getback_psw_by_phone_account, so
        // one helper serves both the phone and the email page.
        int accountId = page.getResources().getIdentifier(prefix + "_account", "id", app.getPackageName());
        type(page, accountId, account);
        String code = requestCode(page, page.getResources().getIdentifier(prefix + "_get_code", "id", app.getPackageName()),
                (account.contains("@") ? "email:" : "phone:") + account);
        type(page, page.getResources().getIdentifier(prefix + "_code", "id", app.getPackageName()), code);
        type(page, page.getResources().getIdentifier(prefix + "_psw", "id", app.getPackageName()), "newpass" + account.length());
        assertEquals("密码修改成功", toastAfterClick(page, page.getResources().getIdentifier(prefix + "_create", "id", app.getPackageName())));
    }

    @Test
    public void passwordRecoveryByPhoneAndByEmailReplacesThePassword() {
        existingUser("13700003333", "b@example.com", "oldpass");
        LoginAct login = openLogin();
        click(login.getWindow().getDecorView(), R.id.a_login_forgot_psw);
        GetBackPswAct recovery = next();
        recover(recovery.getWindow().getDecorView(), "fm_getback_psw_by_phone", "13700003333");
        // A successful change closes the recovery page.
        assertTrue(recovery.isFinishing());
        assertFalse(login(login, "13700003333", "oldpass"));
        assertTrue(login(login, "13700003333", "newpass11"));

        app.logout();
        // Logging out again opens a new login page for the email recovery.
        login = next();
        click(login.getWindow().getDecorView(), R.id.a_login_forgot_psw);
        recover(((GetBackPswAct) next()).getWindow().getDecorView(), "fm_getback_psw_by_email", "b@example.com");
        assertTrue(login(login, "b@example.com", "newpass13"));
    }

    @Test
    public void logoutClearsTheLocalUserAndShowsTheLoginPage() {
        existingUser("13600004444", "c@example.com", "secret1");
        assertTrue(login(openLogin(), "13600004444", "secret1"));

        app.logout();
        assertTrue(next() instanceof LoginAct);
        assertFalse(app.isLoggedIn());
        // Logout leaves a stored user with an empty id rather than the old one.
        assertEquals("", UserDao.getInstance(app).getCurrentUser().getUserId());
    }

    @Test
    public void thirdPartyLoginsAnswerAsTheirStandInsSay() {
        LoginAct login = openLogin();
        View page = login.getWindow().getDecorView();
        // QQ answers with an install prompt; the WeChat and Weibo clicks must not log in or close
        // the page.
        assertEquals("请先安装QQ", toastAfterClick(page, R.id.a_login_way_qq));
        click(page, R.id.a_login_way_wechat);
        click(page, R.id.a_login_way_weibo);
        assertFalse(app.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void h5PageShowsItsTitleAndLoadsTheUrl() {
        launch();
        later(1500);
        next();
        app.openH5PageWithTitle("http://example.com/about", "关于我们");
        H5PageActivity page = next();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.wg_action_bar_title)).getText().toString());
        WgSwipeWebView web = page.findViewById(R.id.a_h5_webview);
        // The shadow of the inner WebView records the last URL it was asked to load.
        assertEquals("http://example.com/about", shadowOf(web.getvWebView()).getLastLoadedUrl());
    }
}
