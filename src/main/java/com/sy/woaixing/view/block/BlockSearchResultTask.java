/*
 * Shows up to three task results for a search, plus a "more" link that opens the full demand
 * search for the same key. setList records the key and list, binds the first one to three tasks to
 * item views, and removes unused rows. The block is hidden in init and shown only when setList
 * gets a non-empty list. onClick reads the stored key, so the most recent setList call decides
 * what "more" opens.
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
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.main.SearchDemandAct;
import com.sy.woaixing.view.item.ItemSearchResultTask;

import java.util.List;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockSearchResultTask extends RelativeLayout implements View.OnClickListener {
    private App app;

    @BindView(id = R.id.block_search_result_task0)
    private ItemSearchResultTask taskFirst;

    @BindView(id = R.id.block_search_result_task1)
    private ItemSearchResultTask taskSecond;

    @BindView(id = R.id.block_search_result_task2)
    private ItemSearchResultTask taskThird;

    @BindView(click = true, id = R.id.block_search_result_more)
    private TextView moreView;

    private List<TaskInfo> tasks;

    private Context context;

    /**
     * Key from the latest setList call, forwarded by "more". It is null only before the first
     * setList call, while the block is still hidden.
     */
    private String searchKey;

    public BlockSearchResultTask(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSearchResultTask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSearchResultTask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The key is stored even for an empty or null list, which hides the block. A list longer than
     * three shows only its first three tasks.
     */
    public void setList(String searchKey, List<TaskInfo> list) {

        this.searchKey = searchKey;
        this.tasks = list;

        if (null != list && list.size() > 0) {

            setVisibility(View.VISIBLE);

            // Rows two and three are set GONE before the branch picks what to show. Reusing the
            // block for a smaller result set then does not leave older rows on screen.
            taskFirst.setVisibility(View.VISIBLE);
            taskSecond.setVisibility(View.GONE);
            taskThird.setVisibility(View.GONE);

            if (list.size() == 1) {

                taskFirst.setVisibility(View.VISIBLE);
                taskFirst.setTaskInfo(list.get(0));

            } else if (list.size() == 2) {

                taskFirst.setVisibility(View.VISIBLE);
                taskSecond.setVisibility(View.VISIBLE);

                taskFirst.setTaskInfo(list.get(0));
                taskSecond.setTaskInfo(list.get(1));
            } else {

                taskFirst.setVisibility(View.VISIBLE);
                taskSecond.setVisibility(View.VISIBLE);
                taskThird.setVisibility(View.VISIBLE);

                taskFirst.setTaskInfo(list.get(0));
                taskSecond.setTaskInfo(list.get(1));
                taskThird.setTaskInfo(list.get(2));
            }

        } else
            setVisibility(View.GONE);
    }

    private void init() {

        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_search_result_task, this);
        AnnotateUtil.initBindView(this, this);

        // Hidden from the start, so no empty task section shows before results arrive.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (v == moreView) {
            // Opens the full demand search with the stored key under "INTENT_TAG".
            app.openActivity(SearchDemandAct.class, "INTENT_TAG", searchKey);
        }
    }
}
