/*
 * Shows one demand (task) in search results: cover, demand title, demand type text and minimum
 * amount. setTaskInfo fills the views. Tapping the row opens TaskDetailAct with the stored task
 * under "INTENT_TAG". It shares the item_search_result_task layout and view ids with the service
 * result row.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 搜索 --需求
 */
public class ItemSearchResultTask extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_search_result_task_cover)
    private WgImageView coverImage;
    @BindView(id = R.id.item_search_result_task_name)
    private TextView nameText;
    @BindView(id = R.id.item_search_result_task_signature)
    private TextView signatureText;
    @BindView(id = R.id.item_search_result_task_money)
    private TextView moneyText;

    private TaskInfo taskInfo;

    /**
     * Must run after init has bound the views. The signature view holds the demand type text here,
     * not a person's name.
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        coverImage.setImgUrl(taskInfo.getDemandCover());
        nameText.setText(taskInfo.getDemandTitle());
        signatureText.setText(taskInfo.getDemandTypeString());
        moneyText.setText("￥" + taskInfo.getMinAmount());

    }


    private Context context;

    /**
     * The cast requires the application to be App. The layout is inflated before initBindView so
     * the annotated fields resolve.
     */
    private void init() {
        app = ((App) context.getApplicationContext());
        LayoutInflater.from(context).inflate(R.layout.item_search_result_task, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemSearchResultTask(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemSearchResultTask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemSearchResultTask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private App app;

    /**
     * Only the row registers this listener. taskInfo is null if setTaskInfo was never called, and
     * it is passed to the detail screen as it is.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);

        }
    }



}
