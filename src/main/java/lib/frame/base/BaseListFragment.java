/*
 * Lazy-loading list fragment built on WgList. initLayoutId creates the list widget and makes it
 * the root view, initViews attaches the adapter from createAdapter and lets the subclass configure
 * the list, and bindListeners forwards each page request to loadPage. When LazyFragment decides
 * the fragment is visible and ready, loadData refreshes the list.
 */
package lib.frame.base;

import lib.frame.adapter.ItemAdapter;
import lib.frame.module.http.HttpHelper;
import lib.frame.view.recyclerView.WgList;

/**
 * 功能:列表Fragment基类
 */
public abstract class BaseListFragment<T> extends LazyFragment {

    protected WgList<T> listView;
    protected ItemAdapter<T> adapter;

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        listView = createListView();
        // layoutResId stays unset, so BaseFragment skips inflation and uses this widget as the
        // root for binding and hooks.
        rootView = listView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = createAdapter();
        listView.setAdapter(adapter);
        setupList(listView);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setLoadDataListener(new WgList.LoadDataListener() {
            @Override
            public void onLoadData(HttpHelper httpHelper, int pageIndex) {
                loadPage(pageIndex, httpHelper);
            }
        });
        listView.setHandleDataListener(createHandleListener());
    }

    /**
     * 页面设置参数
     *
     * @param listView
     */
    protected abstract void setupList(WgList<T> listView);

    /**
     * 请求参数
     *
     * @param pageIndex
     * @param httpHelper
     */
    protected abstract void loadPage(int pageIndex, HttpHelper httpHelper);

    /**
     * 创建列表控件
     */
    protected WgList<T> createListView() {
        return new WgList<>(activity);
    }

    /**
     * 自定义数据替换或者加载规则
     */
    protected WgList.HandleDataListener<T> createHandleListener() {
        return null;
    }

    /**
     * 适配器
     *
     * @return 适配器
     */
    protected abstract ItemAdapter<T> createAdapter();

    @Override
    protected void loadData() {
        // Runs on each lazy load, so the list is refreshed every time the fragment becomes visible
        // again.
        this.listView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView.removeAllViews();
    }
}
