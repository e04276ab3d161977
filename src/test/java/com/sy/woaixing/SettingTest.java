/*
 * Robolectric tests that drive the settings, account security, withdrawal account, live platform
 * and withdrawal screens against the in-memory backend, checking both the text the screens show
 * and the JSON records the backend keeps. Each test first seeds the shared `user` record with
 * existingUser, and for withdrawals also alipayAccount, then reaches its page through signedIn,
 * openSettings, openAccount or openWithdrawal, which build on one another. Results are read back
 * through `user` and `backend.table(...)`, so existingUser must run before any helper that reads
 * `user`. The view helpers wait on toasts, sent codes or loaded text so that each assertion sees
 * the reply to its own click.
 */
package com.sy.woaixing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.H5PageActivity;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.page.activity.setting.AccountMngAct;
import com.sy.woaixing.page.activity.setting.LivePlatformAct;
import com.sy.woaixing.page.activity.setting.SettingAct;
import com.sy.woaixing.page.activity.setting.WithdrawalAccountAct;
import com.sy.woaixing.page.activity.setting.WithdrawalAct;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import backend.Backend;
import backend.Payments;

import lib.frame.module.downloadnew.EasyDownloadService;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.wgwebkitbase.WgSwipeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    /**
     * The account every test logs in with; the bind tests use other numbers and addresses so that
     * the bound row starts out as "未设置".
     */
    private static final String PHONE = "13800005555", EMAIL = "star@example.com";

    /**
     * Null until existingUser runs; signedIn, alipayAccount and the assertions all read it, so a
     * test must seed it first.
     */
    private JsonObject user;

    /** A registered user with the phone or the e-mail (the other null), password "secret1" and the balance. */
    private void existingUser(String phone, String email, double balance) {
        user = backend.users.create("星星");
        if (phone != null) {
            user.addProperty("phone", phone);
        }
        if (email != null) {
            user.addProperty("email", email);
        }
        // The same password that signedIn types and that the password tests give as the old one.
        user.addProperty("password", "secret1");
        user.addProperty("balance", balance);
    }

    /**
     * Returns whether the attempt logged in; waiting for either a toast or a login lets a refused
     * attempt return false instead of waiting for a login that never comes.
     */
    private boolean login(LoginAct login, String account, String password) {
        View page = page(login);
        type(page, R.id.a_login_account, account);
        type(page, R.id.a_login_psw, password);
        // Clears the previous toast, so a toast from an earlier attempt is not taken as this
        // attempt's result.
        ShadowToast.reset();
        click(page, R.id.a_login);
        until(() -> ShadowToast.getTextOfLatestToast() != null || app.isLoggedIn());
        if (app.isLoggedIn()) {
            // the app saves the user in the background
            String userId = app.getLoginUser().getUserId();
            // Waits until the stored current user is the one just logged in, so later steps do not
            // read the previous user from the database.
            until(() -> userId.equals(UserDao.getInstance(app).getCurrentUser().getUserId()));
        }
        return app.isLoggedIn();
    }

    /** The user signs in on the login page and starts the app again: its main screen. */
    private MainAct signedIn() {
        launch();
        later(1500);
        next();
        app.logout();
        String phone = Backend.str(user, "phone");
        // A user seeded without a phone has an empty phone string here, so the e-mail is the login
        // name, as in phoneIsBoundThenChangedWithTheCodes.
        assertTrue(login(next(), phone.isEmpty() ? Backend.str(user, "email") : phone, "secret1"));
        launch();
        later(1500);
        return next();
    }

    /** My tab, then the settings button of its bar. */
    private SettingAct openSettings() {
        MainAct main = signedIn();
        click(page(main), R.id.a_main_tab_my);
        click(main.findViewById(R.id.fm_my_actionbar), R.id.wg_action_bar_right);
        return next();
    }

    /** Account security with the bound accounts loaded. */
    private AccountMngAct openAccount() {
        AccountMngAct account = open(openSettings(), R.id.a_setting_account_mng);
        // The mobile row's subtitle is empty until the bound accounts load; it then shows the
        // number or "未设置", so this wait also ends for a user with no phone.
        until(() -> !subtitle(account, R.id.a_account_mng_mobile).isEmpty());
        return account;
    }

    /** My tab, my coins, withdraw, with the account it pays to loaded. */
    private WithdrawalAct openWithdrawal() {
        MainAct main = signedIn();
        click(page(main), R.id.a_main_tab_my);
        WithdrawalAct withdrawal = open(open(main, R.id.block_user_header_coin), R.id.block_my_coin_header_withdrawal);
        // The title reads "支付宝支付" only once the pay account has loaded, which needs an Alipay
        // account seeded by alipayAccount beforehand.
        until(() -> "支付宝支付".equals(text(withdrawal, R.id.a_withdrawal_title)));
        return withdrawal;
    }

    /** An Alipay account of the user, as a bind leaves it. */
    private void alipayAccount() {
        JsonObject account = new JsonObject();
        // The account's userId is stored as a number, parsed from the user's string id.
        account.addProperty("userId", Long.parseLong(Backend.str(user, "userId")));
        account.addProperty("thirdpartyCode", "alipay");
        account.addProperty("openId", "star@alipay.com");
        account.addProperty("openName", "星星");
        backend.table("payAccounts").add(account);
    }

    private <T extends Activity> T open(Activity from, int id) {
        click(page(from), id);
        return next();
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String subtitle(View item) {
        return ((TextView) item.findViewById(R.id.item_setting_subtitle)).getText().toString();
    }

    private static String subtitle(Activity activity, int itemId) {
        return subtitle(activity.findViewById(itemId));
    }

    /**
     * Resets and then waits for a new toast, so the returned text comes from this click and not
     * from an earlier one.
     */
    private static String toast(View page, int id) {
        ShadowToast.reset();
        click(page, id);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks up a view id by name at run time, so one helper serves both the mobile and the e-mail
     * bind pages through their name prefix; an unknown name gives 0.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Asks the page for a code to "phone:..." or "email:..." and types it. */
    private String enterCode(View page, String prefix, String key) {
        // Removes any earlier code for the key; bindThenChange asks twice for the same first
        // value, and without this the wait could pass on the stale code.
        backend.sentCodes.remove(key);
        click(page, id(prefix + "_get_code"));
        // the page's countdown starts when the app has the reply
        until(() -> backend.sentCodes.containsKey(key)
                && ((TextView) page.findViewById(id(prefix + "_get_code"))).getText().toString().endsWith("s"));
        type(page, id(prefix + "_code"), backend.sentCodes.get(key));
        return backend.sentCodes.get(key);
    }

    /**
     * Gives a six-digit code that always differs from the real one: "000000", or "111111" when the
     * real code is "000000".
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void settingsOpenTheirPagesAndLogOut() {
        existingUser(PHONE, null, 0);
        SettingAct settings = openSettings();
        // Every page is opened from the same settings activity, so each click also shows that
        // settings is still open after the previous page started.
        assertTrue(open(settings, R.id.a_setting_account_mng) instanceof AccountMngAct);
        assertTrue(open(settings, R.id.a_setting_withdrawal_account) instanceof WithdrawalAccountAct);
        assertTrue(open(settings, R.id.a_setting_withdrawal_live_platform) instanceof LivePlatformAct);
        H5PageActivity about = open(settings, R.id.a_setting_about_us);
        assertEquals(app.getString(R.string.app_name), text(about, R.id.wg_action_bar_title));
        WgSwipeWebView web = about.findViewById(R.id.a_h5_webview);
        // The about page loads its help URL into the web view wrapped by the swipe view.
        assertEquals("http://api.app.example/api/page/help/about", shadowOf(web.getvWebView()).getLastLoadedUrl());

        // Read before logging out so the test can then check that the backend no longer knows the
        // session token.
        String token = Backend.str(user, "userToken");
        click(page(settings), R.id.a_setting_exit);
        assertTrue(settings.isFinishing());
        until(() -> !app.isLoggedIn());
        assertTrue(next() instanceof LoginAct);
        assertNull(backend.users.byToken(token));
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsTheNewerVersion() throws Exception {
        existingUser(PHONE, null, 0);
        SettingAct settings = openSettings();
        // With no latestVersion set on the backend, the check reports that the app is up to date.
        assertEquals("已经是最新版本", toast(page(settings), R.id.a_setting_update_check));

        byte[] apk = new byte[40 * 1024];
        // A fixed seed of 5 fills the 40 KiB file with the same bytes on every run, so the
        // downloaded copy can be compared byte for byte.
        new Random(5).nextBytes(apk);
        backend.files.put("woaixing-2.apk", apk);
        backend.latestVersion = new JsonObject();
        backend.latestVersion.addProperty("version", 2);
        backend.latestVersion.addProperty("updateContent", "修复了一些问题");
        backend.latestVersion.addProperty("downloadUrl", "woaixing-2.apk");
        click(page(settings), R.id.a_setting_update_check);
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ask.getContentView().getText().toString());

        // Robolectric does not run started services; the one the dialog starts is made here
        Robolectric.setupService(EasyDownloadService.class);
        // The positive button accepts the update and starts the download.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        later(500);
        until(() -> !progress.isShowing());
        // The download is saved under the app's name plus ".apk" in the download directory, not
        // under the backend file name.
        File file = new File(AppConstants.DOWNLOAD_DIR, app.getString(R.string.app_name) + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void accountSecurityShowsWhatIsBound() {
        existingUser(PHONE, EMAIL, 0);
        // QQ is set while WeChat and Weibo are not, so the test covers both a bound row and the
        // "未设置" text.
        user.addProperty("qq", "10086");
        AccountMngAct account = openAccount();
        assertEquals(PHONE, subtitle(account, R.id.a_account_mng_mobile));
        assertEquals(EMAIL, subtitle(account, R.id.a_account_mng_email));
        assertEquals("未设置", subtitle(account, R.id.a_account_mng_wechat));
        assertEquals("未设置", subtitle(account, R.id.a_account_mng_weibo));
        assertEquals("10086", subtitle(account, R.id.a_account_mng_qq));
    }

    @Test
    public void changedPasswordLogsInAfterwards() {
        existingUser(PHONE, null, 0);
        View page = page(open(openAccount(), R.id.a_account_mng_psw));
        type(page, R.id.a_psw_modify_psw_old, "secret1");
        type(page, R.id.a_psw_modify_psw_new, "newpass1");
        type(page, R.id.a_psw_modify_psw_confirm, "newpass1");
        assertEquals("密码修改成功", toast(page, R.id.a_psw_modify_confirm));
        // A successful change logs the user out and leads to the login page.
        assertFalse(app.isLoggedIn());
        LoginAct login = next();
        // The same login page is used twice: the old password is refused and leaves the page open,
        // then the new one logs in.
        assertFalse(login(login, PHONE, "secret1"));
        assertTrue(login(login, PHONE, "newpass1"));
    }

    /** Binds a first phone or e-mail on its page, then changes it: the bound one's code, then the new one's. */
    private void bindThenChange(int row, String prefix, String kind, String first, String second) {
        // The account starts without this kind of contact, so the first visit to the row is a
        // plain bind: type the value, enter its code, commit.
        AccountMngAct account = openAccount();
        assertEquals("未设置", subtitle(account, row));
        View bind = page(open(account, row));
        type(bind, id(prefix + "_account"), first);
        enterCode(bind, prefix, kind + ":" + first);
        click(bind, id(prefix + "_commit"));
        until(() -> first.equals(subtitle(account, row)));
        assertEquals(first, Backend.str(user, kind));

        // On the second visit the bound value can't be edited; the page asks for the current
        // value's code and, once that is accepted, finishes and opens a page for the new value.
        Activity check = open(account, row);
        assertFalse(check.findViewById(id(prefix + "_account")).isEnabled());
        enterCode(page(check), prefix, kind + ":" + first);
        click(page(check), id(prefix + "_commit"));
        until(check::isFinishing);
        View change = page(next());
        type(change, id(prefix + "_account"), second);
        enterCode(change, prefix, kind + ":" + second);
        click(change, id(prefix + "_commit"));
        // The row updates to the new value only after its own code is accepted on the change page.
        until(() -> second.equals(subtitle(account, row)));
        assertEquals(second, Backend.str(user, kind));
    }

    @Test
    public void phoneIsBoundThenChangedWithTheCodes() {
        existingUser(null, EMAIL, 0);
        // The user has only an e-mail, so login uses the e-mail and the mobile row begins unset.
        bindThenChange(R.id.a_account_mng_mobile, "a_bind_mobile", "phone", "13900001111", "13900002222");
    }

    @Test
    public void emailIsBoundThenChangedWithTheCodes() {
        existingUser(PHONE, null, 0);
        bindThenChange(R.id.a_account_mng_email, "a_bind_email", "email", "one@example.com", "two@example.com");
    }

    @Test
    public void wechatWeiboAndQqIdsAreSaved() {
        existingUser(PHONE, null, 0);
        AccountMngAct account = openAccount();
        int[] rows = {R.id.a_account_mng_wechat, R.id.a_account_mng_weibo, R.id.a_account_mng_qq};
        // rows, fields and ids line up by index: the row clicked, the field of `user` it writes
        // and the id typed.
        String[] fields = {"wechat", "weibo", "qq"}, ids = {"wx_star", "star_weibo", "10086"};
        for (int i = 0; i < rows.length; i++) {
            Activity set = open(account, rows[i]);
            type(page(set), R.id.a_bind_gam_account, ids[i]);
            click(page(set), R.id.a_bind_gam_confirm);
            until(set::isFinishing);
            // Lets the account page apply the saved id after the bind page finishes, before its
            // subtitle is read.
            idle();
            assertEquals(ids[i], subtitle(account, rows[i]));
            assertEquals(ids[i], Backend.str(user, fields[i]));
        }
    }

    /** Opens the bind sheet of the withdrawal accounts and picks the Alipay or bank card entry. */
    private <T extends Activity> T pickAccountKind(WithdrawalAccountAct accounts, int entry) {
        // The bind button is clicked only once the account content is visible, that is after the
        // accounts have loaded.
        until(() -> accounts.findViewById(R.id.a_withdrawal_content).getVisibility() == View.VISIBLE);
        click(page(accounts), R.id.a_withdrawal_bind);
        // The bind sheet is the latest dialog; clicking its entry starts the matching bind page.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        idle();
        return next();
    }

    @Test
    public void alipayAccountIsAddedAndListed() {
        existingUser(PHONE, null, 0);
        SettingAct settings = openSettings();
        WithdrawalAccountAct accounts = open(settings, R.id.a_setting_withdrawal_account);
        View alipay = page(pickAccountKind(accounts, R.id.dlg_bind_account_alipay));
        type(alipay, R.id.a_bind_alipay_account_name, "星星");
        type(alipay, R.id.a_bind_alipay_num, "star@alipay.com");
        assertEquals("绑定支付宝账号成功！", toast(alipay, R.id.a_bind_alipay_commit));
        idle();
        // After the bind, the withdrawal account page shows the new account without being opened
        // again.
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.a_withdrawal_account).getVisibility());
        assertEquals("支付宝支付", text(accounts, R.id.a_withdrawal_account_title));

        WithdrawalAccountAct again = open(settings, R.id.a_setting_withdrawal_account);
        until(() -> "支付宝支付".equals(text(again, R.id.a_withdrawal_account_title)));
        // Opened again, the page shows the saved account and hides the bind button.
        assertEquals(View.GONE, again.findViewById(R.id.a_withdrawal_bind).getVisibility());
        // The user has no other pay account, so the one just bound is the first row.
        JsonObject saved = backend.table("payAccounts").get(0);
        assertEquals("star@alipay.com", Backend.str(saved, "openId"));
        assertEquals("星星", Backend.str(saved, "openName"));
    }

    @Test
    public void bankCardFromTheBankListIsAddedAndListed() {
        existingUser(PHONE, null, 0);
        SettingAct settings = openSettings();
        WithdrawalAccountAct accounts = open(settings, R.id.a_setting_withdrawal_account);
        Activity card = pickAccountKind(accounts, R.id.dlg_bind_account_bank_card);
        Activity banks = open(card, R.id.a_bind_bank_name);
        RecyclerView list = banks.findViewById(R.id.a_bank_list_list);
        // The third bank in the list is used, so at least three rows must be shown.
        until(() -> list.getChildCount() > 2);
        list.getChildAt(2).performClick();
        idle();
        assertTrue(banks.isFinishing());
        // Picking a bank closes the list and writes the bank's name into the bind page.
        assertEquals("中信银行", text(card, R.id.a_bind_bank_name));
        type(page(card), R.id.a_bind_bank_account_name, "星星");
        type(page(card), R.id.a_bind_bank_num, "6222020012345678");
        assertEquals("绑定银行卡账号成功！", toast(page(card), R.id.a_bind_bank_commit));
        idle();
        assertEquals("中信银行", text(accounts, R.id.a_withdrawal_account_title));

        WithdrawalAccountAct again = open(settings, R.id.a_setting_withdrawal_account);
        until(() -> "中信银行".equals(text(again, R.id.a_withdrawal_account_title)));
        // The detail text is built from the card number's last four digits: 6222020012345678 gives
        // 5678.
        assertEquals("尾号5678储蓄卡", text(again, R.id.a_withdrawal_account_detail));
    }

    @Test
    public void withdrawalToTheSavedAccountLowersTheBalance() {
        existingUser(PHONE, null, 100);
        alipayAccount();
        WithdrawalAct withdrawal = openWithdrawal();
        type(page(withdrawal), R.id.a_withdrawal_money, "30");
        assertEquals("提现申请成功", toast(page(withdrawal), R.id.a_withdrawal_commit));
        assertTrue(withdrawal.isFinishing());
        // 100 minus the 30 withdrawn leaves 70.
        assertEquals(70, Payments.balance(user), 0);
        List<JsonObject> withdrawals = backend.table("withdrawals");
        assertEquals(1, withdrawals.size());
        // The withdrawal records the Alipay openId as the account it pays to.
        assertEquals("star@alipay.com", Backend.str(withdrawals.get(0), "accountId"));
        assertEquals(30, withdrawals.get(0).get("applyAmount").getAsDouble(), 0);
    }

    @Test
    public void livePlatformAccountIsBoundAndListed() {
        existingUser(PHONE, null, 0);
        SettingAct settings = openSettings();
        RecyclerView list = ((LivePlatformAct) open(settings, R.id.a_setting_withdrawal_live_platform)).findViewById(R.id.a_live_platform_list);
        // Row 1 is used, so at least two platforms must be listed.
        until(() -> list.getChildCount() > 1);
        assertEquals("未设置", subtitle(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        idle();
        Activity bind = next();
        // Row 1 opens the binding page whose title is "设置虎牙".
        assertEquals("设置虎牙", text(bind, R.id.wg_action_bar_title));
        type(page(bind), R.id.a_live_platform_binding_nickname, "星星直播");
        type(page(bind), R.id.a_live_platform_binding_account, "88886666");
        assertEquals("保存直播平台账号成功！", toast(page(bind), R.id.a_live_platform_binding_confirm));
        idle();
        assertEquals("星星直播", subtitle(list.getChildAt(1)));

        RecyclerView again = ((LivePlatformAct) open(settings, R.id.a_setting_withdrawal_live_platform)).findViewById(R.id.a_live_platform_list);
        until(() -> again.getChildCount() > 1 && "星星直播".equals(subtitle(again.getChildAt(1))));
        // Row 0 stays unset, so the save changed only the chosen platform.
        assertEquals("未设置", subtitle(again.getChildAt(0)));
    }

    @Test
    public void wrongCodesAndAWrongOldPasswordAreRefused() {
        existingUser(PHONE, null, 0);
        AccountMngAct account = openAccount();
        View check = page(open(account, R.id.a_account_mng_mobile));
        // The real code is requested first, so a code exists and the countdown has started, then
        // it is overwritten with a different one.
        type(check, R.id.a_bind_mobile_code, wrong(enterCode(check, "a_bind_mobile", "phone:" + PHONE)));
        assertEquals("验证码错误", toast(check, R.id.a_bind_mobile_commit));
        // With the current phone's code refused, no change page is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        View email = page(open(account, R.id.a_account_mng_email));
        type(email, R.id.a_bind_email_account, EMAIL);
        type(email, R.id.a_bind_email_code, wrong(enterCode(email, "a_bind_email", "email:" + EMAIL)));
        assertEquals("验证码错误", toast(email, R.id.a_bind_email_commit));
        // A refused code leaves the user without any e-mail.
        assertFalse(user.has("email"));

        View psw = page(open(account, R.id.a_account_mng_psw));
        type(psw, R.id.a_psw_modify_psw_old, "wrong11");
        type(psw, R.id.a_psw_modify_psw_new, "newpass1");
        type(psw, R.id.a_psw_modify_psw_confirm, "newpass1");
        assertEquals("原密码错误", toast(psw, R.id.a_psw_modify_confirm));
        // A wrong old password neither logs the user out nor changes the stored password.
        assertTrue(app.isLoggedIn());
        assertEquals("secret1", Backend.str(user, "password"));
    }

    @Test
    public void withdrawalOfADecimalOrOverTheBalanceIsRefused() {
        existingUser(PHONE, null, 100);
        alipayAccount();
        WithdrawalAct withdrawal = openWithdrawal();
        // A decimal amount is refused by the app before anything is sent.
        type(page(withdrawal), R.id.a_withdrawal_money, "12.5");
        assertEquals("请正确输入提现金额", toast(page(withdrawal), R.id.a_withdrawal_commit));
        type(page(withdrawal), R.id.a_withdrawal_money, "150");
        // 150 is more than the 100 balance the app has loaded, so the app refuses it.
        assertEquals("账户金额不足", toast(page(withdrawal), R.id.a_withdrawal_commit));

        // spent elsewhere meanwhile: the app still knows 100, the backend refuses
        user.addProperty("balance", 20);
        type(page(withdrawal), R.id.a_withdrawal_money, "50");
        // 50 is within the app's stale 100 but over the backend's new 20, so the refusal comes
        // from the backend and the page stays open.
        assertEquals("余额不足", toast(page(withdrawal), R.id.a_withdrawal_commit));
        assertFalse(withdrawal.isFinishing());
        assertEquals(20, Payments.balance(user), 0);
        // None of the refused attempts left a withdrawal record.
        assertTrue(backend.table("withdrawals").isEmpty());
    }
}
