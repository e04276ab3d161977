/*
 * Shows a pageable list of tasks that can be sorted by campaign number or credit and narrowed by a
 * filter panel, and starts a pre-match check on a task when the matching event arrives. Every list
 * load goes through requestTasks, which sends the current page, sort and filter values to
 * searchDemands; onHttpCallBack then routes each response by its request id. The filter groups are
 * fetched only on the first panel open and kept in filters, which both the panel and the commit
 * handler read. Sort taps, filter commits, pull-to-refresh and one event go back to page 1, while
 * load-more moves one page on.
 */
package com.sy.woaixing.page.fragment.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.TaskAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.ColumnInfo;
import com.sy.woaixing.bean.FilterInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.order.CreateTaskPayAct;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;
import com.sy.woaixing.view.block.BlockFliterTask;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

public class HallTaskFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_hall_task_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_hall_task_list)
    private RecyclerView taskList;
    @BindView(id = R.id.fm_hall_task_fliter_block)
    private BlockFliterTask filterBlock;

    /**
     * Header labels whose text style and arrow icon show which sort or filter is active.
     */
    @BindView(id = R.id.fm_hall_task_option_campaign_number)
    private TextView campaignNumberText;
    @BindView(id = R.id.fm_hall_task_option_credit)
    private TextView creditText;
    @BindView(id = R.id.fm_hall_task_option_fliter)
    private TextView filterText;
    /**
     * Marked click = true so taps reach onClick, which routes them to toggleFilterBlock or
     * toggleSort.
     */
    @BindView(id = R.id.fm_hall_task_option_campaign_number_content, click = true)
    private LinearLayout campaignNumberContent;
    @BindView(id = R.id.fm_hall_task_option_credit_content, click = true)
    private LinearLayout creditContent;
    @BindView(id = R.id.fm_hall_task_option_fliter_content, click = true)
    private LinearLayout filterContent;


    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        this.layoutResId = R.layout.fm_hall_task;
    }


    /**
     * tasks is the list handed to the adapter; ListLoadHelper fills it from search results, and
     * dispatchEvent swaps single entries in it.
     */
    private TaskAdapter taskAdapter;
    private List<TaskInfo> tasks = new ArrayList<>();
    /**
     * Starts empty, so the first toggleFilterBlock fetches the filter groups rather than opening
     * an empty panel.
     */
    private List<FilterInfo> filters = new ArrayList<>();


    @Override
    protected void initSettings() {
        super.initSettings();

        taskAdapter = new TaskAdapter(activity);
        taskAdapter.setItems(tasks);

        this.taskList.setAdapter(taskAdapter);


        ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.down_grey);
        ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.down_grey);
        ViewUtil.setTextIcon(activity, this.filterText, R.mipmap.down_grey);

        // The first page is requested only after the adapter is attached, so results have
        // somewhere to go.
        this.requestTasks();
    }



    /**
     * Request ids passed with each call and matched in onHttpCallBack to tell the three responses
     * apart.
     */
    private final int searchRequest = 1, conditionsRequest = 2, preMatchRequest = 3;



    /**
     * One-based page number sent with every search; set back to 1 to reload and raised by one on
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * Each holds "", "asc" or "desc"; toggleSort clears one whenever it sets the other, so at most
     * one is non-empty.
     */
    private String campaignOrder = "", creditOrder = "";

    /**
     * One-shot flag set by a filter commit; requestTasks clears it and resets both sort orders
     * before sending.
     */
    private boolean filterApplied = false;

    /**
     * Stay null until the first filter commit and are passed to searchDemands as they are.
     */
    private String demandTypeId, demandAmountId, limitSexId, statusId;

    /**
     * Returns the id of the first selected column, or "" when the list is empty or nothing is
     * selected.
     */
    private String getSelectedColumnId(List<ColumnInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return list.get(i).getId();
            }
        }
        return "";
    }


    private void initFilterBlock() {
        this.filterBlock.setOnBlockFliterListener(new BlockFliterTask.TaskFilterListener() {

            @Override
            public void onCoverClick() {
                // A tap on the cover only closes the panel; it never opens it.
                if (filterBlock.getVisibility() == View.VISIBLE) {
                    toggleFilterBlock();
                }
            }

            @Override
            public void onCommitClick() {

                if (filters != null) {
                    for (int i = 0; i < filters.size(); i++) {
                        // Only these four group ids are read; any other group in filters is
                        // ignored, and a group missing from the list leaves its id unchanged.
                        switch (filters.get(i).getId()) {
                            case "demandType":
                                demandTypeId = getSelectedColumnId(filters.get(i).getChildren());
                                break;
                            case "demandAmount":
                                demandAmountId = getSelectedColumnId(filters.get(i).getChildren());
                                break;
                            case "limitSex":
                                limitSexId = getSelectedColumnId(filters.get(i).getChildren());
                                break;
                            case "status":
                                statusId = getSelectedColumnId(filters.get(i).getChildren());
                                break;
                        }
                    }
                }

                // Set before requestTasks so that call drops any active sort; the search restarts
                // from page 1 with the new filters.
                filterApplied = true;
                pageIndex = 1;
                requestTasks();

                toggleFilterBlock();
            }
        });
    }

    private void requestTasks() {
        // Applying a filter clears both sort orders and greys both sort labels, so filtered
        // results come back unsorted.
        if (filterApplied) {
            filterApplied = false;
            creditOrder = "";
            campaignOrder = "";
            this.campaignNumberText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
            ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.down_grey);
            this.creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
            ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.down_grey);
        }
        DemandOrderApi.getInstance(activity).searchDemands(
                searchRequest,
                demandTypeId,
                demandAmountId,
                limitSexId,
                statusId,
                campaignOrder,
                creditOrder,
                pageIndex,
                getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int what, String resContent, Object obj, HttpResult result) {
        super.onHttpCallBack(resultType, what, resContent, obj, result);

        // For the task search the spinner stops whether the call succeeded or not.
        if (what == searchRequest && refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (what) {
                case searchRequest:
                    // When the int request object equals 100 the list scrolls to the top before
                    // the results are handed on.
                    if ((int) obj == 100) {
                        taskList.scrollToPosition(0);
                    }
                    // ListLoadHelper gets the refresh layout, adapter, request object, backing
                    // list and result, and does the list update.
                    ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, taskAdapter, (int) obj, tasks, result);
                    break;
                case conditionsRequest:
                    // The filter groups returned by the server replace whatever was held before.
                    filters = (List<FilterInfo>) result.getResults();

                    if (filters != null) {
                        for (int i = 0; i < filters.size(); i++) {
                            // Picks the first column of each non-empty group as the default; for
                            // groups with columns A, B, C, A starts selected.
                            if (filters.get(i).getChildren() != null && filters.get(i).getChildren().size() > 0) {
                                filters.get(i).getChildren().get(0).setSelected(true);
                            }
                        }
                    }
                    filterBlock.setList(filters);
                    // Opens the panel now that filters exist; an empty or null result leaves it
                    // closed, else the toggle would ask for the conditions again without end.
                    if (filters != null && filters.size() > 0) {
                        toggleFilterBlock();
                    }
                    break;
                case preMatchRequest:// 检查任务，设置预托管金额

                    // The request object is cast back to the task this check concerns.
                    TaskInfo task = (TaskInfo) obj;


                    if (result.getResults() != null) {
                        TaskInfo checkResult = (TaskInfo) result.getResults();

                        // With a deposit of 0 the task opens the artist list directly; any other
                        // amount goes through the payment page first.
                        if (checkResult.getBidDepositAmount() == 0) {
                            openPage(TaskArtistListAct.class, "INTENT_TAG", new Object[] {task});
                        } else {
                            // The deposit amount and pay channels from the check are copied onto
                            // the task before it is passed to the payment page.
                            task.setBidDepositAmount(checkResult.getBidDepositAmount());
                            task.setPayChannelList(checkResult.getPayChannelList());
                            openPage(CreateTaskPayAct.class, "INTENT_TAG", new Object[] {task, CreateTaskPayAct.TYPE_FIRST_PAYMENT});
                        }
                    } else {
                        // With no check result the artist list opens as if no deposit were due.
                        openPage(TaskArtistListAct.class, "INTENT_TAG", new Object[] {task});
                    }

                    break;
            }
        } else if (what == searchRequest && pageIndex > 1) {
            // a failed page is asked for again on the next load-more
            pageIndex--;
        }
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();

        initFilterBlock();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads page 1; other pull directions do nothing here.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageIndex = 1;
                    requestTasks();
                }
            }
        });

        this.taskList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page with the current sort and filter values; a
                // failed request puts the page back.
                pageIndex++;
                requestTasks();
            }
        });
    }


    /**
     * When filters are not loaded yet this only requests them; the conditions callback then calls
     * back here to show the panel.
     */
    public void toggleFilterBlock() {
        if (filters == null || filters.size() == 0) {
            DemandOrderApi.getInstance(activity).getDemandConditions(conditionsRequest, getHttpHelper());
        } else {

            // Flips the panel and restyles the filter label; it posts an EventBase with 12001 and
            // 0 when closing, or 1 when opening.
            if (filterBlock.getVisibility() == View.VISIBLE) {
                filterBlock.setVisibility(View.GONE);
                this.filterText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.filterText, R.mipmap.down_grey);
                EventBus.getDefault().post(new EventBase(12001, 0));
            } else {
                filterBlock.setVisibility(View.VISIBLE);
                this.filterText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
                ViewUtil.setTextIcon(activity, this.filterText, R.mipmap.up_red);
                EventBus.getDefault().post(new EventBase(12001, 1));
            }

        }
    }

    /**
     * 切换排序方式，并更新排序项的显示
     * @param i 0 为参与人数排序，1 为信用排序
     */
    private void toggleSort(int i) {

        // Example: campaignOrder "" becomes "asc" with its label highlighted; a second tap makes
        // it "desc" and greys both labels; a third makes it "asc" again. Credit works the same
        // way.
        if (i == 0) {
            creditOrder = "";
            if (campaignOrder.equals("asc")) {
                campaignOrder = "desc";

                this.campaignNumberText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.down_grey);
                this.creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.down_grey);
            } else {
                campaignOrder = "asc";
                this.campaignNumberText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
                ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.up_red);
                this.creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.down_grey);
            }
        } else if (i == 1) {
            campaignOrder = "";
            if (creditOrder.equals("asc")) {
                creditOrder = "desc";
                this.campaignNumberText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.down_grey);
                this.creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.down_grey);
            } else {
                creditOrder = "asc";
                this.campaignNumberText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, this.campaignNumberText, R.mipmap.down_grey);
                this.creditText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
                ViewUtil.setTextIcon(activity, this.creditText, R.mipmap.up_red);
            }
        }

        // Any sort change reloads from page 1 with the new order.
        pageIndex = 1;
        requestTasks();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == this.filterContent) {
            toggleFilterBlock();
        } else if (v == this.campaignNumberContent) {
            toggleSort(0);
        } else if (v == this.creditContent) {
            toggleSort(1);
        }
    }

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);

        TaskInfo taskInfo;

        switch (tag) {
            // 1112 replaces the first task whose demand id matches the one passed in, then resets
            // the adapter items; with no match the list is left as it was.
            case 1112:
                taskInfo = (TaskInfo) params[0];

                for (int i = 0; i < tasks.size(); i++) {
                    if (taskInfo.getDemandId() == tasks.get(i).getDemandId()) {
                        tasks.set(i, taskInfo);
                        break;
                    }
                }
                taskAdapter.setItems(tasks);
                break;
            case 1131:
                // Reloads from page 1, so the list is replaced rather than appended to.
                pageIndex = 1;
                requestTasks();
                break;
            case 1134:
                // 1134 starts the pre-match check for the passed task; its response is handled in
                // the preMatchRequest case.
                taskInfo = (TaskInfo) params[0];

                DemandOrderApi.getInstance(activity).preMatchDemand(
                        preMatchRequest, taskInfo, getHttpHelper());

                break;
        }
    }
}
