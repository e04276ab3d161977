/*
 * Builds request parameters for the app's demand, product, order, comment, complaint, search and
 * home-page endpoints and hands each request to an HttpHelper supplied by the caller. Each request
 * method fills a TreeMap with its fields plus an api_code naming the server operation. It then
 * creates a TypeToken describing the expected DefaultHttpResult payload and calls mHttpHelper.post
 * with the request id, an empty string, the params, an extra object, a boolean and the token.
 * Paged lists pass 100 as the extra object for page 1 and 200 for any later page. The only state
 * the class holds is the singleton with its Context and the App, which getProductOrderDetail uses
 * to compare the logged-in user.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.FilterInfo;
import com.sy.woaixing.bean.MainPageFirstInfo;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PostTypeInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.SearchAllDemand;
import com.sy.woaixing.bean.SearchAllInfo;
import com.sy.woaixing.bean.SearchAllProduct;
import com.sy.woaixing.bean.SearchAllUser;
import com.sy.woaixing.bean.SearchRecommendBlockInfo;
import com.sy.woaixing.bean.SysNoticeInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.frame.module.http.DefaultHttpResult;
import lib.frame.module.http.HttpHelper;

public class DemandOrderApi {
    /**
     * Writes msg only when App.DEBUG is set, once under this class's own tag and once under the
     * shared App.TAG, prefixed with the class name so the line can be found in either log stream.
     */
    protected void log(Object msg) {
        if (App.DEBUG) {
            Log.i(tag, tag + "   " + msg);
            Log.i(App.TAG, tag + "    " + msg);
        }
    }

    /**
     * Simple class name, used both as the log tag and as the message prefix in log().
     */
    private static final String tag = DemandOrderApi.class.getSimpleName();
    private App app;
    /**
     * Single shared instance created lazily by getInstance; it keeps the Context passed on the
     * first call for as long as the class stays loaded.
     */
    private static DemandOrderApi instance;
    private Context context;

    /**
     * Casts the application context to App, so this works only when the Application class is App;
     * any other class makes the cast throw ClassCastException. The App is kept for the login-user
     * lookup in getProductOrderDetail.
     */
    private DemandOrderApi(Context context) {
        this.context = context;
        this.app = (App) this.context.getApplicationContext();
    }

    /**
     * Lazily creates the instance on first use; a context passed on any later call is ignored, and
     * every caller shares the same object and the first stored context.
     */
    public static DemandOrderApi getInstance(Context context) {
        if (instance == null)
            instance = new DemandOrderApi(context);
        return instance;
    }

    /**
     * 新需求保存
     *
     * @param reqId
     * @param demandTitle
     * @param demandContent
     * @param demandCover
     * @param demandFiles
     * @param minAmount
     * @param bidDepositAmount
     * @param endDatetime
     * @param limitSex
     * @param contactPhone
     * @param mHttpHelper
     */
    public void saveDemand(int reqId, String demandTitle, String demandContent, String demandCover, String demandFiles,
                           String minAmount, String bidDepositAmount, String endDatetime, String limitSex,
                           String contactPhone, String validateCode, String demandType, String countryCode,
                           HttpHelper mHttpHelper) {
        // A TreeMap keeps its keys sorted, so the parameters reach post ordered by name (api_code,
        // bidDepositAmount, contactPhone, ...) whatever order they are put in. Every request
        // method in this class puts an api_code that names the server operation.
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-demand-save");
        // Optional fields are sent only when non-empty. TextUtils.isEmpty is true for both null
        // and "", so a null or empty bidDepositAmount, demandCover, demandFiles or limitSex leaves
        // its key out entirely. The other fields are always put, even when null.
        if (!TextUtils.isEmpty(bidDepositAmount)) params.put("bidDepositAmount", bidDepositAmount);
        params.put("contactPhone", contactPhone);
        params.put("demandTitle", demandTitle);
        params.put("demandContent", demandContent);
        if (!TextUtils.isEmpty(demandCover)) params.put("demandCover", demandCover);
        if (!TextUtils.isEmpty(demandFiles)) params.put("demandFiles", demandFiles);
        params.put("demandType", demandType);
        params.put("endDatetime", endDatetime);
        params.put("minAmount", minAmount);
        if (!TextUtils.isEmpty(limitSex)) params.put("limitSex", limitSex);
        params.put("validateCode", validateCode);
        // The plus sign is stripped from the dialling code, e.g. "+86" becomes "86" and "86" stays
        // unchanged; countryCode must not be null, since replace is called on it directly.
        params.put("countryCode", countryCode.replace("+", ""));
        // The anonymous TypeToken subclass captures the full generic type
        // DefaultHttpResult<TaskInfo>, which erasure would otherwise lose, so the response payload
        // can be deserialized as a TaskInfo.
        TypeToken<DefaultHttpResult<TaskInfo>> typeToken = new TypeToken<DefaultHttpResult<TaskInfo>>() {
        };
        // This call passes null as the extra object and true as the flag; the empty string after
        // reqId is the same in every call in this class.
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    /**
     * 获取需求类型列表
     *
     * @param reqId
     * @param mHttpHelper
     */
    public void getDemandTypes(int reqId, HttpHelper mHttpHelper) {
        // Takes no parameters besides api_code; the result is a list of PostTypeInfo, the same
        // shape getProductTypes returns.
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-app-demand-type");
        TypeToken<DefaultHttpResult<List<PostTypeInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<PostTypeInfo>>>() {
        };
        // The extra object is the constant 100, the same value the paged lists use for their first
        // page.
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 提前投标检查
     *
     * @param reqId
     * @param task
     * @param mHttpHelper
     */
    public void preBidDemand(int reqId, TaskInfo task, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // The id is turned into text by concatenation, so this works whatever type getDemandId
        // returns; task itself must not be null.
        params.put("demandId", "" + task.getDemandId());
        params.put("api_code", "content-demand-preBid");
        TypeToken<DefaultHttpResult<TaskInfo>> typeToken = new TypeToken<DefaultHttpResult<TaskInfo>>() {
        };
        // The whole TaskInfo goes to post as the extra object, not just its id; preMatchDemand,
        // applyCheckDemand, checkPassDemand and cancelDemand do the same.
        mHttpHelper.post(reqId, "", params, task, false, typeToken);
    }

    /**
     * 需求预匹配
     *
     * @param reqId
     * @param task
     * @param mHttpHelper
     */
    public void preMatchDemand(int reqId, TaskInfo task, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", "" + task.getDemandId());
        // Same request as preBidDemand apart from api_code.
        params.put("api_code", "content-demand-preMatch");
        TypeToken<DefaultHttpResult<TaskInfo>> typeToken = new TypeToken<DefaultHttpResult<TaskInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, task, false, typeToken);
    }

    /**
     * 商品类型
     *
     * @param reqId
     * @param mHttpHelper
     */
    public void getProductTypes(int reqId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-app-product-type");
        TypeToken<DefaultHttpResult<List<PostTypeInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<PostTypeInfo>>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 求购下订单
     *
     * @param reqId
     * @param demandId
     * @param mHttpHelper
     */
    public void payDeposit(int reqId, String demandId, String payChannelCode, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Both demandId and payChannelCode are put as given; unlike createDepositOrder, an empty
        // payChannelCode is still sent here.
        params.put("demandId", demandId);
        params.put("payChannelCode", payChannelCode);
        params.put("api_code", "content-demand-deposit");
        TypeToken<DefaultHttpResult<OrderInfo>> typeToken = new TypeToken<DefaultHttpResult<OrderInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 创建需求订金订单
     *
     * @param reqId
     * @param demandId
     * @param mHttpHelper
     */
    public void createDepositOrder(int reqId, String demandId, String depositAmount, String payChannelCode,
                                   HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        params.put("depositAmount", depositAmount);
        // payChannelCode is optional for the deposit order and is left out when null or empty,
        // while depositAmount is always sent.
        if (!TextUtils.isEmpty(payChannelCode)) params.put("payChannelCode", payChannelCode);
        params.put("api_code", "content-demand-depositOrder");
        TypeToken<DefaultHttpResult<OrderInfo>> typeToken = new TypeToken<DefaultHttpResult<OrderInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 创建需求全款订单
     *
     * @param reqId
     * @param demandId
     * @param mHttpHelper
     */
    public void createBalanceOrder(int reqId, String demandId, String depositAmount, String payChannelCode,
                                   HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        // The full-payment order sends the amount under the same key depositAmount as the deposit
        // order, but payChannelCode is always put here, even when empty.
        params.put("depositAmount", depositAmount);
        params.put("payChannelCode", payChannelCode);
        params.put("api_code", "content-demand-balanceOrder");
        TypeToken<DefaultHttpResult<OrderInfo>> typeToken = new TypeToken<DefaultHttpResult<OrderInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 获取需求订单详情
     *
     * @param reqId
     * @param demandId
     * @param mHttpHelper
     */
    public void getDemandDetail(int reqId, String demandId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // demandId arrives already as a String here, while the TaskInfo-based calls derive it from
        // getDemandId.
        params.put("demandId", demandId);
        params.put("api_code", "content-demand-detail");
        TypeToken<DefaultHttpResult<TaskInfo>> typeToken = new TypeToken<DefaultHttpResult<TaskInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 获取商品详情
     *
     * @param reqId
     * @param productId
     * @param mHttpHelper
     */
    public void getProductById(int reqId, String productId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Product detail is keyed by productId; getProductOrderDetail looks up an order by
        // orderCode instead.
        params.put("productId", productId);
        params.put("api_code", "content-product-getById");
        TypeToken<DefaultHttpResult<ProductInfo>> typeToken = new TypeToken<DefaultHttpResult<ProductInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, false, typeToken);
    }

    /**
     * 投标需求
     *
     * @param reqId
     * @param demandId
     * @param bidReason
     * @param depositAmount
     * @param payChannelCode
     * @param mHttpHelper
     */
    public void bidDemand(int reqId, String demandId, String bidReason, String depositAmount, String payChannelCode,
                          HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        // bidReason, depositAmount and payChannelCode are always put, so a null value becomes a
        // null map entry rather than a missing key; the reply is parsed as OrderInfo.
        params.put("bidReason", bidReason);
        params.put("depositAmount", depositAmount);
        params.put("payChannelCode", payChannelCode);
        params.put("api_code", "content-demand-bid");
        TypeToken<DefaultHttpResult<OrderInfo>> typeToken = new TypeToken<DefaultHttpResult<OrderInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, 100, true, typeToken);
    }

    /**
     * 需求卖家评论
     *
     * @param reqId
     * @param orderCode
     * @param commentContent
     * @param commentStar
     * @param mHttpHelper
     */
    public void postSellerComment(int reqId, String orderCode, String commentContent, String commentStar,
                                  HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", orderCode);
        params.put("commentContent", commentContent);
        params.put("commentStar", commentStar);
        params.put("api_code", "order-seller-post-comment");
        // Raw DefaultHttpResult with no type argument: the response payload is not mapped to any
        // bean, so callers can only inspect the result wrapper itself.
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    /**
     * 需求买家评论
     *
     * @param reqId
     * @param orderCode
     * @param commentContent
     * @param commentStar
     * @param mHttpHelper
     */
    public void postBuyerComment(int reqId, String orderCode, String commentContent, String commentStar,
                                 HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", orderCode);
        params.put("commentContent", commentContent);
        params.put("commentStar", commentStar);
        // Identical to postSellerComment except for api_code, which selects the buyer side of the
        // order comment.
        params.put("api_code", "order-buyer-post-comment");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    /**
     * 需求-我发布的
     *
     * @param reqId
     * @param currPage
     * @param mHttpHelper
     */
    public void getMyDemandList(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        // Fixed page size of 10; currPage is sent as given, and a value of 1 is treated as the
        // first page when choosing the extra object below.
        params.put("pageSize", "10");
        params.put("api_code", "content-app-my-demand-list");
        TypeToken<DefaultHttpResult<List<TaskInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<TaskInfo>>>() {
        };
        // The extra object is 100 when currPage is 1 and 200 for any other page, e.g. currPage 1
        // gives 100 and currPage 3 gives 200; every paged list in this class uses this same pair
        // of values.
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 需求-我投标的
     *
     * @param reqId
     * @param currPage
     * @param mHttpHelper
     */
    public void getMyBidDemandList(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-my-bidDemand-list");
        TypeToken<DefaultHttpResult<List<TaskInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<TaskInfo>>>() {
        };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 需求的竞选列表
     *
     * @param reqId
     * @param demandId
     * @param currPage
     * @param pageSize
     * @param mHttpHelper
     */
    public void getBidList(int reqId, String demandId, int currPage, int pageSize, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        params.put("page", "" + currPage);
        // Unlike the fixed-size lists, the caller chooses pageSize here; the response is a list of
        // UserInfo.
        params.put("pageSize", "" + pageSize);
        params.put("api_code", "content-app-demand-bid-list");
        TypeToken<DefaultHttpResult<List<UserInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<UserInfo>>>() {
        };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 需求的竞选列表（发布人查看）
     *
     * @param reqId
     * @param demandId
     * @param currPage
     * @param pageSize
     * @param mHttpHelper
     */
    public void getMyBidList(int reqId, String demandId, int currPage, int pageSize, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        params.put("page", "" + currPage);
        params.put("pageSize", "" + pageSize);
        // Same request shape as getBidList; only api_code differs, selecting the list as seen by
        // the demand's publisher.
        params.put("api_code", "content-app-my-demand-bid-list");
        TypeToken<DefaultHttpResult<List<UserInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<UserInfo>>>() {
        };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 需求定标：选中一个竞选
     *
     * @param reqId
     * @param demandId
     * @param bidId
     * @param mHttpHelper
     */
    public void matchBid(int reqId, String demandId, String bidId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", demandId);
        // Both ids are needed to choose one bid for one demand; the reply carries no typed
        // payload.
        params.put("bidId", bidId);
        params.put("api_code", "content-demand-match");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    /**
     * 任务速递：所有需求，每项作为推荐位（MainPageStar）返回
     *
     * @param reqId
     * @param currPage
     * @param mHttpHelper
     */
    public void getDemandList(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-demand-list");
        // Each demand comes back as a MainPageStar item. The filter overload of searchDemands uses
        // the same api_code but parses the list as TaskInfo, so the TypeToken, not the endpoint,
        // decides the bean type.
        TypeToken<DefaultHttpResult<List<MainPageStar>>> typeToken = new TypeToken<DefaultHttpResult<List<MainPageStar>>>() {
        };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }


    /**
     * 商品-我的购买订单
     *
     * @param reqId
     * @param orderType
     * @param currPage
     * @param mHttpHelper
     */
    public void getBuyProductList(int reqId, String orderType, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        // orderType filters the list only when non-empty; otherwise the key is omitted.
        if (!TextUtils.isEmpty(orderType)) params.put("orderType", orderType);
        params.put("api_code", "order-buy-product-list");
        TypeToken<DefaultHttpResult<List<ProductInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 商品-我的出售订单
     *
     * @param reqId
     * @param orderType
     * @param currPage
     * @param mHttpHelper
     */
    public void getUserServerList(int reqId, String orderType, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        if (!TextUtils.isEmpty(orderType)) params.put("orderType", orderType);
        // Same parameters as getBuyProductList; only api_code differs.
        params.put("api_code", "order-user-server-list");
        TypeToken<DefaultHttpResult<List<ProductInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 需求查询
     *
     * @param reqId
     * @param type
     * @param limitSex
     * @param mHttpHelper
     */
    public void searchDemands(int reqId, String type, String amount, String limitSex,
                              String status, String orderSellCount, String orderPrice, int currPage, HttpHelper
                                      mHttpHelper) {
        // Every filter is optional and is sent only when non-empty, so passing all nulls requests
        // the unfiltered list. Some names change on the wire: type becomes demandType, amount
        // becomes demandAmount, orderSellCount becomes orderBySellCount and orderPrice becomes
        // orderByPrice.
        Map<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(type)) params.put("demandType", type);
        if (!TextUtils.isEmpty(amount)) params.put("demandAmount", amount);
        if (!TextUtils.isEmpty(status)) params.put("status", status);
        if (!TextUtils.isEmpty(limitSex)) params.put("limitSex", limitSex);
        // The empty-string concatenation changes nothing here, because orderSellCount is already a
        // non-empty String at this point.
        if (!TextUtils.isEmpty(orderSellCount)) params.put("orderBySellCount", "" + orderSellCount);
        if (!TextUtils.isEmpty(orderPrice)) params.put("orderByPrice", "" + orderPrice);

        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-demand-list");
        // The payload is parsed as TaskInfo, unlike getDemandList, which uses the same api_code
        // with MainPageStar.
        TypeToken<DefaultHttpResult<List<TaskInfo>>> typeToken = new TypeToken<DefaultHttpResult<List<TaskInfo>>>() {
        };
        mHttpHelper.post(reqId, "", params, (currPage == 1 ? 100 : 200),
                false, typeToken);
    }


    /**
     * 商品--查询
     *
     * @param reqId
     * @param productType
     * @param priceRange
     * @param currPage
     * @param mHttpHelper
     */
    public void searchProducts(int reqId, String productType, String priceRange, String orderCount, String orderPrice, int currPage,
                               HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(productType)) params.put("productType", productType);
        // priceRange is sent under the key productPrice and orderCount under orderByBuyCount; each
        // is dropped when null or empty.
        if (!TextUtils.isEmpty(priceRange)) params.put("productPrice", priceRange);
        if (!TextUtils.isEmpty(orderCount)) params.put("orderByBuyCount", orderCount);
        if (!TextUtils.isEmpty(orderPrice)) params.put("orderByPrice", orderPrice);
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-product-list");
        // Shares api_code with getProducts, which parses the same list as MainPageStar instead of
        // ProductInfo.
        TypeToken<DefaultHttpResult<List<ProductInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, (currPage == 1 ? 100 : 200),
                false, typeToken);
    }

    public void applyCheckDemand(int reqId, TaskInfo task, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Sends only the demand id but passes the whole task as the extra object; the reply has no
        // typed payload.
        params.put("demandId", "" + task.getDemandId());
        params.put("api_code", "content-demand-applyCheck");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, task, true, typeToken);
    }

    public void applyCheckProduct(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // The product is identified by its orderCode here, not its productId, so productInfo must
        // already carry an order code; a null code is sent as the text "null" through the
        // concatenation.
        params.put("orderCode", "" + productInfo.getOrderCode());
        params.put("api_code", "content-product-applyCheck");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, true, typeToken);
    }

    public void createComplaint(int reqId, boolean isBuyer, String orderType, String orderCode, String
            complaintContent, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Concatenating with "" turns a null orderType or orderCode into the text "null" instead
        // of dropping the key.
        params.put("orderType", "" + orderType);
        params.put("orderCode", "" + orderCode);
        params.put("complaintContent", complaintContent);
        // isBuyer picks between the buyer and seller complaint operations, e.g. true sends
        // order-app-buyer-create-complaint; the rest of the request is identical.
        params.put("api_code", isBuyer ? "order-app-buyer-create-complaint" : "order-app-seller-create-complaint");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void checkPassDemand(int reqId, TaskInfo task, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("demandId", "" + task.getDemandId());
        params.put("api_code", "content-demand-checkPass");
        TypeToken<DefaultHttpResult<TaskInfo>> typeToken = new TypeToken<DefaultHttpResult<TaskInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, task, true, typeToken);
    }

    public void submitPay(int reqId, String orderNo, String payChannelCode, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // The orderNo argument is sent under the key orderCode; the reply is parsed as OrderInfo.
        params.put("orderCode", orderNo);
        params.put("payChannelCode", payChannelCode);
        params.put("api_code", "order-app-submit-pay");
        TypeToken<DefaultHttpResult<OrderInfo>> typeToken = new TypeToken<DefaultHttpResult<OrderInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void addProduct(int reqId, String productType, String productTitle, String productDescription,
                           String minPrice, String endDatetime, String productCover, HttpHelper mHttpHelper) {
        // Every field is put unconditionally, including productCover, unlike saveDemand where the
        // cover is optional; the reply has no typed payload.
        Map<String, String> params = new TreeMap<>();
        params.put("productType", productType);
        params.put("productTitle", productTitle);
        params.put("productDescription", productDescription);
        params.put("minPrice", minPrice);
        params.put("endDatetime", endDatetime);
        params.put("productCover", productCover);
        params.put("api_code", "content-product-add");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void updateProduct(int reqId, String productId, String productType, String productTitle, String
            productDescription,
                              String minPrice, String endDatetime, String productCover, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Sends the same fields as addProduct plus productId, which identifies the product being
        // changed.
        params.put("productId", productId);
        params.put("productType", productType);
        params.put("productTitle", productTitle);
        params.put("productDescription", productDescription);
        params.put("minPrice", minPrice);
        params.put("endDatetime", endDatetime);
        params.put("productCover", productCover);
        params.put("api_code", "content-product-update");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void buyProduct(int reqId, String productId, String buyCount, String orderRemark,
                           String contactPhone, String validateCode, String countryCode, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("productId", productId);
        params.put("buyCount", buyCount);
        params.put("orderRemark", orderRemark);
        params.put("contactPhone", contactPhone);
        params.put("validateCode", validateCode);
        // Same dialling-code handling as saveDemand: "+1" becomes "1", and a null countryCode
        // throws before any request is made.
        params.put("countryCode", countryCode.replace("+", ""));
        params.put("api_code", "order-app-buy-product");
        TypeToken<DefaultHttpResult<ProductInfo>> typeToken = new TypeToken<DefaultHttpResult<ProductInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void cancelProductOrder(int reqId, ProductInfo product, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Cancel, accept, reject and complete each send only the order code and differ solely in
        // api_code, and each passes the ProductInfo as the extra object.
        params.put("orderCode", product.getOrderCode());
        params.put("api_code", "order-cancel-productOrder");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, product, true, typeToken);
    }

    public void acceptProductOrder(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", productInfo.getOrderCode());
        params.put("api_code", "order-accept-productOrder");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, true, typeToken);
    }

    public void rejectProductOrder(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", productInfo.getOrderCode());
        params.put("api_code", "order-reject-productOrder");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, true, typeToken);
    }

    public void completeProductOrder(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {

        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", productInfo.getOrderCode());
        params.put("api_code", "order-complete-productOrder");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, true, typeToken);
    }

    public void getProductOrderDetail(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderCode", productInfo.getOrderCode());

        // buyOrSellFlag is derived from the logged-in user's id. When buyerId is set, the flag is
        // "buy" if the current user is that buyer and "sell" otherwise, e.g. user "7" with buyerId
        // "7" gives buy and with buyerId "9" gives sell.
        if (!TextUtils.isEmpty(productInfo.getBuyerId())) {
            params.put("buyOrSellFlag", app.getLoginUser().getUserId().equals(productInfo.getBuyerId())
                    ? "buy" : "sell");
        } else if (!TextUtils.isEmpty(productInfo.getSellerId())) {
            // Without a buyerId, the seller id decides the flag the other way round: "buy" when
            // the current user is not the seller, "sell" when they are, e.g. sellerId "7" with
            // user "7" gives sell. If both ids are empty, no flag is sent. app.getLoginUser() and
            // its id must be non-null whenever either branch runs.
            params.put("buyOrSellFlag", !app.getLoginUser().getUserId().equals(productInfo.getSellerId())
                    ? "buy" : "sell");
        }
        params.put("api_code", "order-product-detail");
        TypeToken<DefaultHttpResult<ProductInfo>> typeToken = new TypeToken<DefaultHttpResult<ProductInfo>>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, false, typeToken);
    }

    public void cancelDemand(int reqId, TaskInfo task, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // Both the demand's order code and its id are sent; the flag passed to post is false here,
        // while applyCheckDemand and checkPassDemand pass true.
        params.put("orderCode", task.getDemandOrderCode());
        params.put("demandId", "" + task.getDemandId());
        params.put("api_code", "content-app-demand-cancel");
        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, task, false, typeToken);

    }

    public void getDemandConditions(int reqId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-app-demand-condition");
        TypeToken<DefaultHttpResult<List<FilterInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<FilterInfo>>>() {
                };
        // Demand filter options are requested with a null extra object and a true flag;
        // getProductConditions does the same for products.
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void getProductConditions(int reqId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-app-product-condition");
        TypeToken<DefaultHttpResult<List<FilterInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<FilterInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, null, true, typeToken);
    }

    public void getMyProductList(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-my-product-list");
        TypeToken<DefaultHttpResult<List<ProductInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    public void getHisProductList(int reqId, String userId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // userId selects whose products are listed; a null userId is sent as the text "null"
        // because of the concatenation.
        params.put("userId", "" + userId);
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-his-product-list");
        TypeToken<DefaultHttpResult<List<ProductInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<ProductInfo>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 服务速递：所有服务，每项作为推荐位（MainPageStar）返回
     */
    public void getProducts(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-product-list");
        TypeToken<DefaultHttpResult<List<MainPageStar>>> typeToken = new
                TypeToken<DefaultHttpResult<List<MainPageStar>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }


    public void requestProductAudit(int reqId, ProductInfo productInfo, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // The product is identified by productId here, not by orderCode as in applyCheckProduct.
        params.put("productId", "" + productInfo.getProductId());
        params.put("api_code", "content-product-waitAudit");

        TypeToken<DefaultHttpResult> typeToken = new TypeToken<DefaultHttpResult>() {
        };
        mHttpHelper.post(reqId, "", params, productInfo, true, typeToken);
    }

    /**
     * 首页数据：头条、广告、推荐列表和搜索提示词
     */
    public void getHomeData(int reqId, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "content-app-index");
        TypeToken<DefaultHttpResult<MainPageFirstInfo>> typeToken = new
                TypeToken<DefaultHttpResult<MainPageFirstInfo>>() {
                };
        // The home page uses a null extra object and a false flag, and is parsed into a single
        // MainPageFirstInfo rather than a list.
        mHttpHelper.post(reqId, "", params, null, false, typeToken);
    }

    /**
     * 推荐位列表
     *
     * @param reqId
     * @param positionCode 推荐位
     * @param currPage
     * @param pageSize
     * @param mHttpHelper
     */
    public void getRecommendList(int reqId, String positionCode, int currPage, int pageSize, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        // positionCode selects which recommendation slot to list; both page size and page number
        // come from the caller.
        params.put("positionCode", positionCode);
        params.put("page", "" + currPage);
        params.put("pageSize", "" + pageSize);
        params.put("api_code", "content-app-recommend-list");
        TypeToken<DefaultHttpResult<List<MainPageStar>>> typeToken = new
                TypeToken<DefaultHttpResult<List<MainPageStar>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 艺人列表
     */
    public void getArtistList(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-artist-list");
        TypeToken<DefaultHttpResult<List<MainPageStar>>> typeToken = new
                TypeToken<DefaultHttpResult<List<MainPageStar>>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 搜索页推荐：热门搜索词、排行和一批推荐内容
     */
    public void getSearchRecommend(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        // Only three items per page are requested, unlike the ten used by the other fixed-size
        // lists.
        params.put("pageSize", "3");
        params.put("api_code", "content-app-search-recommend");
        TypeToken<DefaultHttpResult<SearchRecommendBlockInfo>> typeToken = new
                TypeToken<DefaultHttpResult<SearchRecommendBlockInfo>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 搜索艺人、服务和悬赏，每类取前几条；关键词随请求带回
     */
    public void searchAll(int reqId, String keyword, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        params.put("api_code", "content-app-search-all");
        TypeToken<DefaultHttpResult<SearchAllInfo>> typeToken = new
                TypeToken<DefaultHttpResult<SearchAllInfo>>() {
                };
        // The keyword itself is the extra object here instead of the 100/200 page marker, since
        // this search is not paged.
        mHttpHelper.post(reqId, "", params, keyword, false, typeToken);
    }

    /**
     * 搜索艺人
     */
    public void searchUsers(int reqId, String keyword, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-search-user");
        TypeToken<DefaultHttpResult<SearchAllUser>> typeToken = new
                TypeToken<DefaultHttpResult<SearchAllUser>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 搜索悬赏
     */
    public void searchDemands(int reqId, String keyword, int currPage, HttpHelper mHttpHelper) {
        // The keyword searches use their own api_codes and wrapper beans (SearchAllUser,
        // SearchAllDemand, SearchAllProduct), unlike the filter overloads of searchDemands and
        // searchProducts, which parse plain lists.
        Map<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-search-demand");
        TypeToken<DefaultHttpResult<SearchAllDemand>> typeToken = new
                TypeToken<DefaultHttpResult<SearchAllDemand>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 搜索服务
     */
    public void searchProducts(int reqId, String keyword, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("keyword", keyword);
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "content-app-search-product");
        TypeToken<DefaultHttpResult<SearchAllProduct>> typeToken = new
                TypeToken<DefaultHttpResult<SearchAllProduct>>() {
                };
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }

    /**
     * 系统消息列表，每页 10 条；页码作为回调的 obj 回到调用方
     */
    public void getSysNotices(int reqId, int currPage, HttpHelper mHttpHelper) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", "" + currPage);
        params.put("pageSize", "10");
        params.put("api_code", "common-app-sys-notice-list");
        TypeToken<DefaultHttpResult<List<SysNoticeInfo>>> typeToken = new
                TypeToken<DefaultHttpResult<List<SysNoticeInfo>>>() {
                };
        // As in the other paged lists, the extra object is 100 or 200 derived from currPage, not
        // the page number itself, e.g. currPage 2 yields 200.
        mHttpHelper.post(reqId, "", params, currPage == 1 ? 100 : 200,
                false, typeToken);
    }
}
