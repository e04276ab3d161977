/*
 * One selectable row serves two lists: membership plans and payment methods. setProductInfo hides
 * the payment image and shows the plan title, its price and its selected flag. setPayTypeInfo
 * shows the payment image and sets only the title, leaving the detail and the check icon as they
 * were. setSelected swaps the check icon between two images.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 会员套餐，支付方式选择列
 */

public class ItemVipSelecte extends RelativeLayout {
    @BindView(id = R.id.item_vip_selecte_icon)
    private ImageView iconImage;
    @BindView(id = R.id.item_vip_selecte_img)
    private WgImageView payImage;
    @BindView(id = R.id.item_vip_selecte_title)
    private TextView titleText;
    @BindView(id = R.id.item_vip_selecte_detail)
    private TextView detailText;

    private Context context;
    private boolean selected;

    private ProductInfo productInfo;
    private PayTypeInfo payTypeInfo;

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        setSelected(productInfo.isSelected());
        payImage.setVisibility(GONE);
        // The detail becomes "￥" followed by the min price, printed the way Java string conversion
        // prints it.
        setData(productInfo.getProductTitle(), "￥" + productInfo.getMinPrice());
    }

    public void setPayTypeInfo(PayTypeInfo payTypeInfo) {
        this.payTypeInfo = payTypeInfo;
        payImage.setVisibility(VISIBLE);
        titleText.setText(payTypeInfo.getName());
        // Only the three codes below set an icon; any other code leaves the image that was there
        // before. A null code makes the String switch throw NullPointerException.
        switch (payTypeInfo.getCode()) {
            case "balance":
                payImage.setImageResource(R.mipmap.pay_star_coin);
                break;
            case "weixinpay":
                payImage.setImageResource(R.mipmap.pay_wechat);
                break;
            case "alipay":
                payImage.setImageResource(R.mipmap.pay_alipay);
                break;
        }
    }

    /**
     * Overrides View.setSelected without calling super, so the state lives only in the selected
     * field and the icon, not in the view's own selected state.
     */
    @Override
    public void setSelected(boolean select) {
        selected = select;
        iconImage.setImageResource(selected ? R.mipmap.select_red : R.mipmap.select);
    }

    public void setData(String title, String detail) {
        titleText.setText(title);
        detailText.setText(detail);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_vip_selecte, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemVipSelecte(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemVipSelecte(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemVipSelecte(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
