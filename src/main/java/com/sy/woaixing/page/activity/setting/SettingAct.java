/*
 * Settings menu that sends taps to the account, withdrawal, live-platform and about pages, toggles
 * notification sound and vibration, logs out, and checks for a new app version. The login state
 * decides whether the exit button and its dividers show, and whether the account pages open or
 * LoginAct opens instead. Each switch writes its state both to a static AppConstants field and to
 * preferences. The update check sends getClientVersion. On success, handleVersionResult compares
 * version codes and either forces an update through StartAct, offers an optional download dialog,
 * or reports that the app is current.
 */
package com.sy.woaixing.page.activity.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.VersionInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.login.StartAct;
import com.sy.woaixing.view.item.ItemSetting;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.PrefsUtil;
import lib.frame.util.ViewUtil;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.dlg.DownloadDlg;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgSwitchButton;

/**
 * @Title: 设置页Activity
 */
public class SettingAct extends BaseActivity {

    @BindView(id = R.id.a_setting_actionbar)
    private WgActionBar actionBar;
    @BindView(click = true, id = R.id.a_setting_account_mng)
    private ItemSetting accountMngItem; //账号管理
    @BindView(click = true, id = R.id.a_setting_withdrawal_account)
    private ItemSetting withdrawalAccountItem; //提现账户
    @BindView(click = true, id = R.id.a_setting_withdrawal_live_platform)
    private ItemSetting withdrawalPlatformItem; //直播平台
    @BindView(click = true, id = R.id.a_setting_update_check)
    private ItemSetting updateCheckItem; //检查更新
    @BindView(click = true, id = R.id.a_setting_about_us)
    private ItemSetting aboutUsItem; //关于我们
    @BindView(id = R.id.a_setting_voice_switch)
    private WgSwitchButton voiceSwitch; //声音开关
    @BindView(id = R.id.a_setting_vibrate_switch)
    private WgSwitchButton vibrateSwitch; //震动开关
    @BindView(click = true, id = R.id.a_setting_exit)
    private TextView exitButton; //退出
    @BindView(id = R.id.a_setting_exit_divider0)
    private View exitDividerTop; //退出分隔线
    @BindView(id = R.id.a_setting_exit_divider1)
    private View exitDividerBottom;

    /**
     * Request ids that onHttpCallBack uses to tell the logout reply apart from the version-check
     * reply.
     */
    private final int logoutRequestCode = 1, updateRequestCode = 2;

    private VersionInfo versionInfo;
    /**
     * Created the first time the user accepts an update, then reused for later downloads on this
     * page.
     */
    private DownloadDlg downloadDialog;

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case logoutRequestCode: //退出登录
                    // app.logout runs only after the server reports success for the logout
                    // request.
                    app.logout();
                    break;
                case updateRequestCode: //获取最新版本
                    handleVersionResult(httpResult);
                    break;
            }
        } else {
            // Any non-success reply to the version check shows "当前已是最新版本", so a failed request
            // gives the same message as having no update.
            switch (reqId) {
                case updateRequestCode:
                    ViewUtil.showToast(context, "当前已是最新版本");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == exitButton) {
            //退出登录
            UserApi.getInstance(context).logout(logoutRequestCode, getHttpHelper());
            // The page closes right after the logout request is sent, without waiting for the
            // reply handled in onHttpCallBack.
            goBack();
        } else if (v == accountMngItem) {
            //账号管理
            openPage(app.isLoggedIn() ? AccountMngAct.class : LoginAct.class);
        } else if (v == withdrawalAccountItem) {
            //提现账号
            openPage(app.isLoggedIn() ? WithdrawalAccountAct.class : LoginAct.class);
        } else if (v == updateCheckItem) {
            //检测更新
            UserApi.getInstance(context).getClientVersion(updateRequestCode, getHttpHelper());
        } else if (v == aboutUsItem) {
            //关于我们
            app.openH5PageWithTitle("http://api.app.example/api/page/help/about", getString(R.string.app_name));
        } else if (v == withdrawalPlatformItem) {
            // Unlike the two account items above, this page opens without a login check.
            openPage(LivePlatformAct.class);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int index) {
                switch (index) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                }
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0, so initData can restore the switch by testing for 1. The value
                // is saved under preference key "SP5", and the static field is updated for the
                // running process.
                AppConstants.noticeSound = isChecked ? 1 : 0;
                PrefsUtil.getInstance(context).putInt("SP5", AppConstants.noticeSound);
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern for vibration, saved under preference key "SP6".
                AppConstants.noticeVibrate = isChecked ? 1 : 0;
                PrefsUtil.getInstance(context).putInt("SP6", AppConstants.noticeVibrate);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("设置");

        // The exit button and both divider lines use the same login test, so they appear or
        // disappear together.
        exitButton.setVisibility(app.isLoggedIn() ? View.VISIBLE : View.GONE);
        exitDividerTop.setVisibility(app.isLoggedIn() ? View.VISIBLE : View.GONE);
        exitDividerBottom.setVisibility(app.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        accountMngItem.setData(0, "账号管理", "");
        withdrawalAccountItem.setData(0, "提现账户", "");
        withdrawalPlatformItem.setData(0, "直播平台", "");
        updateCheckItem.setData(0, "检查更新", "");
        aboutUsItem.setData(0, "关于我们", "");
        // Each switch mirrors its static flag, and only the value 1 counts as on.
        voiceSwitch.setChecked(AppConstants.noticeSound == 1);
        vibrateSwitch.setChecked(AppConstants.noticeVibrate == 1);
    }

    /**
     * 版本检测返回结果
     */
    private void handleVersionResult(final HttpResult result) {
        // The result is cast directly to VersionInfo. It is also kept in a field so the download
        // click listener can read the download URL later.
        versionInfo = (VersionInfo) result.getResults();
        // Compares the installed versionCode with the server version. For example, installed 12
        // against server 13 enters the update branch, while 13 against 13 shows the latest-version
        // toast.
        if (app.getPackageInfo().versionCode < versionInfo.getVersion()) {
            // getMustUpdate() == 1 selects the forced path: app.finishActsExcept is called with
            // "StartAct", then StartAct is opened with the version info under "INTENT_TAG", and no
            // dialog is shown.
            if (versionInfo.getMustUpdate() == 1) {
                //需要强制更新
                app.finishActsExcept(new String[]{"StartAct"});
                openPage(StartAct.class, "INTENT_TAG", new Object[]{versionInfo});
                return;
            }

            // Optional update: the cancel button only dismisses the dialog.
            DlgUtils.buildDialogNoView(
                    context,
                    getString(R.string.version_update),
                    versionInfo.getUpdateContent(),
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.update_immediately), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Downloads from versionInfo's URL into AppConstants.DOWNLOAD_DIR,
                            // using the app name plus ".apk" as the file name.
                            if (downloadDialog == null) {
                                downloadDialog = new DownloadDlg(context);
                            }
                            downloadDialog.startDownload(getString(R.string.downloading), versionInfo.getDownloadUrl(), AppConstants.DOWNLOAD_DIR, getString(R.string.app_name) + ".apk");
                        }
                    }
            );
        } else {
            ViewUtil.showToast(context, "已经是最新版本");
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_setting;
    }
}
