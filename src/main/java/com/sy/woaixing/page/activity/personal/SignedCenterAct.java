/*
 * Shows the signing center page: a titled action bar with a back button over a fixed layout. It
 * loads no data and reacts to nothing but the back button.
 */
package com.sy.woaixing.page.activity.personal;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

public class SignedCenterAct extends BaseActivity{

    @BindView(id = R.id.a_signed_center_actionbar)
    private WgActionBar actionBar;

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int i) {
                // 1 is the left bar button
                if(i == WgActionBarBase.LEFT){
                    goBack();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back,"");
        actionBar.setTitle("签约中心");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Selects the signing center layout, which holds the bound action bar.
        layoutResId = R.layout.a_signed_center;
    }
}
