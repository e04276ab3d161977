/*
 * Merges one page of a paged HTTP result into an adapter's list and stops the refresh indicator.
 */
package lib.frame.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import lib.frame.module.http.HttpResult;
import lib.frame.util.ViewUtil;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * 分页列表的结果：第 1 页替换列表，其后的页追加，再刷新适配器
 */
public class ListLoadHelper {

    private final Context context;

    private ListLoadHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper.
     */
    public static ListLoadHelper getInstance(Context context) {
        return new ListLoadHelper(context);
    }

    /**
     * @param page   返回结果的页码，从 1 开始；接口以 100 标记第一页、200 标记其后的页，100 也按第一页处理
     * @param list   适配器显示的列表，在此更新
     * @param result 结果为该页的列表
     */
    public <T> void handleListResult(SwipyRefreshLayout refreshLayout, RecyclerView.Adapter adapter, int page, List<T> list, HttpResult result) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        List<T> results = (List<T>) result.getResults();
        // Page 1 or 100 clears the list before adding. A later page such as 3 with no results
        // leaves the list unchanged and shows a no-more toast. The adapter is notified in every
        // case.
        if (page <= 1 || page == 100) {
            list.clear();
        } else if (results == null || results.isEmpty()) {
            ViewUtil.showToast(context, "没有更多了");
        }
        if (results != null) {
            list.addAll(results);
        }
        adapter.notifyDataSetChanged();
    }
}
