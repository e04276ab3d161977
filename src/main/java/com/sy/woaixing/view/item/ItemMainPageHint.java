/*
 * Shows a vertically scrolling ticker of headline titles on the home page. Every constructor runs
 * initView, which fetches the App and inflates and binds the layout. setList then creates
 * HintAdapter on first use, hands it the list and starts the banner. Each row is a single-line
 * TextView made in getView and filled in setItem. setItem also stores the row's item as its tag,
 * so one shared click handler can open that item's URL in an in-app web page titled with the app
 * name.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MainPageToutiaoInfo;
import com.taobao.library.BaseBannerAdapter;
import com.taobao.library.VerticalBannerView;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 首页Hint
 */
public class ItemMainPageHint extends LinearLayout {

    @BindView(id = R.id.item_mainpage_hint_hint) private VerticalBannerView hintBanner;

    private Context context;
    private List<MainPageToutiaoInfo> list = new ArrayList<>();
    private HintAdapter adapter;

    private App app;

    public void setList(List<MainPageToutiaoInfo> list) {
        // An empty list is ignored entirely, so the ticker keeps its previous data and running
        // state. A null list would throw here.
        if(list.size() > 0){
            this.list = list;
            // The adapter is created and attached only once; later calls reuse it and push new
            // data through refreshData.
            if(adapter == null){
                adapter = new HintAdapter(list);
                hintBanner.setAdapter(adapter);
            }
            // This runs on the first call too, even though the constructor already received the
            // same list.
            adapter.refreshData(list);
            // start is called again on every non-empty update.
            hintBanner.start();
        }
    }

    private class HintAdapter extends BaseBannerAdapter<MainPageToutiaoInfo> implements OnClickListener{

        /**
         * datas keeps the last list passed to refreshData. setData forwards that list to the base
         * adapter.
         */
        private List<MainPageToutiaoInfo> datas;
        public void refreshData(List<MainPageToutiaoInfo> mDatas){
            this.datas = mDatas;
            setData(mDatas);
        }
        public HintAdapter(List<MainPageToutiaoInfo> datas) {
            super(datas);
        }

        @Override
        public View getView(VerticalBannerView parent) {
            // A fresh TextView is built for each row the banner requests. Single-line mode and end
            // ellipsizing cut long titles off with an ellipsis instead of wrapping.
            TextView item = new TextView(context);
            item.setSingleLine();
            item.setGravity(Gravity.CENTER_VERTICAL);

            item.setTextAppearance(context, R.style.TEXT_BLACK_26PX_54A);
            item.setEllipsize(TextUtils.TruncateAt.END);

            return item;
        }
        @Override
        public void setItem(View view, MainPageToutiaoInfo data) {
            TextView tv = (TextView) view;
            tv.setText(data.getTitle());
            // The tag is how onClick finds the tapped item, because this one adapter instance is
            // the listener for every row.
            tv.setTag(data);
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MainPageToutiaoInfo item = (MainPageToutiaoInfo)v.getTag();
            // app is assigned in initView, which every constructor runs before any row can exist.
            app.openH5PageWithTitle(item.getUrl(), context.getString(R.string.app_name));
        }
    }
    public ItemMainPageHint(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ItemMainPageHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ItemMainPageHint(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        // The application context must be an App, or this cast throws ClassCastException.
        app = (App)this.context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_mainpage_hint,
                this);
        AnnotateUtil.initBindView(this, this);
    }
}
