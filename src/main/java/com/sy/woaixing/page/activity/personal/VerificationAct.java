/*
 * Collects a real name, an ID card number and photos of both card sides, then submits them for
 * identity verification. Each photo is size-checked in onListLoaded, routed by pickTarget to its
 * upload method and uploaded to Qiniu at once. The resulting URL is kept in frontImageUrl or
 * backImageUrl, which submit checks before sending. When a UserVerifyInfo arrives through
 * onReceiveData, initData prefills the form from it and builds a rejection dialog. A successful
 * submit posts EventBase(1128) on the default EventBus and closes the page.
 */
package com.sy.woaixing.page.activity.personal;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.R;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.io.File;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.ImageUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wk.img.capture.ImageCaptureManager;

public class VerificationAct extends BaseActivity {

    /**
     * Request code passed to submitIndividualVerify and matched in onHttpCallBack.
     */
    private final int requestCode = 1;

    // 0: front side of the ID card, 1: back side
    private int pickTarget;

    /**
     * Earlier verification record. It is null when the page opens without data, which initData
     * treats as a first submission.
     */
    private UserVerifyInfo userVerifyInfo;

    @BindView(id = R.id.a_verification_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_verification_name)
    private EditText nameEdit;
    @BindView(id = R.id.a_verification_idcard)
    private EditText idCardEdit;

    @BindView(id = R.id.a_verification_zhengmian, click = true)
    private WgImageView frontImage;
    @BindView(id = R.id.a_verification_zhengmian_add)
    private ImageView frontAddIcon;

    @BindView(id = R.id.a_verification_fanmian, click = true)
    private WgImageView backImage;
    @BindView(id = R.id.a_verification_fanmian_add)
    private ImageView backAddIcon;

    @BindView(id = R.id.a_verification_commint, click = true)
    private TextView submitText;

    /**
     * Values sent by submit. The two URLs are null until initData or an upload sets them, and
     * become "" after a failed upload.
     */
    private String realName;
    private String idCardNo;
    private String frontImageUrl;
    private String backImageUrl;

    @Override
    public void onReceiveData(String action, Object... data) {
        super.onReceiveData(action, data);

        // Without data, userVerifyInfo stays null instead of the cast reading a missing element.
        if (data != null && data.length > 0) {
            userVerifyInfo = (UserVerifyInfo) data[0];
        }
    }

    @Override
    public void onHttpCallBack(int connectType, int reqCode, String response, Object requestParams, HttpResult httpResult) {
        super.onHttpCallBack(connectType, reqCode, response, requestParams, httpResult);

        if (connectType == HttpHelper.SUCCESS) {
            switch (reqCode) {
                case requestCode:
                    ViewUtil.showToast(context, "身份认证已经提交成功");
                    // Subscribers to the default bus receive this event type; it is posted after
                    // the toast and before goBack closes the page.
                    EventBus.getDefault().post(new EventBase(1128));
                    goBack();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Checks the trimmed name, the trimmed ID number, the front URL and the back URL in that
     * order. It stops at the first empty one with its own toast, so one message shows at a time,
     * and it sends the request only when all four are non-empty.
     */
    private void submit() {
        realName = nameEdit.getText().toString().trim();
        idCardNo = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ViewUtil.showToast(context, "请正确输入姓名");
            return;
        }

        if (TextUtils.isEmpty(idCardNo)) {
            ViewUtil.showToast(context, "请正确输入身份证号");
            return;
        }

        // An upload still in progress has not set its URL yet. Submitting then is refused if the
        // field is null, or sends the URL that initData loaded.
        if (TextUtils.isEmpty(frontImageUrl)) {
            ViewUtil.showToast(context, "请上传身份证正面照片");
        } else if (TextUtils.isEmpty(backImageUrl)) {
            ViewUtil.showToast(context, "请上传身份证反面照片");
        } else {
            UserApi.getInstance(context).submitIndividualVerify(requestCode, realName, idCardNo, frontImageUrl, backImageUrl, getHttpHelper());
        }
    }

    @Override
    public void onListLoaded(List<String> uriList) {
        super.onListLoaded(uriList);
        // Only the first path is used. When either dimension is below 268 the image is refused and
        // neither side's state changes.
        int[] size = ImageUtil.getImageSize(uriList.get(0));
        if (size[0] < 268 || size[1] < 268) {
            ViewUtil.showToast(context, "图片尺寸不可小于268x268");
        } else {
            // pickTarget was set in onClick just before the album opened, so it tells which side
            // this image belongs to.
            if (pickTarget == 0) {
                uploadFrontImage(uriList.get(0));
            } else if (pickTarget == 1) {
                uploadBackImage(uriList.get(0));
            }
        }
    }

    /**
     * Copies the image to a cache file and uploads it under "img_<now>_<dim0>_<dim1>", built from
     * the copy's size. The local image shows at once with the add icon hidden. complete later
     * stores fileHost + key, or on failure clears the URL and image and shows the icon again so
     * the side can be picked again.
     */
    private void uploadFrontImage(String localPath) {
        File fp = new File(localPath);

        // The front side's cache file is also the avatar cache file; the back side has its own, so
        // picking the second side while the first is still uploading leaves the first side's file.
        String targetPath = AppConstants.avatarDir + "0";
        FileUtils.copyFile(fp.getAbsolutePath(), targetPath);

        File sfp = new File(targetPath);
        int[] size = ImageUtil.getImageSize(targetPath);

        String key = "img_" + DateFormatter.now() + "_" + size[0] + "_" + size[1];

        QiniuUploader.getInstance(context).upload(sfp, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    frontImageUrl = AppConstants.fileHost + key;
                } else {
                    frontImageUrl = "";
                    frontImage.setImageBitmap(null);
                    ViewUtil.showToast(context, "上传身份证正面照失败，请重新上传！");
                    frontAddIcon.setVisibility(View.VISIBLE);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));

        frontImage.setImgUrl(localPath);
        frontAddIcon.setVisibility(View.GONE);
    }

    /**
     * Same steps as uploadFrontImage for the back side, using cache file avatarDir + "1" and
     * backImageUrl.
     */
    private void uploadBackImage(String localPath) {
        File fp = new File(localPath);

        String targetPath = AppConstants.avatarDir + "1";
        FileUtils.copyFile(fp.getAbsolutePath(), targetPath);

        File sfp = new File(targetPath);
        int[] size = ImageUtil.getImageSize(targetPath);

        String key = "img_" + DateFormatter.now() + "_" + size[0] + "_" + size[1];

        QiniuUploader.getInstance(context).upload(sfp, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    backImageUrl = AppConstants.fileHost + key;
                } else {
                    // An empty URL makes submit refuse until a new back photo uploads.
                    backImageUrl = "";
                    backImage.setImageBitmap(null);
                    ViewUtil.showToast(context, "上传身份证反面照失败，请重新上传！");
                    backAddIcon.setVisibility(View.VISIBLE);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));

        backImage.setImgUrl(localPath);
        backAddIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitText) {
            submit();
        } else if (v == frontImage) {
            pickTarget = 0;
            // The album is opened without the page tag used by the avatar page, and pickTarget
            // records the side.
            ImageCaptureManager.getInstance(context).openAlbum(1, 0, 0);
        } else if (v == backImage) {
            // Same album call as the front side; only pickTarget differs.
            pickTarget = 1;
            ImageCaptureManager.getInstance(context).openAlbum(1, 0, 0);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int wedgetId) {
                // Only the left button is handled; initActionBar sets no right button.
                if (wedgetId == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        submitText.setText(userVerifyInfo != null ? "重新提交" : "提交审核");
        
        // Prefills from the earlier record. The stored image URLs count as uploaded, so a resubmit
        // without picking new photos sends them again.
        if (userVerifyInfo != null) {
            realName = userVerifyInfo.getVerifyTitle();
            idCardNo = userVerifyInfo.getIdcardNo();
            frontImageUrl = userVerifyInfo.getIdcardImage1();
            backImageUrl = userVerifyInfo.getIdcardImage2();

            submitText.setText("重新提交");

            nameEdit.setText(realName);
            idCardEdit.setText(idCardNo);

            frontImage.setImgUrl(frontImageUrl);
            backImage.setImgUrl(backImageUrl);

            // The dialog carries the stored reject reason, and its only button dismisses it.
            DlgUtils.buildDialogLeft(context, "认证被拒绝", userVerifyInfo.getRejectReason(), "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            submitText.setText("提交审核");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("个人实名认证");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Names the layout resource whose views the BindView fields refer to.
        layoutResId = R.layout.a_verification;
    }
}
