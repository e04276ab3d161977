/*
 * A block that shows two products side by side in item views and offers a "more" button. setData
 * fills both items and keeps the first product. Tapping "more" compares that product's creator
 * with the logged-in user. It opens the user's own product list on a match, otherwise the other
 * user's list with a UserInfo passed along.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.order.HisProductAct;
import com.sy.woaixing.page.activity.order.MyProductAct;
import com.sy.woaixing.view.item.ItemOtherProduct;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockOtherService extends RelativeLayout implements View.OnClickListener{

    private Context context;

    private App app;

    /*--------服务项--------*/
    @BindView(id = R.id.block_other_product_0)
    private ItemOtherProduct leftItem;

    @BindView(id = R.id.block_other_product_1)
    private ItemOtherProduct rightItem;

    /*--------查看更多--------*/
    @BindView(id = R.id.block_other_product_more, click = true)
    private TextView moreButton;

    /**
     * Only the left item's info is kept; its creator id decides where "more" leads.
     */
    private ProductInfo productInfo;

    public BlockOtherService(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockOtherService(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockOtherService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        app = (App) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.block_other_service, this);
        AnnotateUtil.initBindView(this, this);
    }

    /**
     * Must run before "more" is tapped, because onClick reads productInfo.getCreateUserId() from
     * info0.
     */
    public void setData(ProductInfo info0, ProductInfo info1){
        this.productInfo = info0;
        leftItem.setProductInfo(info0);
        rightItem.setProductInfo(info1);
    }

    @Override
    public void onClick(View v) {
        if(v == moreButton){
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(productInfo.getCreateUserId());

            // The comparison calls equals on the creator id, so info0 needs a non-null creator id.
            // A mismatch passes a UserInfo that carries only that id, under the INTENT_TAG key.
            if(userInfo.getUserId().equals(app.getLoginUser().getUserId())){
                //自己的商品的更多
                app.openActivity(MyProductAct.class);
            }
            else {
                //别人的商品的更多
                app.openActivity(HisProductAct.class, "INTENT_TAG", userInfo);
            }
        }
    }

}
