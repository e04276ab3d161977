/*
 * Shows a static page for the task guarantee deposit, with no data loading. initLayout picks the
 * layout and initActionBar sets the back arrow and title. bindListeners makes the left button call
 * goBack.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

public class DepositAct extends BaseActivity {

    @BindView(id = R.id.a_deposit_actionbar)
    private WgActionBar actionBar;

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int aAction) {
                if (aAction==WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setBarLeft(R.mipmap.back,"");
        actionBar.setTitle("任务担保金");
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_deposit;
    }
}
