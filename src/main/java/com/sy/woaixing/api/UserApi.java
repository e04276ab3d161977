/*
 * Builds the parameter maps for the app's account, profile, wallet and configuration requests and
 * hands each map to an HttpHelper that the caller supplies. Every request method follows the same
 * path: fill a TreeMap of string parameters, add an api_code that names the server operation, then
 * call post. Each post call passes the caller's int tag, an empty path, the map, an extra value, a
 * boolean flag and a Gson TypeToken that describes the expected DefaultHttpResult payload. The
 * methods return nothing, so any result comes back through the HttpHelper together with the tag
 * and extra value the caller chose. A single shared instance comes from getInstance. The request
 * methods read only their own arguments, so this class imposes no order of calls between them.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.AccountInfo;
import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.bean.CommentInfo;
import com.sy.woaixing.bean.FollowInfo;
import com.sy.woaixing.bean.LivePlatformInfo;
import com.sy.woaixing.bean.MyInfo;
import com.sy.woaixing.bean.MyStarCoinInfo;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.bean.PayTypeDemandInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.PhotoInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.RecordInfo;
import com.sy.woaixing.bean.ShowInfo;
import com.sy.woaixing.bean.StartPageInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserDetailInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.bean.VersionInfo;
import com.sy.woaixing.bean.ViewerInfo;
import com.sy.woaixing.bean.VipCenterInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.frame.module.http.DefaultHttpResult;
import lib.frame.module.http.HttpHelper;

/**
 * The constructor is private, so getInstance is the only way to obtain an object, and every caller
 * receives the same one.
 */
public class UserApi {

    /**
     * Simple class name that log uses as the logcat tag and as the message prefix. Inside the
     * request methods, an int parameter also named tag shadows this field, so there tag means the
     * caller's request identifier and not this string.
     */
    private static final String tag = UserApi.class.getSimpleName();

    /**
     * Writes only when App.DEBUG is set. Each message goes out twice: once under this class's tag
     * and once under App.TAG, so it also shows when filtering on the app-wide tag.
     */
    protected void log(Object str) {
        if (App.DEBUG) {
            Log.i(tag, tag + "   " + str);
            Log.i(App.TAG, tag + "    " + str);
        }
    }


    /**
     * Set once in the constructor from the context's application object, and never reassigned
     * afterwards.
     */
    private App app;
    /**
     * The Context exactly as it was handed to the first getInstance call; the shared instance
     * keeps it for as long as that instance lives.
     */
    private Context context;

    /**
     * Created lazily on the first getInstance call and reused after that; nothing in this class
     * ever sets it back to null.
     */
    private static UserApi instance;

    private UserApi(Context context) {
        this.context = context;
        // The cast requires the application class to be App or a subclass of it; otherwise it
        // throws ClassCastException and getInstance fails with it.
        app = (App) this.context.getApplicationContext();
    }

    public static UserApi getInstance(Context context) {
        // Only the first call builds the instance; later calls return it and ignore their own
        // context argument, so a second screen still gets the object created with the first
        // screen's context.
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    /**
     * 发送短信验证码
     *
     * @param tag
     * @param phone
     * @param countryCode
     * @param mHttpHelper
     */
    public void sendSmsCode(int tag, String phone, String countryCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // A TreeMap keeps its keys in alphabetical order, so here it iterates api_code,
        // countryCode, phone whatever the insertion order; every method in this class builds the
        // same kind of map.
        payParams.put("phone", phone);
        // Strips every plus sign, so "+44" is sent as "44". A null countryCode throws
        // NullPointerException on this line, before any request is made.
        payParams.put("countryCode", countryCode.replace("+", ""));
        // The request path passed to post is the empty string in every method, so this api_code
        // value is the only thing that tells one server operation from another.
        payParams.put("api_code", "common-sendSmsCode");
        // The trailing braces create an anonymous TypeToken subclass, which is how Gson keeps the
        // generic type at runtime; here the raw DefaultHttpResult is given, so no payload type is
        // declared.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 使用手机号注册
     *
     * @param tag
     * @param phone
     * @param validateCode
     * @param password
     * @param countryCode
     * @param mHttpHelper
     */
    public void registerByPhone(int tag, String phone, String validateCode, String password, String countryCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("phone", phone);
        payParams.put("validateCode", validateCode);
        payParams.put("password", password);
        // The country code is stripped of plus signs as in sendSmsCode, while the phone goes in
        // unchanged, so any plus sign inside the phone is kept.
        payParams.put("countryCode", countryCode.replace("+", ""));
        payParams.put("api_code", "user-register-byPhone");
        // Declares the reply payload as UserInfo, the same type that the login and third-party
        // login methods declare.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 通过手机号重设登录密码
     *
     * @param tag
     * @param phone
     * @param validateCode
     * @param password
     * @param mHttpHelper
     */
    public void resetPasswordByPhone(int tag, String phone, String validateCode, String password, String confirmPassword, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Unlike registerByPhone, no countryCode key is added, so this map holds only phone,
        // validateCode, password and api_code.
        payParams.put("phone", phone);
        payParams.put("validateCode", validateCode);
        payParams.put("password", password);
        payParams.put("api_code", "user-resetPassword-byPhone");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 发送电子邮件验证码
     *
     * @param tag
     * @param email
     * @param mHttpHelper
     */
    public void sendEmailCode(int tag, String email, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The address goes in exactly as given; no trimming or change of case is done before it is
        // put into the map.
        payParams.put("email", email);
        payParams.put("api_code", "common-sendEmailCode");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 使用电子邮箱注册
     *
     * @param tag
     * @param email
     * @param validateCode
     * @param password
     * @param confirmPassword
     * @param mHttpHelper
     */
    public void registerByEmail(int tag, String email, String validateCode, String password, String confirmPassword, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Same keys as registerByPhone, except that email takes the place of phone and no country
        // code is sent; the reply payload is also UserInfo.
        payParams.put("email", email);
        payParams.put("validateCode", validateCode);
        payParams.put("password", password);
        payParams.put("api_code", "user-register-byEmail");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 通过电子邮箱重设登录密码
     *
     * @param tag
     * @param email
     * @param validateCode
     * @param password
     * @param mHttpHelper
     */
    public void resetPasswordByEmail(int tag, String email, String validateCode, String password, String confirmPassword, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Mirrors resetPasswordByPhone with email in place of phone, and likewise declares the raw
        // DefaultHttpResult as its reply type.
        payParams.put("email", email);
        payParams.put("validateCode", validateCode);
        payParams.put("password", password);
        payParams.put("api_code", "user-resetPassword-byEmail");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 使用手机号、电子邮箱或用户编号登录
     *
     * @param tag
     * @param loginAccount
     * @param password
     * @param mHttpHelper
     */
    public void login(int tag, String loginAccount, String password, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // One field carries a phone number, an email or a user number alike; no check of its form
        // is made here, and the string is sent untouched.
        payParams.put("loginAccount", loginAccount);
        payParams.put("password", password);
        payParams.put("api_code", "user-login");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 腾讯QQ提供的授权码登录
     *
     * @param tag
     * @param authCode
     * @param mHttpHelper
     */
    public void loginByQq(int tag, String authCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Only the authorization code is sent. The declared payload is UserInfo, the same as for
        // password login.
        payParams.put("authCode", authCode);
        payParams.put("api_code", "user-login-byQq");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 微信提供的授权码登录
     *
     * @param tag
     * @param authCode
     * @param mHttpHelper
     */
    public void loginByWeixin(int tag, String authCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Same shape as loginByQq; only the api_code differs.
        payParams.put("authCode", authCode);
        payParams.put("api_code", "user-login-byWeixin");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 微博提供的登录口令登录
     *
     * @param tag
     * @param accessToken
     * @param weiboId
     * @param mHttpHelper
     */
    public void loginByWeibo(int tag, String accessToken, String weiboId, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("accessToken", accessToken);
        // The Weibo id is sent under the key uid, not under weiboId.
        payParams.put("uid", weiboId);
        payParams.put("api_code", "user-login-byWeibo");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 添加用户提现账户
     *
     * @param tag
     * @param thirdpartyCode
     * @param openId
     * @param openName
     * @param wechatWithdrawToken
     * @param mHttpHelper
     */
    public void addUserPayAccount(int tag, String thirdpartyCode, String openId, String openName, String wechatWithdrawToken,
                                  String withdrawPhone, String withdrawCountryCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // thirdpartyCode, openId and openName are put even when they are null; TreeMap accepts
        // null values, so such nulls reach post as they are.
        payParams.put("thirdpartyCode", thirdpartyCode);
        payParams.put("openId", openId);
        payParams.put("openName", openName);
        // TextUtils.isEmpty is true for both null and "", so an empty optional argument leaves its
        // key out entirely. For example, when only a phone is given, the map holds bak2 but
        // neither bak1 nor bak3.
        if (!TextUtils.isEmpty(wechatWithdrawToken)) {
            payParams.put("bak1", wechatWithdrawToken);
        }
        if (!TextUtils.isEmpty(withdrawPhone)) {
            payParams.put("bak2", withdrawPhone);
        }
        if (!TextUtils.isEmpty(withdrawCountryCode)) {
            // The country code goes in as given, with no plus sign removed, so "+44" stays "+44"
            // here, unlike in sendSmsCode.
            payParams.put("bak3", withdrawCountryCode);
        }
        payParams.put("api_code", "user-withdrawal-addUserPayAccount");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    /**
     * 修改登录密码
     *
     * @param tag
     * @param oldPassword
     * @param newPassword
     * @param mHttpHelper
     */
    public void changePassword(int tag, String oldPassword, String newPassword, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Both passwords are sent as given; the old and new values are not compared before
        // sending.
        payParams.put("oldPassword", oldPassword);
        payParams.put("newPassword", newPassword);
        payParams.put("api_code", "user-password-change");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserInfo>>() {
        });
    }

    public void bindEmail(int tag, String email, String code, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The code is sent under validateCode, the same key the registration calls use; the reply
        // payload is declared as a plain String.
        payParams.put("email", email);
        payParams.put("validateCode", code);
        payParams.put("api_code", "user-email-bind");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }


    public void checkOldEmail(int tag, String oldEmail, String code, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The key is spelled oldValidatecode with a lower-case c, which differs from the
        // validateCode key that bindNewEmail sends.
        payParams.put("oldEmail", oldEmail);
        payParams.put("oldValidatecode", code);
        payParams.put("api_code", "user-app-email-check");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    public void bindNewEmail(int tag, String newEmail, String code, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Sends the same email and validateCode keys as bindEmail and differs from it only in
        // api_code.
        payParams.put("email", newEmail);
        payParams.put("validateCode", code);
        payParams.put("api_code", "user-app-email-bind");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    public void bindPhone(int tag, String phone, String code, String countryCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Both phone and countryCode lose their plus signs, so "+44" becomes "44". A null for
        // either one throws NullPointerException before the map is complete.
        payParams.put("phone", phone.replace("+", ""));
        payParams.put("validateCode", code);
        payParams.put("countryCode", countryCode.replace("+", ""));
        payParams.put("api_code", "user-phone-bind");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    public void checkOldPhone(int tag, String oldPhone, String code, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Only the phone is stripped of plus signs, and no country code parameter is sent for this
        // check.
        payParams.put("oldPhone", oldPhone.replace("+", ""));
        payParams.put("oldValidatecode", code);
        payParams.put("api_code", "user-app-phone-check");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    public void bindAppPhone(int tag, String newPhone, String code, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The phone is stripped of plus signs as in checkOldPhone, and again no country code is
        // sent.
        payParams.put("phone", newPhone.replace("+", ""));
        payParams.put("validateCode", code);
        payParams.put("api_code", "user-app-phone-bind");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    public void getMyHomePage(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Only api_code is sent; the map names no user.
        payParams.put("api_code", "user-app-my-homePage");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserDetailInfo>>() {
        });
    }

    public void getHisHomePage(int tag, String userId, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // userId picks whose page is fetched; the reply uses the same UserDetailInfo type as
        // getMyHomePage.
        payParams.put("userId", userId);
        payParams.put("api_code", "user-app-his-homePage");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserDetailInfo>>() {
        });
    }

    public void getMyImageList(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The page number is turned into text by concatenation, so 2 becomes "2"; page 1 is the
        // value given special treatment on the post line below.
        payParams.put("page", page + "");
        // Fixed at ten items per page; only the caller's page number moves through the list.
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-my-imageList");
        // The extra value is 100 for page 1 and 200 for any other page, so page 3 sends 200 and a
        // first page can be told apart from a later one. The flag is false, as in every paged
        // fetch in this class.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<PhotoInfo>>>() {
        });
    }

    public void getHisImageList(int tag, String userId, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Same paging as getMyImageList, plus a userId that names the other user.
        payParams.put("userId", userId);
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-his-imageList");
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<PhotoInfo>>>() {
        });
    }

    public void getMyShowList(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        // This api_code is spelled showList, while the other-user version below spells it
        // show-list.
        payParams.put("api_code", "user-my-showList");
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<ShowInfo>>>() {
        });
    }

    public void getHisShowList(int tag, String userId, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("userId", userId);
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        // Paged like getMyShowList, ten per page, with the same 100/200 extra value.
        payParams.put("api_code", "user-his-show-list");
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<ShowInfo>>>() {
        });
    }

    public void getMyCommentList(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        // Paged ten at a time with the same 100 or 200 extra value; the declared payload is a list
        // of CommentInfo.
        payParams.put("api_code", "user-app-my-orderCommentList");
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<CommentInfo>>>() {
        });
    }

    public void getHisCommentList(int tag, String userId, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("userId", userId);
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-app-his-orderCommentList");
        // Same as getMyCommentList with a userId added.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<CommentInfo>>>() {
        });
    }

    public void getAccountSecurity(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-account-security");
        // Not paged: the extra value is null and the flag false, the same pair that getMyInfo
        // passes.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<AccountInfo>>() {
        });
    }

    public void getMyInfo(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-info");
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<MyInfo>>() {
        });
    }

    public void getMyVisitRecords(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-app-my-visit-record");
        // Each page holds ten ViewerInfo entries, and the page numbering and extra value follow
        // the image-list pattern.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<ViewerInfo>>>() {
        });
    }

    public void getMyFollowRecords(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-app-my-follow-record");
        // The payload is declared as a list of UserInfo, ten per page.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<UserInfo>>>() {
        });
    }

    public void addAlbumPhoto(int tag, String mediaCover, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The media type is fixed to image and the title to the literal text mediaTitle; only the
        // uri comes from the caller.
        payParams.put("mediaType", "image");
        payParams.put("mediaTitle", "mediaTitle");
        payParams.put("mediaUri", mediaCover);
        payParams.put("api_code", "user-myAlbum-add");
        // The reply is a single PhotoInfo, the same type used for the items in the image lists.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<PhotoInfo>>() {
        });
    }

    public void deleteAlbum(int tag, String imageId, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The caller's imageId is sent under the key albumId.
        payParams.put("albumId", imageId);
        payParams.put("api_code", "user-myAlbum-delete");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }

    /**
     * 提现账户
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getMyPayAccounts(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-payAccount");
        // Declares a list of PayAccountInfo, while getWithdrawPayAccount declares a single
        // PayAccountInfo under a different api_code.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<List<PayAccountInfo>>>() {
        });
    }

    /**
     * 退出登录
     *
     * @param tag
     * @param mHttpHelper
     */
    public void logout(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Only api_code is sent, and this method changes no local state.
        payParams.put("api_code", "user-logout");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 客户端版本号更新
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getClientVersion(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // No current version number is sent; the map holds just the api_code.
        payParams.put("api_code", "common-app-get-client-version");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<VersionInfo>>() {
        });
    }

    /**
     * 提交个人身份认证
     *
     * @param tag
     * @param mHttpHelper
     * @param userName
     * @param idcardId
     * @param idcardImgFace
     * @param idcardImgBack
     */
    public void submitIndividualVerify(int tag, String userName, String idcardId, String idcardImgFace, String idcardImgBack, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The user name is sent as verifyTitle, and the front and back image strings as
        // idcardImage1 and idcardImage2, in the same order as the parameters.
        payParams.put("verifyTitle", userName);
        payParams.put("idcardNo", idcardId);
        payParams.put("idcardImage1", idcardImgFace);
        payParams.put("idcardImage2", idcardImgBack);
        payParams.put("api_code", "user-individual-verify");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * 获取VIP产品列表
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getVipProducts(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // productFlag vip limits the shared content-product-list call to VIP products.
        payParams.put("productFlag", "vip");
        payParams.put("page", page + "");
        // Fifty items per page, against the ten used by the user lists in this class.
        payParams.put("pageSize", "50");
        payParams.put("api_code", "content-product-list");
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
        });
    }

    /**
     * 获取消费时的支付渠道
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getConsumePayChannels(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "order-paychannel-listForConsume");
        // Unlike the paged lists, this passes a fixed extra value of 100 and a true flag.
        mHttpHelper.post(tag, "", payParams, 100, true, new TypeToken<DefaultHttpResult<List<PayTypeInfo>>>() {
        });
    }

    //报名前查看押金
    public void getDemandDepositForm(int tag, TaskInfo taskInfo, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();

        // getDemandId is turned into text by concatenation; a null taskInfo throws
        // NullPointerException here, before the request is made.
        payParams.put("demandId", taskInfo.getDemandId() + "");
        payParams.put("api_code", "content-demand-depositForm");
        mHttpHelper.post(tag, "", payParams, 100, true, new TypeToken<DefaultHttpResult<PayTypeDemandInfo>>() {
        });
    }

    /**
     * 获取充值时的支付渠道
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getRechargePayChannels(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "order-paychannel-listForRecharge");
        // Same shape as getConsumePayChannels, including the fixed 100 and the true flag; only the
        // api_code differs.
        mHttpHelper.post(tag, "", payParams, 100, true, new TypeToken<DefaultHttpResult<List<PayTypeInfo>>>() {
        });
    }

    /**
     * 新建VIP充值单并获得支付参数
     *
     * @param tag
     * @param productId
     * @param payType
     * @param mHttpHelper
     */
    public void createVipOrder(int tag, String productId, String payType, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("productId", productId);
        // The caller's payType string is sent under the key payChannelCode.
        payParams.put("payChannelCode", payType);
        payParams.put("api_code", "order-create-vipOrder");
        // payType is also passed as the extra value, so the chosen channel code goes to post
        // together with the request whose reply is declared as OrderInfo.
        mHttpHelper.post(tag, "", payParams, payType, true, new TypeToken<DefaultHttpResult<OrderInfo>>() {
        });
    }

    public void saveFollow(int tag, String userId, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The target user's id is sent as byFollowId, and the reply is declared as FollowInfo.
        payParams.put("byFollowId", userId);
        payParams.put("api_code", "user-app-save-my-follow");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<FollowInfo>>() {
        });
    }

    public void deleteFollow(int tag, String userId, UserInfo userInfo, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The userId argument is sent under the key followRecordId.
        payParams.put("followRecordId", userId);
        payParams.put("api_code", "user-app-delete-my-follow");
        // userInfo is passed to post as the extra value, so that object travels with this delete
        // request.
        mHttpHelper.post(tag, "", payParams, userInfo, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    public void getWithdrawPayAccount(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-withdrawal-getUserPayAccount");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<PayAccountInfo>>() {
        });
    }


    /**
     * 提现请求信息
     *
     * @param tag
     * @param applyAmount
     */
    public void applyWithdraw(int tag, String applyAmount, PayAccountInfo payAccountInfo, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // applyAmount is already a String, so appending "" leaves it unchanged, except that a null
        // amount becomes the text "null".
        payParams.put("applyAmount", applyAmount + "");
        // The reason and the two contact fields are always sent as empty strings rather than left
        // out.
        payParams.put("applyReason", "");
        payParams.put("contactPhone", "");
        payParams.put("contactPerson", "");
        // The account fields come from payAccountInfo: thirdpartyCode maps to accountType, openId
        // to accountId and openName to accountName. A null payAccountInfo throws
        // NullPointerException on this line.
        payParams.put("accountType", payAccountInfo.getThirdpartyCode());
        payParams.put("accountId", payAccountInfo.getOpenId());
        payParams.put("accountName", payAccountInfo.getOpenName());
        payParams.put("api_code", "user-withdrawal-addUserWithdrawApply");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<String>>() {
        });
    }


    //新建充值单

    /**
     * @param tag
     * @param rechargeAmount 充值金额
     * @param payChannelCode 支付渠道code
     * @param mHttpHelper
     */
    public void createRechargeOrder(int tag, String rechargeAmount, String payChannelCode, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The amount is sent as text exactly as the caller formatted it; no parsing or rounding
        // happens here.
        payParams.put("rechargeAmount", rechargeAmount + "");
        payParams.put("payChannelCode", payChannelCode);
        payParams.put("api_code", "order-create-rechargeOrder");
        // Declares OrderInfo as the reply, the same type createVipOrder uses, but with a null
        // extra value.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<OrderInfo>>() {
        });
    }

    /**
     * 添加工作经历
     *
     * @param tag
     * @param startTime
     * @param endTime
     * @param companyName
     * @param mHttpHelper
     */

    public void saveJobHistory(int tag, String startTime, String endTime, String companyName, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The date strings go in untouched under startDate and endDate, and the company name is
        // sent under remark.
        payParams.put("startDate", startTime);
        payParams.put("endDate", endTime);
        payParams.put("remark", companyName);
        payParams.put("api_code", "user-save-jobHistory");
        // The reply payload is declared as Long for all three of save, update and delete.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<Long>>() {
        });
    }

    /**
     * 修改工作经历
     *
     * @param tag
     * @param startTime
     * @param endTime
     * @param companyName
     * @param mHttpHelper
     */
    public void updateJobHistory(int tag, String jobId, String startTime, String endTime, String companyName, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("startDate", startTime);
        payParams.put("endDate", endTime);
        payParams.put("remark", companyName);
        // historyId names the entry to change; the other keys match saveJobHistory.
        payParams.put("historyId", jobId);
        payParams.put("api_code", "user-update-jobHistory");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<Long>>() {
        });
    }

    public void deleteJobHistory(int tag, String jobId, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Only historyId and api_code are sent.
        payParams.put("historyId", jobId);
        payParams.put("api_code", "user-delete-jobHistory");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<Long>>() {
        });
    }

    public void getJobHistoryList(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-jobHistory-list");
        // Paged ten at a time, with the payload declared as a list of RecordInfo.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<List<RecordInfo>>>() {
        });
    }

    public void getMyWiki(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-wiki");
        // Declares the same UserDetailInfo type as the home page calls.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<UserDetailInfo>>() {
        });
    }


    /**
     * 修改本人百科
     *
     * @param tag
     * @param photo
     * @param nickName
     * @param sex
     * @param selfIntroduce
     * @param birthday
     * @param address
     * @param height
     * @param special
     * @param bust
     * @param waistline
     * @param hips
     * @param weight
     * @param hobby
     * @param character
     * @param mHttpHelper
     */
    public void updateMyWiki(int tag, String photo, String nickName, String sex, String selfIntroduce, String birthday, String address,
                             String height, String special, String bust, String waistline, String hips, String weight, String hobby, String character, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // The avatar is the only optional field: a null or empty photo leaves the avatar key out
        // of the map.
        if (!TextUtils.isEmpty(photo)) {
            payParams.put("avatar", photo + "");
        }
        // Every other field is always sent. Appending "" turns a null into the text "null", so a
        // null address is sent as "null".
        payParams.put("nickname", nickName + "");
        payParams.put("sex", sex + "");
        payParams.put("intro", selfIntroduce + "");
        payParams.put("birthday", birthday + "");
        payParams.put("address", address + "");
        payParams.put("height", height + "");
        payParams.put("special", special + "");
        payParams.put("bust", bust + "");
        payParams.put("waistline", waistline + "");
        payParams.put("hips", hips + "");
        // weight is sent under bodyweight, just as selfIntroduce goes under intro above.
        payParams.put("bodyweight", weight + "");
        payParams.put("hobby", hobby + "");
        // The character argument is sent under the key tags.
        payParams.put("tags", character + "");
        payParams.put("api_code", "user-app-update-my-wiki");
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult>() {
        });
    }

    public void getUserVip(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-get-user-vip");
        // Not paged, yet it passes a true flag, unlike getMyInfo.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<VipCenterInfo>>() {
        });
    }

    public void getExperienceLog(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-app-get-userWealth-experienceLog");
        // Paged like the lists, but the payload is a single MyStarCoinInfo object rather than a
        // List.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<MyStarCoinInfo>>() {
        });
    }

    public void getBalanceLog(int tag, int page, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("page", page + "");
        payParams.put("pageSize", "10");
        payParams.put("api_code", "user-app-get-userWealth-balanceLog");
        // Same shape as getExperienceLog with a different api_code.
        mHttpHelper.post(tag, "", payParams, page == 1 ? 100 : 200, false, new TypeToken<DefaultHttpResult<MyStarCoinInfo>>() {
        });
    }

    public void updateSnsData(int tag, String wechat, String weibo, String qq, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Each account is added only when it is non-empty. A call with only qq set sends qq and
        // api_code; with all three empty, only api_code is sent.
        if (!TextUtils.isEmpty(wechat)) {
            payParams.put("wechat", wechat);
        }
        if (!TextUtils.isEmpty(weibo)) {
            payParams.put("weibo", weibo);
        }
        if (!TextUtils.isEmpty(qq)) {
            payParams.put("qq", qq);
        }
        payParams.put("api_code", "user-update-sns-data");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    public void getTagsList(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-tags-list");
        // The payload is declared as a list of plain strings.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<List<String>>>() {
        });
    }

    public void getWhistleblowersList(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-whistleblowers-list");
        // Same shape as getTagsList, with the payload declared as a list of strings.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<List<String>>>() {
        });
    }

    public void addWhistleblower(int tag, String id, String type, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // id is sent under userId and type under whistleblowersContent.
        payParams.put("userId", id);
        payParams.put("whistleblowersContent", type);
        payParams.put("api_code", "user-whistleblowers-add");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    public void getMyVerify(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-verify");
        // Declares UserVerifyInfo with a null extra value and a true flag.
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult<UserVerifyInfo>>() {
        });
    }

    public void getMyVerifyWithTag(int tag, Object objTag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-verify");
        // Same request as getMyVerify; the only difference is that the caller's objTag is passed
        // as the extra value instead of null.
        mHttpHelper.post(tag, "", payParams, objTag, true, new TypeToken<DefaultHttpResult<UserVerifyInfo>>() {
        });
    }

    public void getLivePlatforms(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "user-app-my-LiveThirdpartyAccounts");
        // Passes a fixed 100 as the extra value with a false flag, the same value the paged lists
        // send for page 1.
        mHttpHelper.post(tag, "", payParams, 100, false, new TypeToken<DefaultHttpResult<List<LivePlatformInfo>>>() {
        });
    }

    public void saveLivePlatform(int tag, String platformId, String platformUrl, String livePlatformAccount, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        // Reuses the thirdpartyCode, openId and openName keys of addUserPayAccount, with the
        // platform url in openId and the account name in openName.
        payParams.put("thirdpartyCode", platformId);
        payParams.put("openId", platformUrl);
        payParams.put("openName", livePlatformAccount);
        payParams.put("api_code", "user-app-save-my-LiveThirdpartyAccounts");
        mHttpHelper.post(tag, "", payParams, null, true, new TypeToken<DefaultHttpResult>() {
        });
    }

    /**
     * app配置信息（上传凭证、文件地址）
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getAppConfig(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "common-app-config");
        // Not paged: a null extra value and a false flag, with the payload declared as
        // AppConfigInfo.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<AppConfigInfo>>() {
        });
    }

    /**
     * 开机启动页
     *
     * @param tag
     * @param mHttpHelper
     */
    public void getStartPages(int tag, HttpHelper mHttpHelper) {
        //参数
        Map<String, String> payParams = new TreeMap<>();
        payParams.put("api_code", "common-app-startPage");
        // The payload is declared as a list of StartPageInfo, again with a null extra value and a
        // false flag.
        mHttpHelper.post(tag, "", payParams, null, false, new TypeToken<DefaultHttpResult<List<StartPageInfo>>>() {
        });
    }
}
