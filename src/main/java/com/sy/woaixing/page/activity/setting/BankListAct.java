/*
 * Shows a fixed list of eleven banks built in code for the user to choose from; nothing is loaded
 * from the network, and no refresh listener is set on the refresh layout here. Tapping back in the
 * action bar closes the page.
 */
package com.sy.woaixing.page.activity.setting;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayAccountAdapter;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 银行列表
 */
public class BankListAct extends BaseActivity {

    //----------------------------------------------------------------------------------DATA
    private PayAccountAdapter adapter;
    /**
     * Each entry carries only a bank name; the list is built in initData.
     */
    private List<PayAccountInfo> banks = new ArrayList<>();

    //----------------------------------------------------------------------------------VIEW
    @BindView(id = R.id.a_bank_list_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bank_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_bank_list_list)
    private RecyclerView bankList;

    @Override
    protected void initData() {
        super.initData();
        // The order of these adds is the display order.
        banks.add(new PayAccountInfo("中国工商银行"));
        banks.add(new PayAccountInfo("中国广大银行"));
        banks.add(new PayAccountInfo("中信银行"));
        banks.add(new PayAccountInfo("浦发银行"));
        banks.add(new PayAccountInfo("广发银行"));
        banks.add(new PayAccountInfo("华夏银行"));
        banks.add(new PayAccountInfo("中国建设银行"));
        banks.add(new PayAccountInfo("中国银行"));
        banks.add(new PayAccountInfo("中国民生银行"));
        banks.add(new PayAccountInfo("中国兴业银行"));
        banks.add(new PayAccountInfo("平安银行"));
        adapter = new PayAccountAdapter(context);
        // The adapter is attached first and handed the bank list afterwards through setPayTypes.
        bankList.setAdapter(adapter);
        adapter.setPayTypes(banks);
        bankList.setDefaultDivider();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        //----------------------------------------------------ActionBar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int flag) {
                switch (flag) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        //----------------------------------------------------ActionBar
        actionBar.setBarLeft(R.mipmap.back, "");
        // Title and back icon are fixed; the bank list alone varies the content.
        actionBar.setTitle("选择开户银行");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.layoutResId = R.layout.a_bank_list;
    }

}
