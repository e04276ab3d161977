/*
 * Wires a SwipeRefreshLayout, the custom RecyclerView and one HttpHelper together. refresh asks
 * LoadDataListener for page 1, reaching the list end asks for pageIndex + 1, and the HttpHelper
 * result arrives in onHttpCallBack, which merges it into data and hands the list to the adapter.
 * pageIndex holds the last page that loaded, loadingPage the page last requested.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.ItemAdapter;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;

/**
 * 分页列表：下拉刷新从第 1 页加载，滑到底部加载下一页。
 * 每页的请求由 LoadDataListener 发出，结果（List）默认第 1 页替换、其余追加，可由 HandleDataListener 改写。
 */
public class WgList<T> extends SwipeRefreshLayout implements HttpHelper.OnHttpCallBack {

    private RecyclerView recyclerView;
    private ItemAdapter<T> adapter;
    private HttpHelper httpHelper;
    private LoadDataListener loadDataListener;
    private HandleDataListener<T> handleDataListener;
    private List<T> data = new ArrayList<>();
    private int pageIndex = 1;
    private int loadingPage = 1;

    public interface LoadDataListener {
        void onLoadData(HttpHelper httpHelper, int pageIndex);
    }

    public interface HandleDataListener<T> {
        /**
         * @return 处理后列表显示的数据
         */
        List<T> onHandleData(int pageIndex, List<T> data, List<T> results);
    }

    public WgList(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        httpHelper = new HttpHelper(context);
        httpHelper.setOnHttpCallBack(this);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                load(pageIndex + 1);
            }
        });
    }

    public void setAdapter(ItemAdapter<T> adapter) {
        this.adapter = adapter;
        // The adapter gets the current list at once, so data loaded before setAdapter is shown.
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setHandleDataListener(HandleDataListener<T> handleDataListener) {
        this.handleDataListener = handleDataListener;
    }

    public void refresh() {
        load(1);
    }

    private void load(int page) {
        // Without a LoadDataListener nothing is requested and loadingPage keeps its previous
        // value.
        if (loadDataListener != null) {
            loadingPage = page;
            loadDataListener.onLoadData(httpHelper, page);
        }
    }

    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        // The spinner stops on every callback, failed ones included.
        setRefreshing(false);
        // Failed or non-list results leave data and pageIndex unchanged, so the next load more
        // asks for the same page again.
        if (flag != HttpHelper.SUCCESS || !(httpResult.getResults() instanceof List)) {
            return;
        }
        int page = loadingPage;
        // The cast is unchecked; the element type is not verified here.
        List<T> results = (List<T>) httpResult.getResults();
        if (handleDataListener != null) {
            data = handleDataListener.onHandleData(page, data, results);
        } else {
            if (page == 1) {
                // Page 1 starts a new list, so a refresh replaces all earlier pages: after pages 1
                // and 2, a refresh that returns 10 items leaves 10.
                data = new ArrayList<>();
            }
            data.addAll(results);
        }
        pageIndex = page;
        if (adapter != null) {
            // setData is needed because data may now be a different list object from the one the
            // adapter was given.
            adapter.setData(data);
        }
    }
}
