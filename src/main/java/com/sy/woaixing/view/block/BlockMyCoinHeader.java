/*
 * Shows the balance text from a MyStarCoinInfo and opens the withdrawal or recharge screen when
 * the matching button is tapped. initView binds the views after inflating them and stores the App
 * object that onClick uses to open activities.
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
import com.sy.woaixing.bean.MyStarCoinInfo;
import com.sy.woaixing.page.activity.personal.RechargeCoinAct;
import com.sy.woaixing.page.activity.setting.WithdrawalAct;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 内容：我的星币的头部
 */
public class BlockMyCoinHeader extends RelativeLayout implements View.OnClickListener {

   private App app;

   private Context context;

   /**
    * Holds the last value passed to setMyStarCoinInfo, even when that value is null.
    */
   private MyStarCoinInfo starCoinInfo;

   /*--------总金额--------*/
   @BindView(id = R.id.block_my_coin_header_total_money)
   private TextView totalMoneyText;

   @BindView(id = R.id.block_my_coin_header_withdrawal, click = true)
   private TextView withdrawalButton;

   @BindView(id = R.id.block_my_coin_header_recharge, click = true)
   private TextView rechargeButton;

   public BlockMyCoinHeader(Context context) {
      super(context);
      this.context = context;
      initView();
   }

   public BlockMyCoinHeader(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }

   public BlockMyCoinHeader(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      initView();
   }

   private void initView() {
      app = (App) context.getApplicationContext();

      LayoutInflater.from(context).inflate(R.layout.block_my_coin_header, this);
      AnnotateUtil.initBindView(this, this);
   }

   /**
    * A null info is stored, but the displayed total is left unchanged, so whatever text was shown
    * before stays.
    */
   public void setMyStarCoinInfo(MyStarCoinInfo starCoinInfo) {
      this.starCoinInfo = starCoinInfo;

      if(starCoinInfo != null) {
         totalMoneyText.setText(starCoinInfo.getBalanceStr());
      }
   }

   /**
    * Both buttons are bound with click = true. Each one opens its activity through the App helper
    * without extras.
    */
   @Override
   public void onClick(View v) {
      if(v == withdrawalButton)
         app.openActivity(WithdrawalAct.class);
      else if(v == rechargeButton)
         app.openActivity(RechargeCoinAct.class);
   }

}
