/*
 * A bottom-sheet style dialog with three actions for a stored UserInfo. Select posts an EventBase
 * on the default EventBus, another action opens the user's main page, and cancel closes the sheet.
 * The constructor builds the AlertDialog and inflates the content once; show installs that
 * content, sizes it to the full screen height and slides it in. setUserInfo should be called
 * before the sheet is used, because both non-cancel actions pass the stored userInfo.
 */
package com.sy.woaixing.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.user.UserMainAct;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class TaskArtistDialog implements View.OnClickListener{

   private Context context;

   private App app;

   private Dialog dialog;
   private View contentView;

   /**
    * Full-height root of the layout. A tap on it that lands outside the inner buttons dismisses
    * the dialog.
    */
   private RelativeLayout container;

   private Animation slideInAnim;

   private UserInfo userInfo;

   private TextView selectedText;    //选择主播按钮
   private TextView mainPageText;    //去主页按钮
   private TextView cancelText;      //取消按钮

   public void setUserInfo(UserInfo userInfo){
      this.userInfo = userInfo;
   }

   public TaskArtistDialog(Context context){
      this.context = context;
      app = (App) this.context.getApplicationContext();

      initView();
   }

   private void initView(){
      dialog = new AlertDialog.Builder(context).create();

      // The window background is made transparent so that only the inflated layout is visible.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

      slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
      // Inflated with no parent because it is attached to the dialog window later, in show.
      contentView = LayoutInflater.from(context).inflate(R.layout.dlg_task_artist, null);

      container = (RelativeLayout) contentView.findViewById(R.id.dlg_task_artist);
      container.setOnClickListener(this);

      selectedText = (TextView) contentView.findViewById(R.id.dlg_task_artist_selected);
      selectedText.setOnClickListener(this);

      mainPageText = (TextView) contentView.findViewById(R.id.dlg_task_artist_mainpage);
      mainPageText.setOnClickListener(this);

      cancelText = (TextView) contentView.findViewById(R.id.dlg_post_type_cancel);
      cancelText.setOnClickListener(this);

      dialog.setCanceledOnTouchOutside(true);
   }

   public void show(){
      // The window animations are set before dialog.show() so that they apply to this showing.
      dialog.getWindow().setWindowAnimations(R.style.DlgSlipOut);   //设置窗口动画

      dialog.show();

      // The content is installed only after dialog.show(), once the dialog window exists, so this
      // layout replaces the AlertDialog's own content.
      dialog.getWindow().setContentView(contentView);

      // -1 is MATCH_PARENT for the width. The full screen height, combined with bottom gravity,
      // keeps the buttons at the lower edge and leaves the rest of the container as a
      // tap-to-dismiss area.
      ViewUtil.setViewSize(container, -1, ViewUtil.screenHeight);
      container.setGravity(Gravity.BOTTOM);
      int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
      container.setPadding(padding, padding, padding, padding);

      //允许对话框弹出输入法，点击外面区域可以关闭对话框
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      dialog.setCanceledOnTouchOutside(true);

      // The slide-in animation restarts on every show, because the same content view is reused.
      contentView.startAnimation(slideInAnim);
   }

   public void dismiss(){
      dialog.dismiss();
   }

   @Override
   public void onClick(View v) {
      if(v == container || v == cancelText){
         dismiss();
      }
      else if(v == selectedText){
         //选中了主播
         EventBus.getDefault().post(new EventBase(1109, userInfo));
         dismiss();
      }
      else if(v == mainPageText){
         //跳转到主页
         app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
         dismiss();
      }
   }

}
