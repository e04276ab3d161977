package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.base.BaseActivity;

/**
 * 订单确认Act
 *
 */
public class OrderConfirmAct extends BaseActivity {

}
