/*
 * Shows the launch screen, restores the saved app config and any start image whose time window
 * covers now, then asks the server for a fresh config and fresh start pages and opens the main
 * page after a fixed delay. Server replies overwrite the stored rows, so a new start image is
 * first seen on a later launch, while a new config is applied at once. When a VersionInfo arrives
 * with the page's data, none of this runs: the page only offers the forced update dialog and never
 * moves on.
 */
package com.sy.woaixing.page.activity.login;

import android.content.DialogInterface;
import android.os.Message;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.bean.StartPageInfo;
import com.sy.woaixing.bean.VersionInfo;
import com.sy.woaixing.db.dao.AppConfigDao;
import com.sy.woaixing.db.dao.StartPageDao;
import com.sy.woaixing.page.activity.main.MainAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.PrefsUtil;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.dlg.DownloadDlg;

/**
 * 启动页：读出保存的 app 配置和启动图，向后台更新它们，然后进入主页面。
 * 设置页发现必须更新的版本时带着 VersionInfo 打开本页，只能下载新版本。
 */
public class StartAct extends BaseActivity {

    /**
     * Request ids passed to UserApi; onHttpCallBack tells the two replies apart by them.
     */
    private static final int REQ_CONFIG = 1;
    private static final int REQ_START_PAGES = 2;
    /**
     * Handler message that ends the splash; initData sends it with a 1500 ms delay.
     */
    private static final int MSG_OPEN_MAIN = 1;

    @BindView(id = R.id.a_start_image)
    private WgImageView startImage;

    private VersionInfo versionInfo;

    @Override
    public void onReceiveData(String key, Object[] values) {
        super.onReceiveData(key, values);
        // Only a VersionInfo as the first value switches the page to update mode; initData reads
        // this field, and any other data is ignored here.
        if (values != null && values.length > 0 && values[0] instanceof VersionInfo) {
            versionInfo = (VersionInfo) values[0];
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_start;
    }

    @Override
    protected void initData() {
        super.initData();
        // Returning here skips the delayed message, so the main page is never opened in update
        // mode.
        if (versionInfo != null) {
            showUpdate();
            return;
        }
        // 设置页保存的新消息提示音、振动开关
        AppConstants.noticeSound = PrefsUtil.getInstance(context).getInt("SP5", 1);
        AppConstants.noticeVibrate = PrefsUtil.getInstance(context).getInt("SP6", 1);
        List<AppConfigInfo> configs = AppConfigDao.getInstance(context).findAll();
        // Only the first stored config is used; with an empty table the app keeps whatever config
        // it already has.
        if (!configs.isEmpty()) {
            app.setAppConfig(configs.get(0));
        }
        // Each page whose start and end times include now sets the image, so when several match,
        // the last one in the list wins; with none, the layout's default image stays.
        for (StartPageInfo page : StartPageDao.getInstance(context).findAll()) {
            long now = System.currentTimeMillis();
            if (page.getStartDatetime() <= now && now <= page.getEndDatetime()) {
                startImage.setImgUrl(page.getCover());
            }
        }
        UserApi.getInstance(context).getAppConfig(REQ_CONFIG, getHttpHelper());
        UserApi.getInstance(context).getStartPages(REQ_START_PAGES, getHttpHelper());
        // The main page opens after 1.5 s whether or not the requests above have answered.
        handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, 1500);
    }

    /**
     * 必须更新：只能下载新版本
     */
    private void showUpdate() {
        // Passing null for the second button and turning off cancel leaves the download as the
        // only way out of the dialog.
        DlgUtils.buildDialogNoView(context, getString(R.string.version_update), versionInfo.getUpdateContent(), null, null,
                getString(R.string.update_immediately), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadDlg(context).startDownload(getString(R.string.downloading), versionInfo.getDownloadUrl(),
                                AppConstants.DOWNLOAD_DIR, getString(R.string.app_name) + ".apk");
                    }
                }).setCancelable(false);
    }

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        if (msg.what == MSG_OPEN_MAIN) {
            // Calling goBack after openPage closes the splash, so Back from the main page does not
            // return here.
            openPage(MainAct.class);
            goBack();
        }
    }

    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(flag, key, result, obj, httpResult);
        if (flag != HttpHelper.SUCCESS) {
            return;
        }
        if (key == REQ_CONFIG) {
            AppConfigInfo config = (AppConfigInfo) httpResult.getResults();
            app.setAppConfig(config);
            // Deleting before inserting keeps a single config row, which initData reads as the
            // first entry.
            AppConfigDao.getInstance(context).deleteAll();
            AppConfigDao.getInstance(context).insert(config);
        } else if (key == REQ_START_PAGES) {
            // The stored list is replaced as a whole, so pages the server no longer returns are
            // dropped.
            StartPageDao.getInstance(context).deleteAll();
            for (StartPageInfo page : (List<StartPageInfo>) httpResult.getResults()) {
                StartPageDao.getInstance(context).insert(page);
            }
        }
    }
}
