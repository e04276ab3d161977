/*
 * Lists chat notices kept in the local database and lets the user clear them all after a
 * confirmation. Notices are loaded in initSettings, on event 1120 and on a pull from the top;
 * event 1101 empties the list on sign-out. Database reads and deletes run in background AsyncTasks
 * through NoticeDao, and each task's onPostExecute then updates the adapter and views on the main
 * thread. The notices field is shared between the adapter and these tasks, and a load replaces it
 * with the list the dao returns.
 */
package com.sy.woaixing.page.fragment.home;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.NoticeAdapter;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.NoticeInfo;
import com.sy.woaixing.db.dao.NoticeDao;
import com.sy.woaixing.view.block.BlockNoticeHeader;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

public class NoticeFragment extends AppBaseFragment {
    @BindView(id = R.id.fm_notice_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.fm_notice_header)
    private BlockNoticeHeader header;
    @BindView(id = R.id.fm_notice_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_notice_list)
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first load finishes.
     */
    private List<NoticeInfo> notices = new ArrayList<>();

    @Override
    public void dispatchEvent(int code, Object[] args) {
        super.dispatchEvent(code, args);
        switch (code) {
            // Event 1120 reloads the list from the database.
            case 1120:
                loadNotices();
                break;
            case 1101:
                // Only sign-out is handled; signing in does not reload here, so the list refills
                // on event 1120 or a pull-down.
                if (!app.isLoggedIn()) {
                    notices.clear();
                    adapter.setNotices(notices);
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitle("消息");
        // The right-hand text button opens the clear-all confirmation in bindListeners.
        actionBar.setBarRight(0, "清空");
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        adapter = new NoticeAdapter(activity);
        adapter.setNotices(notices);
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultDivider();
        // The first load comes after the adapter is set, because onPostExecute hands the result to
        // the adapter.
        loadNotices();
    }

    private void loadNotices() {
        // While signed out nothing is read and this method leaves any refresh spinner as it is.
        if (app.isLoggedIn()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    // The read runs off the main thread; the field is handed to the adapter only
                    // in onPostExecute, which runs on the main thread.
                    notices = NoticeDao.getInstance(activity).getChatNotices();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    adapter.setNotices(notices);
                    // The header's unread count is refreshed after every load so it matches the
                    // list just shown.
                    header.refreshUnreadCount();
                }
            }.execute();
        }
    }

    private void clearNotices() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                // The in-memory list is emptied only in onPostExecute, after the rows have been
                // deleted.
                NoticeDao.getInstance(activity).deleteChatNotices();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                notices.clear();
                adapter.setNotices(notices);
            }
        }.execute();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int code) {
                switch (code) {
                    case WgActionBarBase.RIGHT:
                        // Cancel only closes the dialog; confirm starts clearNotices and then
                        // closes it.
                        DlgUtils.buildDialogNoView(activity, "温馨提示", "是否确定清空消息列表？", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearNotices();
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the top reloads; other directions do nothing.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    loadNotices();
                }
            }
        });
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_notice;
    }
}
