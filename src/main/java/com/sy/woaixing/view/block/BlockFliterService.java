/*
 * A service filter overlay built only from its inflated layout. A cover image, a commit button and
 * eleven option labels are all bound by annotation with click handling. Only cover and commit taps
 * are acted on; they are forwarded to a ServiceFilterListener. Taps on the option labels reach
 * onClick but match neither branch. Like the other filter blocks, it consumes all touches.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockFliterService extends RelativeLayout implements View.OnClickListener{

   private Context context;

   @BindView(id = R.id.block_fliter_cover, click = true)
   private ImageView coverImage;

   @BindView(id = R.id.block_fliter_commit, click = true)
   private TextView commitButton;

   /**
    * The labels from here down are bound with click = true, so this block becomes their click
    * listener. onClick, however, has no branch for them.
    */
   @BindView(id=R.id.block_fliter_chanpingtuiguang,click = true)
   private  TextView productPromotion;

   @BindView(id=R.id.block_fliter_jiemuzhuchi,click = true)
   private  TextView columnHost;

   @BindView(id=R.id.block_fliter_xianxiapeiwan,click = true)
   private  TextView offlineAccompany;

   @BindView(id=R.id.block_fliter_below_1000,click = true)
   private  TextView below1000;

   @BindView(id=R.id.block_fliter_1000_2000,click = true)
   private  TextView range1000to2000;

   @BindView(id=R.id.block_fliter_2000_5000,click = true)
   private  TextView range2000to5000;

   @BindView(id=R.id.block_fliter_5000_8000,click = true)
   private  TextView range5000to8000;

   @BindView(id=R.id.block_fliter_above_10w,click = true)
   private  TextView above100k;

   @BindView(id=R.id.block_fliter_zhaobiaozhong,click = true)
   private  TextView biddingOngoing;

   @BindView(id=R.id.block_fliter_yidingbiao,click = true)
   private  TextView biddingFixed;

   @BindView(id=R.id.block_fliter_yiwancheng,click = true)
   private  TextView completed;



   private ServiceFilterListener listener;

   public BlockFliterService(Context context) {
      super(context);
      this.context = context;
      initView();
   }

   public BlockFliterService(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }

   public BlockFliterService(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      initView();
   }

   private void initView(){
      // Inflates block_fliter_service, which holds the ids bound below.
      LayoutInflater.from(context).inflate(R.layout.block_fliter_service, this);
      // Binding looks the annotated ids up among the inflated children, so this call must follow
      // the inflate call.
      AnnotateUtil.initBindView(this, this);
   }

   /**
    * Returning true swallows every touch so it cannot pass through the overlay to views below.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   /**
    * Only the cover image and the commit button lead anywhere. A listener must be set before they
    * are tapped, because it is called without being checked first.
    */
   @Override
   public void onClick(View v) {
      if(v == coverImage)
         listener.onCoverClick();
      else if(v == commitButton)
         listener.onCommitClick();
   }

   public interface ServiceFilterListener {
      public void onCoverClick();
      public void onCommitClick();
   }

   /**
    * Holds a single listener; each call replaces the previous one.
    */
   public void setOnBlockFliterListener(BlockFliterService.ServiceFilterListener listener) {
      this.listener = listener;
   }

}
