/*
 * Orders a quantity of one product after the buyer enters a phone number and an SMS code; the
 * product is delivered through onReceiveData. The plus and minus buttons change the quantity,
 * which never drops below 1, and recompute the total as quantity times the product's minimum
 * price. The SMS flow uses a countdown driven by handler messages with what 1, where
 * countdownSeconds equal to 60 means idle. A successful order opens ProductOrderConfirmAct with
 * the server's results and closes this page.
 */
package com.sy.woaixing.page.activity.order;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.country.CountryActivity;
import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 产品购买
 */
public class ProductBuyAct extends BaseActivity {

    // ==============================================================================================控件
    @BindView(id = R.id.a_product_buy_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_product_buy_cover)
    private WgImageView coverImage;

    @BindView(id = R.id.a_product_buy_title)
    private TextView titleText;

    @BindView(id = R.id.a_product_buy_detail)
    private TextView detailText;

    @BindView(id = R.id.a_product_buy_price)
    private TextView priceText;

    @BindView(id = R.id.a_product_buy_remark)
    private EditText remarkInput;

    @BindView(id = R.id.a_product_buy_account)
    private EditText accountInput;

    @BindView(id = R.id.a_product_buy_code)
    private EditText codeInput;

    @BindView(click = true, id = R.id.a_product_buy_area_zone)
    private TextView areaZoneText;

    @BindView(click = true, id = R.id.a_product_buy_get_code)
    private TextView getCodeText;

    @BindView(click = true, id = R.id.a_product_buy_commit)
    private TextView commitText;

    @BindView(click = true, id = R.id.a_product_buy_count_del)
    private TextView countDelText;

    @BindView(id = R.id.a_product_buy_count)
    private TextView countText;

    @BindView(click = true, id = R.id.a_product_buy_count_add)
    private TextView countAddText;

    @BindView(id = R.id.a_product_buy_total_count)
    private TextView totalCountText;

    // ==============================================================================================变量
    private ProductInfo productInfo;

    private String phoneStr = "";
    private String codeStr = "";
    private String remarkStr;

    private String countryCode = "+86";

    /**
     * Starts at 1; the minus button never takes it lower.
     */
    private int quantity = 1;

    /**
     * A value of 60 means idle: sendVerifyCode acts only then, and handleEvent restores it after
     * the countdown passes zero.
     */
    private int countdownSeconds = 60;
    private final int sendCodeReqId = 1;
    private final int submitReqId = 2;
    private final int verifyTypeCode = 1;

    /**
     * Each what-1 message lowers the counter and posts itself again one second later, so the label
     * runs from 60s down to 0s. The message that takes the counter to -1 restores 60 and the
     * original text.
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
        // Taps during a countdown are ignored. The countdown starts only in the success callback,
        // so a rejected phone number or a failed send leaves the button usable.
        if (countdownSeconds == 60) {
            phoneStr = accountInput.getText().toString();
            if (TextUtil.isPhone(phoneStr)) {
                UserApi.getInstance(context).sendSmsCode(sendCodeReqId, phoneStr, countryCode, getHttpHelper());
            } else {
                ViewUtil.showToast(context, "请正确输入手机号码");
            }
        }
    }

    @Override
    public void dispatchEvent(int type, Object[] args) {
        super.dispatchEvent(type, args);
        switch (type) {
            case 1104: // 区号
                // The country code arrives at args[1] and replaces both the field and its label.
                countryCode = (String) args[1];
                areaZoneText.setText(countryCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case sendCodeReqId: // 发送验证码成功
                    ViewUtil.showToast(context, "验证码已发送，请查收。");
                    getCodeText.setText(countdownSeconds + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case submitReqId: // 提交订单成功
                    // The results are wrapped in an Object array under INTENT_TAG, and then this
                    // page closes.
                    openPage(ProductOrderConfirmAct.class, "INTENT_TAG", new Object[]{httpResult.getResults()});
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReceiveData(String tag, Object... args) {
        super.onReceiveData(tag, args);
        // The product must arrive as args[0] before updateViews and initData run, because both
        // read productInfo without a null check.
        productInfo = (ProductInfo) args[0];
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        phoneStr = accountInput.getText().toString().trim();
        codeStr = codeInput.getText().toString().trim();
        remarkStr = remarkInput.getText().toString().trim();

        // Only emptiness is checked here, unlike sendVerifyCode, which also checks the phone
        // format.
        if (TextUtils.isEmpty(phoneStr)) {
            ViewUtil.showToast(context, "请输入手机号");
        } else if (TextUtils.isEmpty(codeStr)) {
            ViewUtil.showToast(context, "请输入手机验证码");
        } else {
            // The product id and quantity are sent as strings; the remark may be empty.
            DemandOrderApi.getInstance(context)
                    .buyProduct(submitReqId, productInfo.getProductId() + "", quantity + "", remarkStr, phoneStr, codeStr,
                            countryCode, getHttpHelper()
                    );
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == areaZoneText) { // 区号
            openPage(CountryActivity.class);
        } else if (v == getCodeText) { // 验证码
            sendVerifyCode();
        } else if (v == commitText) { // 提交
            submitOrder();
        } else if (v == countDelText) { // 减少数量
            // Quantity stops at 1, but the total is rewritten on every press. Going from 3 to 2
            // shows twice the minimum price.
            if (quantity > 1) {
                quantity--;
                countText.setText(quantity + "");
            }
            totalCountText.setText("￥" + (quantity * productInfo.getMinPrice()));
        } else if (v == countAddText) { // 增加数量
            // The plus button has no upper bound.
            quantity++;
            countText.setText(quantity + "");
            totalCountText.setText("￥" + (quantity * productInfo.getMinPrice()));
        }
    }

    // ==============================================================================================关于UI
    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_product_buy;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // actionbar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int id) {
                if (id == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // 设定actionbar
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("购买服务");

        // The cover is a square whose side is a third of the screen width minus twice the new_12px
        // dimension. For example, a 1080-pixel screen and a 24-pixel dimension give 360 − 48 =
        // 312.
        int coverHeight = ViewUtil.screenWidth / 3 - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 2;
        int width = coverHeight * 1 / 1;
        ViewUtil.setViewSize(coverImage, width, coverHeight);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The cover gets rounded corners with a radius of new_10px.
        coverImage.setRoundCornerImg(productInfo.getProductCover(),
                context.getResources().getDimensionPixelSize(R.dimen.new_10px)
        );
    }

    @Override
    protected void initData() {
        super.initData();
        // Fills the product text and the initial total for the starting quantity of 1.
        titleText.setText(productInfo.getProductTitle());
        detailText.setText(productInfo.getDisplayName());
        priceText.setText("￥" + productInfo.getMinPrice());

        totalCountText.setText("￥" + TextUtil.formatNumber(quantity * productInfo.getMinPrice()));
    }

}
