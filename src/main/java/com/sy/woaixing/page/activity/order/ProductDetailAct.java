/*
 * Shows one product's details. The opener passes either a MainPageStar summary or a ProductInfo. A
 * ProductInfo is drawn at once, and the full product is then fetched by id and redrawn from the
 * response. productInfo is the shared state: each successful fetch replaces it, and both click
 * handlers check it first, so taps do nothing until a product is known. Buying goes to
 * ProductBuyAct when logged in and to LoginAct otherwise, and tapping the poster row opens the
 * creator's user page. The callback also handles a verification-status response, which routes to
 * VerificationAct or ProductBuyAct.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.block.BlockOtherService;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 商品详情信息界面
 */

public class ProductDetailAct extends BaseActivity {
    @BindView(id = R.id.a_product_detail_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_product_detail_cover)
    private WgImageView coverImage;

    @BindView(id = R.id.a_product_detail_title)
    private TextView titleView;

    @BindView(id = R.id.a_product_detail_money)
    private TextView moneyView;

    @BindView(id = R.id.a_product_detail_description)
    private TextView descriptionView;

    /**
     * Clickable row, handled in onClick, where it opens the creator's user page once productInfo
     * is set.
     */
    @BindView(click = true, id = R.id.a_product_detail_poster)
    private RelativeLayout posterLayout;

    @BindView(id = R.id.a_product_detail_poster_header)
    private WgImageView posterHeader;

    @BindView(id = R.id.a_product_detail_poster_name)
    private TextView posterName;

    @BindView(id = R.id.a_product_detail_poster_userid)
    private TextView posterUserId;

    @BindView(id = R.id.a_product_detail_poster_info)
    private TextView posterInfo;

    /**
     * Visible only for products created by another user, as decided in showProduct.
     */
    @BindView(click = true, id = R.id.a_product_detail_buy)
    private TextView buyButton;

    @BindView(id = R.id.a_product_detail_others)
    private BlockOtherService otherProductsBlock;

    @BindView(id = R.id.a_product_detail_body)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Sent with the product fetch and matched in onHttpCallBack to route its response to
     * showProduct.
     */
    private final int productRequestId = 1;
    /**
     * Matched in onHttpCallBack to route the verification-status response.
     */
    private final int verifyRequestId = 2;

    /**
     * Summary from the opener, used only for its product id when productInfo is still null.
     */
    private MainPageStar starInfo;
    /**
     * Current product, first taken from the opener and then replaced by every successful fetch,
     * including with null.
     */
    private ProductInfo productInfo;

    @Override
    public void onReceiveData(String tag, Object... values) {
        super.onReceiveData(tag, values);

        // Only the first value is inspected, and a value of any other type leaves both fields as
        // they were.
        if (values[0] instanceof MainPageStar) {
            this.starInfo = (MainPageStar) values[0];
        } else if (values[0] instanceof ProductInfo){
            this.productInfo = (ProductInfo) values[0];
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The null check means taps before any product is known are ignored.
        if (v == buyButton && productInfo != null) {
            if (app.isLoggedIn()) {
                openPage(ProductBuyAct.class, "INTENT_TAG", new Object[] {
                    productInfo
                });
            } else {
                openPage(LoginAct.class);
            }
        } else if (v == posterLayout && productInfo != null) {
            // The new UserInfo carries only the creator's id, which is all the user page is given.
            UserInfo user = new UserInfo();
            user.setUserId(productInfo.getCreateUserId());

            openPage(UserMainAct.class, "INTENT_TAG", new Object[] {
                user
            });
        }
    }

    /**
     * productInfo's id takes priority over starInfo's. For example, a star with product id 42 and
     * no productInfo sends "42", but once a fetched ProductInfo exists its id is used.
     */
    private void requestProductDetail() {
        String productId = "";
        if (productInfo == null && starInfo != null) {
            // Appending "" turns the id into a String whatever its type.
            productId = starInfo.getProductId() + "";
        } else if (productInfo != null) {
            productId = productInfo.getProductId() + "";
        }
        DemandOrderApi.getInstance(context).getProductById(productRequestId, productId, getHttpHelper());
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int actionId) {
                // Only the left (back) action is handled, and other action ids do nothing.
                switch (actionId) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top refetches, and other directions are ignored.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestProductDetail();
                }
            }
        });
    }

    /**
     * info is stored before drawing, so a null result clears productInfo, which disables both
     * clicks while the views keep their old content.
     */
    private void showProduct(ProductInfo info) {
        this.productInfo = info;

        if (productInfo != null) {
            coverImage.setImgUrl(productInfo.getProductCover());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            titleView.setText(productInfo.getProductTitle());
            moneyView.setText("\uffe5" + productInfo.getMinPrice());
            descriptionView.setText(productInfo.getProductDescription());

            posterHeader.setRoundImg(productInfo.getAvatar());
            // PayHelper writes the display name into posterName, with styling chosen from the VIP
            // level.
            PayHelper.getInstance(context).setVipName(posterName, productInfo.getDisplayName(), productInfo.getVipLevel());
            posterUserId.setText("ID：" + productInfo.getCreateUserId());
            posterInfo.setText("个人介绍：" + productInfo.getIntro());

            // 只有他人发布的商品才显示购买按钮
            if (!TextUtils.isEmpty(productInfo.getCreateUserId()) &&
                !productInfo.getCreateUserId().equals(app.getLoginUser().getUserId())) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                // Also hidden when the creator id is empty.
                buyButton.setVisibility(View.GONE);
            }

            // At most two other products are shown. A single item passes null as the second, and
            // two or more pass items 0 and 1. For example, a list of five shows only the first
            // two.
            if (productInfo.getOtherProductList() != null &&
                productInfo.getOtherProductList().size() > 0) {

                otherProductsBlock.setVisibility(View.VISIBLE);

                if (productInfo.getOtherProductList().size() == 1) {
                    otherProductsBlock.setData(productInfo.getOtherProductList().get(0), null);
                } else {
                    otherProductsBlock.setData(productInfo.getOtherProductList().get(0),
                            productInfo.getOtherProductList().get(1));
                }
            } else {
                otherProductsBlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resStr, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resStr, reqObject, result);

        // The spinner stops for the product request whether it succeeded or failed.
        if (refreshLayout.isRefreshing() && reqId == productRequestId) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case productRequestId:
                    // A null result reaches showProduct's null case.
                    showProduct((ProductInfo) result.getResults());
                    break;

                case verifyRequestId:
                    UserVerifyInfo verifyInfo = (UserVerifyInfo) result.getResults();
                    // With no info or no status, the verification page opens without data.
                    if (verifyInfo == null || TextUtils.isEmpty(verifyInfo.getStatus())) {
                        app.openActivity(VerificationAct.class);
                        return;
                    }

                    // A status other than these three does nothing.
                    switch (verifyInfo.getStatus()) {
                        case "waitAudit":
                            ViewUtil.showToast(context, "您已提交认证，请耐心等待");
                            break;

                        case "rejected":
                            // A rejected status passes verifyInfo itself to the verification page.
                            app.openActivity(VerificationAct.class, "INTENT_TAG", verifyInfo);
                            break;

                        case "audited":
                            // An audited status opens the buy page with the current product, the
                            // same as the logged-in buy tap.
                            openPage(ProductBuyAct.class, "INTENT_TAG", new Object[] {
                                    productInfo
                            });
                            break;
                    }

                    break;
            }
        } else {
            switch (reqId) {
                case verifyRequestId:
                    // Only failure code 1026 on the verification request is acted on here. Other
                    // failures and other request ids fall through.
                    if (result.getCode() == 1026) {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("服务详情");

        // A product passed in is drawn before the fetch, and the fetch is sent in either case.
        if (productInfo != null) {
            showProduct(productInfo);
        }

        requestProductDetail();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_product_detail;
    }
}
