/*
 * A task filter overlay. It inflates its layout, binds a list, a cover image and a commit button,
 * and puts a FilterAdapter on the list. setList pushes filter entries into the adapter. Cover and
 * commit taps are forwarded to the registered TaskFilterListener, and all touches on the block are
 * consumed.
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

public class BlockFliterTask extends RelativeLayout implements View.OnClickListener{

   private Context context;

   @BindView(id = R.id.block_fliter_task_list)
   private RecyclerView filterList;

   @BindView(id = R.id.block_fliter_task_cover, click = true)
   private ImageView coverImage;

   @BindView(id = R.id.block_fliter_task_commit, click = true)
   private TextView commitButton;

   /**
    * Created in initView, so setList can only be used after construction.
    */
   private FilterAdapter adapter;

   /**
    * Empty until setList stores the caller's list by reference.
    */
   private List<FilterInfo> filterInfos = new ArrayList<FilterInfo>();

   private TaskFilterListener listener;

   public BlockFliterTask(Context context) {
      super(context);
      this.context = context;
      initView();
   }

   public BlockFliterTask(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initView();
   }

   public BlockFliterTask(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      initView();
   }

   /**
    * The same list object goes to the field and to the adapter, which renders it.
    */
   public void setList(List<FilterInfo> list){
      this.filterInfos = list;
      adapter.setFilters(list);
   }

   private void initView(){
      LayoutInflater.from(context).inflate(R.layout.block_fliter_task, this);
      AnnotateUtil.initBindView(this, this);

      // Created after initBindView because filterList is assigned by that binding.
      adapter = new FilterAdapter(context);
      filterList.setAdapter(adapter);
   }

   /**
    * Returning true consumes all touches, so taps on blank parts of the overlay do not reach views
    * underneath.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   /**
    * The views are compared by identity with the two bound fields. The listener must have been
    * registered before the first tap.
    */
   @Override
   public void onClick(View v) {
      if(v == coverImage)
         listener.onCoverClick();
      else if(v == commitButton)
         listener.onCommitClick();
   }

   public interface TaskFilterListener{
      public void onCoverClick();
      public void onCommitClick();
   }

   public void setOnBlockFliterListener(TaskFilterListener listener){
      this.listener = listener;
   }

}
