/*
 * Collects a new task's title, content, optional image, deadline, gender requirement, reward,
 * deposit and an SMS-verified contact number, then sends them to DemandOrderApi.saveDemand. Picker
 * dialogs write straight into their labels. The task type and country code arrive back through
 * dispatchEvent and are kept in fields. An SMS request starts a one-second countdown driven by
 * handler messages with what 1 through handleEvent, and countdownSeconds equal to 60 marks that no
 * countdown is running. A picked album image is size-checked, compressed and uploaded to Qiniu,
 * and its returned key is submitted with the task; a successful submit posts an EventBus event and
 * closes the page.
 */
package com.sy.woaixing.page.activity.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.country.CountryActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.QiniuUploader;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppConstants;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PostTypeInfo;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgThreeSelector;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.ImageUtil;
import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import wk.img.capture.ImageCaptureManager;

/**
 * 发布任务
 */
public class PostTaskAct extends BaseActivity {

    // ==============================================================================================控件
    @BindView(id = R.id.a_post_task_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_post_task_title)
    private EditText titleEdit;

    @BindView(id = R.id.a_post_task_title_count)
    private TextView titleCountText;

    @BindView(id = R.id.a_post_task_content)
    private EditText contentEdit;

    @BindView(click = true, id = R.id.a_post_task_task_type)
    private LinearLayout taskTypeLayout;

    @BindView(id = R.id.a_post_task_task_type_str)
    private TextView taskTypeText;

    @BindView(click = true, id = R.id.a_post_task_attachment)
    private LinearLayout attachmentLayout;

    @BindView(click = true, id = R.id.a_post_task_content_img)
    private ImageButton contentImageButton;

    @BindView(click = true, id = R.id.a_post_task_deadline)
    private LinearLayout deadlineLayout;

    @BindView(id = R.id.a_post_task_deadline_time)
    private TextView deadlineText;

    @BindView(click = true, id = R.id.a_post_task_cut_off)
    private LinearLayout cutOffLayout;

    @BindView(id = R.id.a_post_task_cut_off_time)
    private TextView cutOffText;

    @BindView(id = R.id.a_post_task_sex_selector)
    private WgThreeSelector sexSelector;

    @BindView(id = R.id.a_post_task_min_amount)
    private EditText minAmountInput;

    @BindView(id = R.id.a_post_task_bid_deposit_amount)
    private EditText bidDepositInput;

    @BindView(click = true, id = R.id.a_post_task_area_zone)
    private TextView areaZoneText;

    @BindView(id = R.id.a_post_task_account)
    private EditText accountInput;

    @BindView(id = R.id.a_post_task_code)
    private EditText codeInput;

    @BindView(click = true, id = R.id.a_post_task_get_code)
    private TextView getCodeText;

    @BindView(click = true, id = R.id.a_post_task_next_step)
    private TextView nextStepText;

    @BindView(click = true, id = R.id.a_post_task_next_step)
    private TextView submitText;

    // ==============================================================================================变量
    private String titleStr;
    private String contentStr;
    /**
     * Stays empty until an upload completes successfully and is reset to empty when an upload
     * fails, so submit sends an empty key when no image is attached.
     */
    private String imageKey = ""; // 上传图片后返回的Key
    /**
     * Overwritten in submit from deadlineText, whose text initData sets to today's date and the
     * date picker replaces.
     */
    private String deadlineStr = ""; // 默认今天
    /**
     * Replaced by event 1104 from the country page, and sent with both the SMS request and the
     * task submission.
     */
    private String countryCode = "+86";
    private String phoneStr = "";
    private String codeStr = "";
    private String minAmountStr = "";
    private String bidDepositStr;
    /**
     * Written only by the sex selector listener; the empty default matches the selector's initial
     * position 2 set in initData.
     */
    private String sexValue = ""; // 1-男 0-女 ""-不限

    /**
     * Set when the activity object is created and never reassigned; it is both the date picker's
     * initial day and its minimum.
     */
    private Date selectedDate = new Date();

    /**
     * Stays null until event 1108 delivers a selection, and submit refuses to send while it is
     * null.
     */
    private PostTypeInfo taskType; // 任务类型

    /**
     * A value of 60 means idle: sendVerifyCode acts only at this value, and handleEvent restores
     * it once the countdown passes zero.
     */
    private int countdownSeconds = 60; // 发送验证码倒计时
    /**
     * The request ids let onHttpCallBack tell the SMS response from the submit response.
     */
    private final int sendCodeReqId = 1;
    private final int submitReqId = 2;
    private final int taskTypeCode = 1;

    /**
     * Each what-1 message lowers the counter and posts itself again one second later. After a
     * successful send the label reads 60s, then 59s down to 0s. The message that takes the counter
     * to -1 restores 60 and the original label, which ends the loop.
     */
    @Override
    public void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case 1: // 获取验证码后减少秒数
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    getCodeText.setText(countdownSeconds + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    countdownSeconds = 60;
                    getCodeText.setText("获取验证码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {

        // Taps during a countdown are ignored. The phone check uses the untrimmed input, and the
        // countdown starts only in the success callback, so a failed send leaves the button usable
        // at once.
        if (countdownSeconds == 60) {
            phoneStr = accountInput.getText().toString();
            if (TextUtil.isPhone(phoneStr)) {
                UserApi.getInstance(context).sendSmsCode(sendCodeReqId, phoneStr, countryCode, getHttpHelper());
            } else {
                ViewUtil.showToast(context, "请正确输入手机号码");
            }
        }
    }

    /**
     * 发布成功
     */
    private void onPublishSuccess(HttpResult httpResult) {
        // 成功后刷新发布的任务列表
        EventBus.getDefault().post(new EventBase(1131));

        goBack();
    }

    // ==============================================================================================请求回调
    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // Any resultType other than HttpHelper.SUCCESS reaches only the submit failure branch below.
        if (resultType == HttpHelper.SUCCESS) {
            // The countdown starts here rather than in sendVerifyCode, so it runs only after the
            // server accepts the SMS request.
            switch (reqId) {
                case sendCodeReqId: // 发送验证码成功
                    ViewUtil.showToast(context, "验证码已发送，请查收。");
                    getCodeText.setText(countdownSeconds + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case submitReqId: // 提交
                    onPublishSuccess(httpResult);
                    break;
                default:
                    break;
            }
        } else {
            switch (reqId) { // 用户未认证
                case submitReqId:
                    // On a failed submit only code 1023 is acted on: this page closes and
                    // VerificationAct opens. Any other failure code takes no action in this
                    // method.
                    if (httpResult.getCode() == 1023) {
                        goBack();
                        openPage(VerificationAct.class);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // ==============================================================================================点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == deadlineLayout) { // 截止日期
            showDatePicker();
        } else if (v == cutOffLayout) { // 截止时间
            showCutOffPicker();
        } else if (v == contentImageButton) { // 图片
            // The image chosen in the album is received by onListLoaded.
            ImageCaptureManager.getInstance(context).openAlbum(1, 1, 1);
        } else if (v == taskTypeLayout) { // 类型
            // The chosen type is received back as event 1108 in dispatchEvent.
            openPage(TaskTypeListAct.class);
        } else if (v == areaZoneText) { // 区号
            openPage(CountryActivity.class);
        } else if (v == getCodeText) { // 验证码
            sendVerifyCode();
        } else if (v == submitText) { // 提交
            submit();
        }
    }

    @Override
    public void dispatchEvent(int type, Object[] args) {
        super.dispatchEvent(type, args);
        switch (type) {
            // This event carries the country code at args[1], not args[0], and updates both the
            // field and its label.
            case 1104: // 区号
                countryCode = (String) args[1];
                areaZoneText.setText(countryCode);
                break;
            case 1108: // 任务类型
                // Storing the PostTypeInfo from args[0] is what lets submit pass its task type
                // check.
                taskType = (PostTypeInfo) args[0];
                taskTypeText.setText(taskType.getName());
                break;
            default:
                break;
        }
    }

    /**
     * 任务截止日期选择
     */
    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // DatePicker months are zero-based, so the picker's month index 4 with day 9 is
                // shown as y-5-9. submit later reads this text back unchanged as deadlineStr.
                deadlineText.setText(y + "-" + (m + 1) + "-" + d);
            }
        }, DateFormatter.getYear(selectedDate), DateFormatter.getMonth(selectedDate), DateFormatter.getDay(selectedDate));
        datePicker.getDatePicker().setMinDate(selectedDate.getTime()); // 限制不能早于当天
        datePicker.show();
    }

    /**
     * 任务截止时间选择，打开时为当前时刻
     */
    private void showCutOffPicker() {
        // Each time it opens, the dialog starts at the current hour and minute rather than at an
        // earlier choice; the final true selects a 24-hour clock.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                // The values are zero-padded, so hour 9 and minute 5 display as 09:05.
                cutOffText.setText(String.format(Locale.CHINA, "%02d:%02d", h, m));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * 上传任务图片
     */
    private void uploadImage(String imgPath) {
        File file = new File(imgPath);

        // Every upload compresses into the same fixed path, so each new pick overwrites the
        // previous compressed file.
        String fileCompress = AppConstants.avatarDir + "0";
        FileUtils.compressImage(file.getAbsolutePath(), fileCompress);
        file = new File(fileCompress);
        // The compressed image's width and height become part of the upload key; for example, an
        // 800x600 result gives img_<now>_800_600.
        int[] size = ImageUtil.getImageSize(fileCompress);

        // The upload runs asynchronously. The preview below is shown at once, and complete() later
        // either stores the returned key or clears both the key and the preview.
        QiniuUploader.getInstance(context)
                .upload(file, "img_" + DateFormatter.now() + "_" + size[0] + "_" + size[1], new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            imageKey = key;
                        } else {
                            imageKey = "";
                            contentImageButton.setImageBitmap(null);
                            contentImageButton.setScaleType(ImageView.ScaleType.CENTER);
                            ViewUtil.showToast(context, "上传图片失败，请重新上传！");
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    // The progress handler is empty, so upload progress is never shown.
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, null));

        // The preview comes from the compressed file and appears before the upload finishes; a
        // failure reverts it to an empty, centred button.
        contentImageButton.setImageBitmap(ImageUtil.decodeBitmap(fileCompress));
        contentImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 选择图片回调
     */
    @Override
    public void onListLoaded(List<String> select) {
        super.onListLoaded(select);
        // Only the first selected path is used, and both sides must be at least 268 pixels: a
        // 268x300 image is uploaded, while a 267x1000 image is rejected with a toast.
        int[] imgSize = ImageUtil.getImageSize(select.get(0));
        int minSize = 268;
        if (imgSize[0] >= minSize && imgSize[1] >= minSize) {
            uploadImage(select.get(0));
        } else {
            ViewUtil.showToast(context, "图片尺寸不可小于" + minSize + "x" + minSize);
        }
    }

    // ==============================================================================================接口
    /**
     * 提交任务
     */
    private void submit() {
        // All inputs are trimmed and copied into fields before validation, so the fields hold the
        // last attempted values even when a check fails.
        titleStr = titleEdit.getText().toString().trim();
        contentStr = contentEdit.getText().toString().trim();
        deadlineStr = deadlineText.getText().toString().trim();
        minAmountStr = minAmountInput.getText().toString().trim();
        bidDepositStr = bidDepositInput.getText().toString().trim();
        phoneStr = accountInput.getText().toString().trim();
        codeStr = codeInput.getText().toString().trim();

        // The checks run in order and only the first failure is reported. The deposit, image key,
        // deadline and gender value are sent as they are, possibly empty.
        if (TextUtils.isEmpty(titleStr)) {
            ViewUtil.showToast(context, "请输入标题");
        } else if (TextUtils.isEmpty(contentStr)) {
            ViewUtil.showToast(context, "请输入内容");
        } else if (TextUtils.isEmpty(minAmountStr)) {
            ViewUtil.showToast(context, "请输入任务赏金");
        } else if (!TextUtil.isPhone(phoneStr)) {
            ViewUtil.showToast(context, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(codeStr)) {
            ViewUtil.showToast(context, "请输入验证码");
        } else if (taskType == null) {
            ViewUtil.showToast(context, "请选择任务类型");
        } else {
            // The arguments are positional, so reordering them would send values under the wrong
            // parameters. The response reaches onHttpCallBack under submitReqId.
            DemandOrderApi.getInstance(context).saveDemand(
                    submitReqId, titleStr, contentStr, imageKey, null, minAmountStr, bidDepositStr, deadlineStr, sexValue,
                    phoneStr, codeStr, taskType.getId(), countryCode, getHttpHelper()
            );
        }
    }

    // ==============================================================================================关于UI
    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_post_task;
    }

    @Override
    protected void updateViews() {
        super.updateViews();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        initActionBarListener();
        initTitleWatcher();
        initSexSelectorListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // 设定actionbar
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("发布任务");
        // This y/m/d text, with the zero-based month shifted by one, is replaced at the end of
        // this method by DateFormatter.formatDate. That later format is what submit reads unless
        // the user picks a date.
        deadlineText.setText(DateFormatter.getYear(selectedDate) + "/" + (DateFormatter.getMonth(selectedDate) + 1) + "/" + DateFormatter
                .getDay(selectedDate));

        sexSelector.setItems("男", "女", "不限");
        // Position 2 is the 不限 item, matching sexValue's empty default.
        sexSelector.setPosition(2);
        sexSelector.setTextStyles(R.style.TEXT_BLACK_26PX_87A, R.style.TEXT_WHITE_26PX_100A);
        areaZoneText.setText(countryCode);
        deadlineText.setText(DateFormatter.formatDate(new Date()));
    }

    /**
     * actionbar监听
     */
    private void initActionBarListener() {
        // Only the left button is handled, and it closes the page.
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int id) {
                switch (id) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 标题输入状态监听
     */
    private void initTitleWatcher() {
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label shows the current length over a fixed 20, so 7 characters read 7/20;
                // the watcher itself does not limit the input.
                titleCountText.setText(s.length() + "/20");
            }

        });
    }

    /**
     * 性别选择select
     */
    private void initSexSelectorListener() {
        sexSelector.setOnWgThreeSelectorListener(new WgThreeSelector.OnWgThreeSelectorListener() {
            @Override
            public void onSelected(int position) {
                // Selector positions follow the item order set in initData: 0 男 → "1", 1 女 →
                // "0", 2 不限 → "".
                switch (position) {
                    case 0:
                        sexValue = "1";
                        break;
                    case 1:
                        sexValue = "0";
                        break;
                    case 2:
                        sexValue = "";
                        break;
                }
            }
        });
    }

}
