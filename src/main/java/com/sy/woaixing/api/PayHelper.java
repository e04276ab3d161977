/*
 * Starts Alipay or WeChat payments, shows VIP badges after names, and routes taps on ads or
 * recommendation slots to the matching page. Alipay runs on a worker thread and hands its result
 * to onPayResult on the main thread. The WeChat path only sends the request here, and reports
 * failure itself only when WeChat is not installed. A success posts EventBase 1129 on the default
 * EventBus; a failure shows a toast.
 */
package com.sy.woaixing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;

/**
 * 支付（支付宝、微信）与广告、推荐位的跳转；支付成功时发出事件 1129。
 * 另有名字后带 VIP 等级标识的显示。
 */
public class PayHelper {

    /**
     * Indexed by VIP level, capped at the last entry: level 2 picks vip_center_2, and level 7
     * picks vip_center_3.
     */
    private static final int[] VIP_ICONS = {R.mipmap.vip_center_0, R.mipmap.vip_center_1, R.mipmap.vip_center_2, R.mipmap.vip_center_3};

    private final Context context;
    private final App app;

    private PayHelper(Context context) {
        this.context = context;
        this.app = (App) context.getApplicationContext();
    }

    /**
     * Nothing is cached, so each call builds a new helper tied to the given context and its App.
     */
    public static PayHelper getInstance(Context context) {
        return new PayHelper(context);
    }

    /**
     * 支付宝支付：orderString 为后台签好的订单
     */
    public void payByAlipay(final String orderString) {
        // Captured on the calling thread before the worker starts, because PayTask needs an
        // Activity to show its payment screen.
        final Activity activity = app.getCurrentActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment screen closes, which is why this runs off the
                // main thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderString, true);
                // The result is posted back to the main thread because onPayResult may show a
                // Toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus "9000" counts as paid. Any other status, or none at
                        // all, shows the failure toast.
                        onPayResult("9000".equals(result.get("resultStatus")));
                    }
                });
            }
        }).start();
    }

    /**
     * 微信支付：order 为后台给出的预支付参数
     */
    public void payByWeixin(JSONObject order) {
        // The server's appid is used both to create the API and to register it below. The true
        // argument turns on signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.optString("appid"), true);
        // Without WeChat installed, the payment fails at once through the same failure path as a
        // declined Alipay payment.
        if (!api.isWXAppInstalled()) {
            ViewUtil.showToast(context, "请先安装微信");
            onPayResult(false);
            return;
        }
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // The app is registered before sendReq. sendReq only hands the request to WeChat, so no
        // result is reported from this method.
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    private void onPayResult(boolean paid) {
        if (paid) {
            EventBus.getDefault().post(new EventBase(1129));
        } else {
            ViewUtil.showToast(context, "支付未完成");
        }
    }

    /**
     * 显示名字，VIP 用户的名字后带等级标识
     */
    public void setVipName(TextView textView, String name, int vipLevel) {
        textView.setText(name);
        // A level of 0 or less clears the compound drawables, so a badge left by an earlier call
        // disappears.
        if (vipLevel > 0) {
            ViewUtil.setTextIcon(context, textView, VIP_ICONS[Math.min(vipLevel, VIP_ICONS.length - 1)]);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 打开广告或推荐位的目标：url 网页，artist 艺人主页，demand 任务，product 服务
     */
    public void handleTarget(String targetType, String targetObject) {
        // A missing type or target makes the call do nothing.
        if (targetType == null || targetObject == null) {
            return;
        }
        // This star carries the target to the demand and product pages, and gets its numeric id
        // set below.
        MainPageStar star = new MainPageStar();
        star.setTargetType(targetType);
        star.setTargetObject(targetObject);
        // An unknown type matches no case and opens nothing. For demand and product, a
        // targetObject that is not a decimal number makes Long.parseLong throw
        // NumberFormatException.
        switch (targetType) {
            case "url":
                app.openH5Page(targetObject);
                break;
            case "artist":
                // The artist page receives a UserInfo that holds only the user id.
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(targetObject);
                app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
                break;
            case "demand":
                star.setDemandId(Long.parseLong(targetObject));
                app.openActivity(TaskDetailAct.class, "INTENT_TAG", star);
                break;
            case "product":
                star.setProductId(Long.parseLong(targetObject));
                app.openActivity(ProductDetailAct.class, "INTENT_TAG", star);
                break;
        }
    }
}
