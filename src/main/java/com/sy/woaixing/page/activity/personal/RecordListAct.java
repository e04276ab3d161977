/*
 * Shows the user's job-history records as a paged list that can be refreshed. Pages come from
 * getJobHistoryList using pageNo: a pull from the top resets it to 1, and load-more raises it by
 * one. Every reply goes through updateList into the shared records list, which the adapter
 * displays. Long-pressing an entry deletes it here. Tapping an entry or the right bar button opens
 * RecordEditAct, whose EventBus events come back through dispatchEvent to replace, add or remove
 * entries without reloading.
 */
package com.sy.woaixing.page.activity.personal;

import android.content.DialogInterface;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.RecordAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.RecordInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

public class RecordListAct extends BaseActivity{

    @BindView(id = R.id.a_record_list_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_record_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_record_list_list)
    private RecyclerView recordList;

    /**
     * Created in initViews and given the same records list, so changes to records show after a
     * notify call.
     */
    private RecordAdapter adapter;
    private List<RecordInfo> records = new ArrayList<>();
    /**
     * Page requested by the next loadRecords call; it starts at 1.
     */
    private int pageNo = 1;

    /**
     * Entry picked by the last long press, kept so the delete reply knows which object to remove.
     */
    private RecordInfo selectedRecord;

    /**
     * Request ids that let onHttpCallBack tell a list page from a delete reply.
     */
    private final int reqList = 1,reqDelete = 2;

    private void loadRecords(){
        UserApi.getInstance(context).getJobHistoryList(reqList, pageNo, getHttpHelper());

    }

    /**
     * Takes the page from the reply and adds it to records. A null result changes nothing.
     */
    private void updateList(int reqType, HttpResult httpResult){
        List<RecordInfo> infoList = (List<RecordInfo>) httpResult.getResults();
        if(infoList != null){
            // type 100 replaces the list, other types append to it
            if(reqType == 100){
                records.clear();
            }
            records.addAll(infoList);
            adapter.setRecords(records);
        }
    }

    @Override
    public void dispatchEvent(int eventCode, Object[] objects) {
        super.dispatchEvent(eventCode, objects);

        switch (eventCode){
            // A saved record replaces the first entry with the same id and returns. If no entry
            // matches, it is a new record and is added at the end.
            case 1110:
                RecordInfo info = (RecordInfo) objects[0];
                for(int i = 0; i < records.size(); i++){
                    if(info.getHistoryId() == records.get(i).getHistoryId()){
                        records.set(i, info);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                records.add(info);
                adapter.notifyDataSetChanged();
                break;
            // A deleted record removes the first entry with the same id. With no match the list is
            // left as it is.
            case 1111:
                RecordInfo record = (RecordInfo) objects[0];
                for(int i = 0; i < records.size(); i++){
                    if(record.getHistoryId() == records.get(i).getHistoryId()){
                        records.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // The refresh spinner is stopped for any list reply, success or failure, so it does not
        // spin forever after an error.
        if(reqId == reqList && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        if(resultType == HttpHelper.SUCCESS){
            switch (reqId){
                case reqList:
                    // The request's tag object is cast to int and used as the type that decides
                    // whether to replace or append.
                    updateList((int) reqObject, httpResult);
                    break;

                case reqDelete:
                    // Removes by object, using the entry remembered from the long press, and not
                    // by position.
                    records.remove(selectedRecord);
                    adapter.notifyDataSetChanged();
                    ViewUtil.showToast(context, "删除履历记录成功");
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int i) {
                // 1 is the left bar button, 3 the right one
                if(i == WgActionBarBase.LEFT){
                    goBack();
                }else if(i == WgActionBarBase.RIGHT){
                    openPage(RecordEditAct.class);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads, and it starts again from page 1 so updateList
                // can replace the list.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    pageNo = 1;
                    loadRecords();
                }
            }
        });

        recordList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page before the request, so each load-more asks for one page
                // further.
                pageNo++;
                loadRecords();
            }
        });

        adapter.setOnItemActionListener(new RecordAdapter.OnItemActionListener() {

            @Override
            public void onItemClick(int position) {
                // Passes the tapped record so RecordEditAct opens in edit mode for it.
                openPage(RecordEditAct.class, "INTENT_TAG", new Object[]{records.get(position)});
            }

            @Override
            public void onItemLongClick(final int position) {

                // Stored before the dialog, because the delete reply reads selectedRecord to
                // remove the entry.
                selectedRecord = records.get(position);
                DlgUtils.buildDialogNoView(context, "温馨提示", "确定删除该履历记录吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UserApi.getInstance(context).deleteJobHistory(reqDelete, selectedRecord.getHistoryId()+"", getHttpHelper());
                        dialogInterface.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("职业履历列表");
        actionBar.setBarRight(0, "新增");

        // The adapter must exist before bindListeners sets its listener, so it is made in
        // initViews.
        adapter = new RecordAdapter(context);
        adapter.setRecords(records);
        recordList.setAdapter(adapter);
        recordList.setDefaultDivider();

        // Fetches the first page as soon as the views are ready.
        loadRecords();
    }
    @Override
    protected void initLayout() {
        super.initLayout();
        // Picks the layout holding the action bar, refresh layout and list bound above.
        layoutResId = R.layout.a_record_list;
    }
}
