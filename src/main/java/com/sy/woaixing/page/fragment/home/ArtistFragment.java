package com.sy.woaixing.page.fragment.home;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MainPageStarAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.page.activity.main.SearchAct;
import com.sy.woaixing.view.dialog.MainEditDialog;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

public class ArtistFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_artist_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_artist_list)
    private RecyclerView listView;

    @BindView(id = R.id.fm_artist_input, click = true)
    private TextView searchHint;
    @BindView(id = R.id.fm_artist_edit, click = true)
    private ImageButton moreButton;
    private MainEditDialog popupMenu;

    private MainPageStarAdapter adapter;

    // Local variables
    private List<MainPageStar> stars = new ArrayList<MainPageStar>();

    private final int firstPage = 1;
    private int page = firstPage;
    private final int pageSize = 2;

    // current hint keyword index
    private int hintIndex = 0;

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);

        switch (msg.what) {
            // show next search keyword
            case 2:

                // The guard skips a null or empty keyword array; then no further message is
                // queued, so rotation stops until something sends message 2 again.
                if (MainPageFragment.searchKeywords != null
                        && MainPageFragment.searchKeywords.length > 0) {

                    // display next keyword; the home page may have reloaded fewer keywords since
                    searchHint.setHint(MainPageFragment.searchKeywords[hintIndex % MainPageFragment.searchKeywords.length]);

                    // Wraps the index back to 0 after the last keyword, so with three keywords the
                    // hints cycle 0, 1, 2, 0, and the index stays a valid array position.
                    hintIndex++;
                    if (hintIndex >= MainPageFragment.searchKeywords.length)
                        hintIndex = 0;

                    // start toggle timer
                    handler.sendEmptyMessageDelayed(2, 10 * 1000);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == moreButton) {

            if (popupMenu == null)
                popupMenu = new MainEditDialog(activity);
            popupMenu.checkLoginAndShow();

        } else if (v == searchHint) {
            // read relative params
            String keyword = "";

            // Uses the keyword before hintIndex, the hint on screen, since hintIndex was advanced
            // right after display; with no keywords an empty string is passed.
            if (MainPageFragment.searchKeywords != null
                    && MainPageFragment.searchKeywords.length > 0)
                keyword = MainPageFragment.searchKeywords[(hintIndex + MainPageFragment.searchKeywords.length - 1)
                        % MainPageFragment.searchKeywords.length];

            openPage(SearchAct.class, "INTENT_TAG", new Object[]{
                    keyword,
            });

        }
    }

    /**
     * Request code 1 routes the result to onStarsLoaded; page must be set by the caller before
     * this runs.
     */
    private void loadStars() {
        // request id 1
        DemandOrderApi.getInstance(activity).getArtistList(1, page, getHttpHelper());
    }

    /**
     * reqObj is the marker the request sends back: 100 for page 1, which clears the list, and
     * 200 for later pages, whose results are appended to what is already shown.
     */
    private void onStarsLoaded(int reqObj, HttpResult hr) {

        List<MainPageStar> list = (List<MainPageStar>) hr.getResults();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Every item is tagged as an artist entry before it reaches the adapter.
                list.get(i).setTargetType("artist");
                list.get(i).setInfoType(1);
            }

            // 100: the list is loaded from the first page again
            if (reqObj == 100) stars.clear();
            stars.addAll(list);
            adapter.setStars(stars);
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqCode, String resContent, Object reqObj, HttpResult hr) {
        super.onHttpCallBack(resultType, reqCode, resContent, reqObj, hr);

        // The spinner is stopped for any callback, success or failure, so a failed load does not
        // leave it spinning.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqCode) {
                case 1:
                    onStarsLoaded((int) reqObj, hr);
                    break;
            }
        } else if (reqCode == 1 && page > firstPage) {
            // a failed page is asked for again on the next scroll
            page--;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the top restarts paging; other directions are ignored here, and
                // loading more is driven by the list listener.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    page = firstPage;
                    loadStars();
                }
            }
        });

        listView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request and put back if that request fails.
                page++;
                loadStars();
            }
        });
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        adapter = new MainPageStarAdapter(activity);
        adapter.setStars(stars);
        listView.setAdapter(adapter);

        loadStars();

        // start toggle timer
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_artist;
    }
}
