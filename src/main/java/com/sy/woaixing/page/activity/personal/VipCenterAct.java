/*
 * Shows the VIP centre: a header bound to a VipCenterInfo and four fixed benefit items. The info
 * first comes from the data the page is opened with and is shown in initData. It is replaced
 * whenever event 1135 triggers a new getUserVip request, and each successful result is pushed into
 * the header again.
 */
package com.sy.woaixing.page.activity.personal;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.VipCenterInfo;
import com.sy.woaixing.view.block.BlockVipCenterHeader;
import com.sy.woaixing.view.item.ItemVip;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * VIP会员中心
 */
public class VipCenterAct extends BaseActivity {

    /**
     * Request id passed to getUserVip and matched in onHttpCallBack to recognise the VIP info
     * response.
     */
    private final int reqVipInfo = 1;

    //----------------------------------------------------------------------------------标题
    @BindView(id = R.id.a_vip_center_header)
    private BlockVipCenterHeader header;

    //----------------------------------------------------------------------------------Vip Item
    @BindView(click = true, id = R.id.a_vip_center_0)
    private ItemVip vipItem0;
    @BindView(click = true, id = R.id.a_vip_center_1)
    private ItemVip vipItem1;
    @BindView(click = true, id = R.id.a_vip_center_2)
    private ItemVip vipItem2;
    @BindView(click = true, id = R.id.a_vip_center_3)
    private ItemVip vipItem3;

    //----------------------------------------------------------------------------------私有变量
    private VipCenterInfo info;

    @Override
    public void dispatchEvent(int flag, Object[] args) {
        super.dispatchEvent(flag, args);
        switch (flag) {
            // 1135 is the flag VipOpenAct posts after a payment succeeds, so a purchase made there
            // reloads the info shown here.
            case 1135://刷新Vip信息
                //重新获取Vip信息
                UserApi.getInstance(context).getUserVip(reqVipInfo, this.getHttpHelper());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // Failed responses are ignored, so the header keeps the info it already shows.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case reqVipInfo:
                    //Vip信息接口
                    this.info = (VipCenterInfo) httpResult.getResults();
                    header.setVipCenterInfo(info);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReceiveData(String intentTag, Object... values) {
        super.onReceiveData(intentTag, values);
        // Expects the first value passed to the page to be a VipCenterInfo; any other type throws
        // ClassCastException here.
        this.info = (VipCenterInfo) values[0];
    }

    @Override
    protected void initData() {
        super.initData();
        // Uses the info received with the page data; until a refresh event arrives the header
        // shows only that value.
        header.setVipCenterInfo(info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Item icons and texts are fixed in code and do not depend on the loaded info.
        vipItem0.setData(R.mipmap.vip_center_0, "尊贵标志", "让你无敌受欢迎");
        vipItem1.setData(R.mipmap.vip_center_1, "艺人联系方式", "无限制查看");
        vipItem2.setData(R.mipmap.vip_center_2, "权益保障", "交易安全无忧");
        vipItem3.setData(R.mipmap.vip_center_3, "首页推荐", "更多曝光、预约");
        vipItem0.setBackgroundResource(R.drawable.vip_bg_small_round_corner_0);
        vipItem1.setBackgroundResource(R.drawable.vip_bg_small_round_corner_1);
        vipItem2.setBackgroundResource(R.drawable.vip_bg_small_round_corner_2);
        vipItem3.setBackgroundResource(R.drawable.vip_bg_small_round_corner_3);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.layoutResId = R.layout.a_vip_center;
    }

}
