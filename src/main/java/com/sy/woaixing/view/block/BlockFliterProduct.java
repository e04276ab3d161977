/*
 * A product filter overlay that inflates its layout, binds a list, a cover image and a commit
 * button, and attaches a FilterAdapter to the list. setList hands filter entries to that adapter.
 * Taps on the cover or the commit button are forwarded to the ProductFilterListener set through
 * setOnBlockFliterListener. The block consumes every touch that reaches it.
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
import com.sy.woaixing.adapter.FilterAdapter;
import com.sy.woaixing.bean.FilterInfo;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;

public class BlockFliterProduct extends RelativeLayout implements View.OnClickListener{

   private Context context;

   @BindView(id = R.id.block_fliter_product_list)
   private RecyclerView filterList;

   @BindView(id = R.id.block_fliter_product_cover, click = true)
   private ImageView coverImage;

   @BindView(id = R.id.block_fliter_product_commit, click = true)
   private TextView commitButton;

   private FilterAdapter adapter;

   /**
    * Starts as an empty list and is replaced by reference in setList.
    */
   private List<FilterInfo> filterInfos = new ArrayList<FilterInfo>();

   private ProductFilterListener listener;

   public BlockFliterProduct(Context context) {
      super(context);
      this.context = context;
      initView();
   }

   public BlockFliterProduct(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }

   public BlockFliterProduct(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      initView();
   }

   /**
    * Needs a constructed view, since adapter is created in initView. The same list object is
    * stored in the field and given to the adapter.
    */
   public void setList(List<FilterInfo> list){
      this.filterInfos = list;
      adapter.setFilters(list);
   }

   private void initView(){
      LayoutInflater.from(context).inflate(R.layout.block_fliter_product, this);
      AnnotateUtil.initBindView(this, this);

      // The adapter is created after binding because filterList is null until initBindView runs.
      adapter = new FilterAdapter(context);
      filterList.setAdapter(adapter);
   }

   /**
    * Returning true consumes every touch on the block, so touches on its empty areas do not fall
    * through to views underneath.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   /**
    * Clicks arrive here because the cover and commit fields are bound with click = true, and they
    * are matched by identity. A listener must be registered before either is tapped, since it is
    * called directly.
    */
   @Override
   public void onClick(View v) {
      if(v == coverImage)
         listener.onCoverClick();
      else if(v == commitButton)
         listener.onCommitClick();
   }

   public interface ProductFilterListener{
      public void onCoverClick();
      public void onCommitClick();
   }

   public void setOnBlockFliterListener(ProductFilterListener listener){
      this.listener = listener;
   }

}
