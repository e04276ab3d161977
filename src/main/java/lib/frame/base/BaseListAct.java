/*
 * Activity that shows the base_list_act layout, chosen after the parent's initLayout runs.
 */
package lib.frame.base;

import lib.frame.R;

/**
 * 功能：列表
 **/
public class BaseListAct extends BaseFrameActivity {

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.base_list_act;
    }
}
