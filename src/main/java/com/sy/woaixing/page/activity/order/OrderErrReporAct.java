package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 订单问题反馈页面
 */
public class OrderErrReporAct extends BaseActivity {
    /**
     * 标题栏
     */
    @BindView(id=R.id.a_order_err_report_actionbar)
    private WgActionBar actionBar;

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener(){
            @Override
            public void onActionBarClick(int barButton) {
                // Only the left bar button is handled, which closes the page; other buttons do
                // nothing here.
                switch (barButton) {

                    case WgActionBarBase.LEFT:
                        goBack();
                        break;

                }
            }

        });
    };

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("订单问题反馈");
        // The right bar slot is given the same back icon as the left, but no case handles its
        // click.
        actionBar.setBarRight(R.mipmap.back, "");
    };

    @Override
    protected void initLayout() {
        super.initLayout();
        // layoutResId is set after super.initLayout(), so the base class must read it only after this
        // method returns.
        layoutResId= R.layout.a_order_err_report ;
    };

}
