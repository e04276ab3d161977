/*
 * Login screen offering account and password sign-in plus QQ, WeChat and Weibo authorization. Each
 * route ends in a UserApi request tagged with one of the REQ_LOGIN ids: the password form after
 * local checks, QQ from the UMShareAPI callback, WeChat from dispatchEvent action 1124, and Weibo
 * from the SSO callback. onHttpCallBack turns a successful reply into the logged-in user, flags
 * whether it came from a third party, and closes the page. onActivityResult forwards results to
 * UMShareAPI and the Weibo handler so their callbacks run.
 */
package com.sy.woaixing.page.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.LogUtil;
import lib.frame.util.ViewUtil;

public class LoginAct extends BaseActivity implements WeiboAuthListener, UMAuthListener {
	
	private final int REQUEST_CODE = 10;
	/**
	 * Request ids tag each UserApi call and are read back in onHttpCallBack to choose the
	 * third-party flag.
	 */
	private static final int REQ_LOGIN = 1;
	private static final int REQ_LOGIN_QQ = 2;
	private static final int REQ_LOGIN_WEIXIN = 3;
	private static final int REQ_LOGIN_WEIBO = 4;
	
	@BindView(click = true, id = R.id.a_login_back)
	private ImageButton backButton;
	@BindView(click = true, id = R.id.a_login_register)
	private TextView registerButton;
	@BindView(click = true, id = R.id.a_login_forgot_psw)
	private TextView forgotPswButton;
	@BindView(click = true,id = R.id.a_login)
	private TextView loginButton;
	@BindView(click = true, id = R.id.a_login_way_weibo)
	private TextView weiboButton;
	@BindView(click = true, id = R.id.a_login_way_wechat)
	private TextView wechatButton;
	@BindView(click = true, id = R.id.a_login_way_qq)
	private TextView qqButton;
	@BindView(id = R.id.a_login_account)
	private EditText accountInput;
	@BindView(id = R.id.a_login_psw)
	private EditText passwordInput;
	
	private UMShareAPI shareApi;
	
	private String account;
	private String password;
	
	private SsoHandler weiboSsoHandler;
	private AuthInfo weiboAuthInfo;
	private String accessToken;
	private IWXAPI wxApi;
	
	@Override
	public void dispatchEvent(int action, Object[] obj) {
		super.dispatchEvent(action, obj);
		switch (action) {
		case 1124:
			// obj[0] must be the access token string; it is kept and sent to the server as a
			// WeChat login.
			accessToken = (String) obj[0];
			UserApi.getInstance(context).loginByWeixin(REQ_LOGIN_WEIXIN, accessToken, getHttpHelper());
			break;
		}
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.a_login;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		shareApi = UMShareAPI.get(context);
	}
	
	/**
	 * 登录
	 */
	private void doLogin() {
		// Both fields are trimmed first. The account must be non-empty and the password at least 6
		// characters after trimming: "  abc12 " becomes "abc12", which has 5 characters, so it is
		// rejected with a toast and no request is sent.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ViewUtil.showToast(context, "请正确输入账号");
			return;
		}
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			ViewUtil.showToast(context, "请正确输入密码");
			return;
		}
		UserApi.getInstance(context).login(REQ_LOGIN, account, password, getHttpHelper());
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.a_login_back:
			goBack();
			break;
		case R.id.a_login:
			doLogin();
			break;
		case R.id.a_login_register:
			openPage(RegisterAct.class);
			break;
		case R.id.a_login_forgot_psw:
			openPage(GetBackPswAct.class);
			break;
		case R.id.a_login_way_weibo:
			loginWithWeibo();
			break;
		case R.id.a_login_way_wechat:
			loginWithWechat();
			break;
		case R.id.a_login_way_qq:
			loginWithQq();
			break;
		}
	}
	
	/**
	 * qq
	 */
	private void loginWithQq() {
		// The loading indicator is shown only when QQ is installed, and onComplete, onError or
		// onCancel hides it again.
		boolean isInstall = shareApi.isInstall(this, SHARE_MEDIA.QQ);
		if (isInstall) {
			showLoading();
			shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, this);
		}else {
			showToast("请先安装QQ");
		}
	}
	
	/**
	 * 微信
	 */
	private void loginWithWechat() {
		// A new API object replaces the one built in findViews before the authorization request is
		// sent.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}
	
	/**
	 * 微博
	 */
	private void loginWithWeibo() {
		weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboSsoHandler = new SsoHandler(context, weiboAuthInfo);
		// Authorizing with this listener leads to onComplete(Bundle), onWeiboException or
		// onCancel; this route shows no loading indicator.
		weiboSsoHandler.authorize(this);
	}
	
	// 第三方授权回调
	@Override
	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
		// QQ is the only platform here that goes on to a server login; for WEIXIN and SINA the
		// token is only stored in accessToken.
		hideLoading();
		switch (platform) {
		case QQ:
			LogUtil.log("user info", "user info:" + data.keySet());
			accessToken = data.get("access_token");
			UserApi.getInstance(context).loginByQq(REQ_LOGIN_QQ, accessToken, getHttpHelper());
			break;
		case WEIXIN:
			LogUtil.log("user info", "user info:" + data.keySet());
			accessToken = data.get("access_token");
			break;
		case SINA:
			LogUtil.log(tag, String.valueOf(data.keySet()));
			accessToken = data.get("access_token");
			break;
		}
	}
	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		showToast("登录失败，请重试！");
		hideLoading();
	}
	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		hideLoading();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// UMShareAPI always receives the result; the Weibo handler only exists after
		// loginWithWeibo has run.
		shareApi.onActivityResult(requestCode, resultCode, intent);
		if (weiboSsoHandler != null) {
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}
	
	@Override
	public void onHttpCallBack(int stateCode, int reqID, String response, Object obj, HttpResult result) {
		super.onHttpCallBack(stateCode, reqID, response, obj, result);
		switch (stateCode) {
		case HttpHelper.SUCCESS:
			// Any success is read as a UserInfo. The password login sets the third-party flag to 0
			// and the three authorization logins set it to 1, before the user is stored and the
			// page closes.
			UserInfo user = (UserInfo) HttpResult.getResults(result);
			switch (reqID) {
			case REQ_LOGIN:
				user.setIsThirdplant(0);
				break;
			case REQ_LOGIN_QQ:
			case REQ_LOGIN_WEIXIN:
			case REQ_LOGIN_WEIBO:
				user.setIsThirdplant(1);
				break;
			}
			app.setLoginUser(user);
			goBack();
			break;
		default:
			break;
		}
		// Loading is hidden whatever the outcome; a failed request shows no message here.
		hideLoading();
	}
	
	/**
	 * 新浪登录回调
	 */
	@Override
	public void onComplete(Bundle bundle) {
		Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
		// Only a valid session leads to the server login, which sends both the token and the user
		// id.
		if (mAccessToken.isSessionValid()) {
			saveToken(mAccessToken);
			UserApi.getInstance(context).loginByWeibo(REQ_LOGIN_WEIBO, mAccessToken.getToken(), mAccessToken.getUid(), getHttpHelper());
		}
	}
	
	private void saveToken(Oauth2AccessToken token) {
		accessToken = token.getToken();
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		
	}
	
	@Override
	public void onCancel() {
		
	}
}
