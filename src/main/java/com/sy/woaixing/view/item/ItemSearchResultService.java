/*
 * Shows one service product in search results: cover image, product title, publisher name and
 * minimum price. setProductInfo fills the views. Tapping the row opens ProductDetailAct with the
 * stored product under "INTENT_TAG". This layout is item_search_result_task, the same one used for
 * task results, so its view ids have task names.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 搜索  --服务
 */
public class ItemSearchResultService extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_search_result_task_cover)
    private WgImageView coverImage;
    @BindView(id = R.id.item_search_result_task_name)
    private TextView nameText;
    @BindView(id = R.id.item_search_result_task_signature)
    private TextView signatureText;
    @BindView(id = R.id.item_search_result_task_money)
    private TextView moneyText;

    private ProductInfo productInfo;

    /**
     * Call after construction so the bound views exist. The price shown is getMinPrice, prefixed
     * with "￥".
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        coverImage.setImgUrl(productInfo.getProductCover());
        nameText.setText(productInfo.getProductTitle());
        signatureText.setText("发布人："+productInfo.getDisplayName());
        moneyText.setText("￥" + productInfo.getMinPrice());

    }


    private Context context;

    /**
     * The application Context must be App, because app.openActivity is used to start the detail
     * screen. Inflation comes before initBindView so the fields can be bound.
     */
    private void init() {
        app = ((App) context.getApplicationContext());
        LayoutInflater.from(context).inflate(R.layout.item_search_result_task, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemSearchResultService(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemSearchResultService(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemSearchResultService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private App app;

    /**
     * The listener is registered only on the row, so v is the row. productInfo is passed as-is,
     * and is null if nothing was bound.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            app.openActivity(ProductDetailAct.class, "INTENT_TAG", productInfo);

        }
    }



}
