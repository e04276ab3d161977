/*
 * Lets the logged-in user edit their profile. The UserDetailInfo passed in through onReceiveData
 * fills the form in initData, and the save button in the action bar runs saveUserInfo, which reads
 * the fields back and sends them in one updateMyWiki request. The avatar and tags are not read
 * from views at save time. A picked album image is size-checked in onListLoaded and uploaded to
 * Qiniu, and the resulting URL is stored in the avatar field; the tag string is replaced when
 * dispatchEvent receives type 1127. When the save succeeds, onHttpCallBack copies avatar,
 * nickname, intro and sex into the app's login user, persists it and closes the page.
 */
package com.sy.woaixing.page.activity.personal;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sy.woaixing.bean.UserDetailInfo;
import com.sy.woaixing.view.dialog.AddressPicker;
import com.sy.woaixing.view.item.ItemLableHint;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;
import com.sy.woaixing.view.widget.WgTwoSelector;

import java.io.File;
import java.util.Date;
import java.util.List;

import lib.frame.util.DateFormatter;
import lib.frame.util.FileUtils;
import lib.frame.util.ImageUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgFlowLayout;

import org.json.JSONObject;

import wk.img.capture.ImageCaptureManager;

public class UserInfoEditAct extends BaseActivity {

    /**
     * Request code passed to updateMyWiki and matched in onHttpCallBack to recognise the save
     * response.
     */
    private final int reqSave = 1;

    /**
     * Received in onReceiveData; it seeds the form, supplies the fallback avatar after a failed
     * upload and receives new tags from dispatchEvent.
     */
    private UserDetailInfo userInfo;

    /**
     * Created on first use in showAddressPicker and reused afterwards, so its listener is
     * registered only once.
     */
    private AddressPicker addressPicker;

    @BindView(id = R.id.a_user_info_edit_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_user_info_edit_header_body, click = true)
    private LinearLayout headerBody;
    @BindView(id = R.id.a_user_info_edit_header)
    private WgImageView header;
    @BindView(id = R.id.a_user_info_edit_nickname)
    private EditText nicknameEdit;
    @BindView(id = R.id.a_user_info_edit_gender)
    private WgTwoSelector genderSelector;
    @BindView(id = R.id.a_user_info_edit_signature)
    private EditText signatureEdit;
    @BindView(id = R.id.a_user_info_edit_place, click = true)
    private TextView placeText;
    @BindView(id = R.id.a_user_info_edit_psw_birthday, click = true)
    private TextView birthdayText;

    @BindView(id = R.id.a_user_info_edit_height)
    private EditText heightEdit;
    @BindView(id = R.id.a_user_info_edit_weight)
    private EditText weightEdit;
    @BindView(id = R.id.a_user_info_edit_size_0)
    private EditText bustEdit;
    @BindView(id = R.id.a_user_info_edit_size_1)
    private EditText waistEdit;
    @BindView(id = R.id.a_user_info_edit_size_2)
    private EditText hipsEdit;

    @BindView(id = R.id.a_user_info_edit_tag_body, click = true)
    private FrameLayout tagBody;
    @BindView(id = R.id.a_user_info_edit_tag)
    private TextView tagText;
    @BindView(id = R.id.a_user_info_edit_tag_lable)
    private WgFlowLayout tagLayout;

    @BindView(id = R.id.a_user_info_edit_holly)
    private EditText hobbyEdit;

    @BindView(id = R.id.a_user_info_edit_techang)
    private EditText specialEdit;

    @BindView(id = R.id.a_user_info_edit_record, click = true)
    private TextView recordText;

    /**
     * Values sent by saveUserInfo. initData seeds them from userInfo, and saveUserInfo overwrites
     * all but avatar and tags from the views just before the request.
     */
    private String avatar;
    private String nickname;
    private String sex;
    private String intro;
    private String birthday;
    private String address;
    private String height;
    private String special;
    private String bust;
    private String waistline;
    private String hips;
    private String bodyweight;
    private String hobby;
    private String tags;

    @Override
    public void dispatchEvent(int type, Object[] data) {
        super.dispatchEvent(type, data);
        switch (type) {
            // For this type the first data element is taken as the comma-separated tag string. It
            // replaces the tags field sent on save and is written into userInfo, so the tag page
            // opened from onClick starts from it. It also redraws the tag row.
            case 1127:
                tags = (String) data[0];
                userInfo.setTags(tags);
                showTags(tags);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveData(String action, Object... data) {
        super.onReceiveData(action, data);
        // The first parameter must be a UserDetailInfo; there is no null or length check, and
        // initData and the pickers dereference userInfo.
        userInfo = (UserDetailInfo) data[0];
    }
    
    /**
     * Copies the picked image to the fixed cache file avatarDir + "0" and uploads that copy under
     * a key built from the current time and its two dimensions; a 640x480 image gives
     * "img_<now>_640_480". The avatar field keeps its previous value until complete runs, so a
     * save made before then sends the previous avatar.
     */
    private void uploadAvatar(String localPath) {
        File fp = new File(localPath);

        String targetPath = AppConstants.avatarDir + "0";

        // copy the picked image into the cache file that gets uploaded
        FileUtils.copyFile(fp.getAbsolutePath(), targetPath);

        File sfp = new File(targetPath);
        // The size is measured on the copy, and size[0] and size[1] go into the key in that order.
        int[] size = ImageUtil.getImageSize(targetPath);

        String key = "img_" + DateFormatter.now() + "_" + size[0] + "_" + size[1];

        QiniuUploader.getInstance(context).upload(sfp, key, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the avatar becomes the fileHost prefix plus the key; on failure it
                // goes back to the user's avatar, so a save after a failed upload keeps it.
                if (info.isOK()) {
                    avatar = AppConstants.fileHost + key;
                } else {
                    avatar = userInfo.getAvatar();
                    header.setImageBitmap(null);
                    header.setScaleType(ImageView.ScaleType.CENTER);
                    ViewUtil.showToast(context, "上传头像失败，请重新上传！");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));

        // Set right after the upload starts. The header shows the local picture with FIT_XY until
        // a failed upload clears it and switches to CENTER.
        header.setImgUrl(localPath);
        header.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onListLoaded(List<String> uriList) {
        super.onListLoaded(uriList);

        // Only the first picked path is used. It is refused with a toast when either dimension is
        // below 268, so 300x200 is refused and 300x300 is uploaded.
        int[] size = ImageUtil.getImageSize(uriList.get(0));
        if (size[0] < 268 || size[1] < 268) {
            ViewUtil.showToast(context, "图片尺寸不可小于268x268");
        } else {
            uploadAvatar(uriList.get(0));
        }
    }

    /**
     * Opens a date dialog starting at the stored birthday, or at the current date when the stored
     * value is zero or negative. The chosen date only changes birthdayText, and saveUserInfo later
     * sends that text.
     */
    private void showBirthdayPicker() {
        Date date = new Date();
        if (userInfo.getBirthday() > 0) {
            date.setTime(userInfo.getBirthday());
        }
        DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so +1 gives the calendar month. Year 1990,
                // monthOfYear 2 and day 7 show "1990-3-7", with no zero padding.
                birthdayText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, DateFormatter.getYear(date), DateFormatter.getMonth(date), DateFormatter.getDay(date));
        picker.show();
    }

    private void showAddressPicker() {
        if (addressPicker == null) {
            addressPicker = new AddressPicker(context);
            addressPicker.setCallback(new AddressPicker.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(String province, String city, String district) {
                    // Joined with hyphens, so province P, city C and district D give "P-C-D";
                    // saveUserInfo sends this text as the address.
                    placeText.setText(province + "-" + city + "-" + district);
                }
            });
        }
        addressPicker.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == headerBody) {
            // The album request is tagged with this page's tag so the result is delivered to
            // onListLoaded.
            ImageCaptureManager.getInstance(context).openAlbum(tag, 1, 1, 1);
        } else if (v == recordText) {
            openPage(RecordListAct.class);
        } else if (v == birthdayText) {
            showBirthdayPicker();
        } else if (v == placeText) {
            showAddressPicker();
        } else if (v == tagBody) {
            // The tag page receives the current tag string from userInfo under "INTENT_TAG".
            openPage(LableAct.class, "INTENT_TAG", new Object[]{userInfo.getTags()});
        }
    }


    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    @Override
    protected void initData() {
        super.initData();

        // These copies are what an untouched form starts from; birthday is later replaced by the
        // displayed text in saveUserInfo.
        avatar = userInfo.getAvatar();
        nickname = userInfo.getNickname();
        sex = userInfo.getSex();
        intro = userInfo.getIntro();
        birthday = userInfo.getBirthday() + "";
        address = userInfo.getAddress();
        // Numeric fields of zero become empty strings so the edit boxes show blank instead of "0";
        // a height of 170 shows "170".
        height = userInfo.getHeight() == 0 ? "" : (userInfo.getHeight() + "");
        special = userInfo.getSpecial();
        bust = userInfo.getBust() == 0 ? "" : (userInfo.getBust() + "");
        waistline = userInfo.getWaistline() == 0 ? "" : (userInfo.getWaistline() + "");
        hips = userInfo.getHips() == 0 ? "" : (userInfo.getHips() + "");
        bodyweight = userInfo.getBodyweight() == 0 ? "" : (userInfo.getBodyweight() + "");
        hobby = userInfo.getHobby();
        // null tags become "" so showTags takes its empty branch and shows the placeholder.
        tags = userInfo.getTags() == null ? "" : userInfo.getTags();

        header.setRoundImg(avatar);

        nicknameEdit.setText(nickname);

        genderSelector.setOptions("男", "女");
        // A null sex or "男" selects the first option; any other value selects "女".
        genderSelector.setPosition(sex == null || sex.equals("男") ? 0 : 1);

        signatureEdit.setText(intro);

        placeText.setText(address);
        // The birthday text is formatted from the stored millisecond value; zero (unset) leaves it
        // empty.
        birthdayText.setText(userInfo.getBirthday() > 0 ? DateFormatter.formatDate(new Date(userInfo.getBirthday())) : "");
        heightEdit.setText(height);
        weightEdit.setText(bodyweight);
        bustEdit.setText(bust);
        waistEdit.setText(waistline);
        hipsEdit.setText(hips);

        showTags(tags);

        hobbyEdit.setText(hobby);
        specialEdit.setText(special);
    }

    /**
     * Draws at most five tag chips from the comma-separated string, or shows the placeholder text
     * when the string is null or empty.
     */
    private void showTags(String tags_) {
        if (!TextUtils.isEmpty(tags_)) {
            String[] tags;
            int l;
            // A comma at index 0 is not treated as a separator: ",a" yields one chip ",a", while
            // "a,b" yields two.
            if (tags_.indexOf(",") > 0) {
                tags = tags_.split(",");
            } else {
                tags = new String[]{tags_};
            }

            tagText.setVisibility(View.GONE);
            tagLayout.setVisibility(View.VISIBLE);
            // Old tag views are removed first so that repeated calls from dispatchEvent do not add
            // duplicates.
            tagLayout.removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw values of 10 on every side, and the same params object is passed to
            // every chip.
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.topMargin = 10;
            params.bottomMargin = 10;

            // show at most five tags
            l = 5;
            // With "a,b,c,d,e,f" the split gives six parts and l stays 5, so only the first five
            // appear.
            if (tags.length <= 5) {
                l = tags.length;
            }

            for (int i = 0; i < l; i++) {
                ItemLableHint lableItem = new ItemLableHint(context);
                lableItem.setContent(tags[i]);
                tagLayout.addView(lableItem, params);
            }
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the form back into the send fields and sends the update. It stops with a toast only
     * when the trimmed nickname is empty; other fields may be empty. Intro and special keep
     * surrounding whitespace, and the others are trimmed.
     */
    private void saveUserInfo() {
        nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ViewUtil.showToast(context, "请输入昵称");
            return;
        }

        // Position 0 maps back to "男" and any other position to "女", the reverse of initData.
        sex = genderSelector.getPosition() == 0 ? "男" : "女";

        intro = signatureEdit.getText().toString();

        // The birthday goes out as the displayed text, not the millisecond value. That text comes
        // from formatDate in initData or from the picker's "y-M-d" form.
        birthday = birthdayText.getText().toString();

        address = placeText.getText().toString().trim();

        height = heightEdit.getText().toString().trim();

        special = specialEdit.getText().toString();

        bust = bustEdit.getText().toString().trim();
        waistline = waistEdit.getText().toString().trim();
        hips = hipsEdit.getText().toString().trim();

        bodyweight = weightEdit.getText().toString().trim();

        hobby = hobbyEdit.getText().toString().trim();

        // avatar and tags come from the fields, not from views: the upload result and the last
        // tags from dispatchEvent.
        UserApi.getInstance(context).updateMyWiki(reqSave, avatar, nickname, sex, intro, birthday, address, height, special,
                bust, waistline, hips, bodyweight, hobby, tags, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int connectType, int reqCode, String response, Object requestParams, HttpResult httpResult) {
        super.onHttpCallBack(connectType, reqCode, response, requestParams, httpResult);

        // Nothing in this method runs on a non-success response, so the page stays open with the
        // form as it was.
        if (connectType == HttpHelper.SUCCESS) {
            switch (reqCode) {
                case reqSave:
                    // Only avatar, display name, intro and sex are copied to the login user; the
                    // other profile fields go to the server but are not stored locally.
                    // saveLoginUser persists the change before goBack closes the page.
                    app.getLoginUser().setAvatar(avatar);
                    app.getLoginUser().setDisplayName(nickname);

                    app.getLoginUser().setIntro(intro);
                    app.getLoginUser().setSex(sex);

                    app.saveLoginUser();

                    ViewUtil.showToast(context, "用户信息保存成功");

                    goBack();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int wedgetId) {
                // Widget 1 is the back button and widget 3 is the right-hand save button set in
                // initActionBar.
                if (wedgetId == WgActionBarBase.LEFT) {
                    goBack();
                } else if (wedgetId == WgActionBarBase.RIGHT) {
                    saveUserInfo();
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        // The right button has no icon (0) and the text "保存"; bindListeners routes its click to
        // saveUserInfo.
        actionBar.setBarRight(0, "保存");
        actionBar.setTitle("基本设置");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Names the layout resource whose views the BindView fields refer to.
        layoutResId = R.layout.a_user_info_edit;
    }
}
