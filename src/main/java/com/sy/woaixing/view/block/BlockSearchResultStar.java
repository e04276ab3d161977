/*
 * Shows up to three user results for a search, plus a "more" link that opens the full user search
 * for the same key. setList stores the key and list, binds the first one to three users to item
 * views, and removes rows it does not need. init hides the block, and it stays hidden until
 * setList gets a non-empty list. onClick reads the stored key.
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
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.main.SearchUserAct;
import com.sy.woaixing.view.item.ItemUser;

import java.util.List;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockSearchResultStar extends RelativeLayout implements View.OnClickListener {
    private App app;

    @BindView(id = R.id.block_search_result_star0)
    private ItemUser userFirst;

    @BindView(id = R.id.block_search_result_star1)
    private ItemUser userSecond;

    @BindView(id = R.id.block_search_result_star2)
    private ItemUser userThird;

    @BindView(click = true, id = R.id.block_search_result_star_more)
    private TextView moreView;

    private List<UserInfo> users;

    private Context context;

    /**
     * Set by each setList call and read when "more" is tapped. It is null before the first call,
     * while the block is still hidden.
     */
    private String searchKey;

    public BlockSearchResultStar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSearchResultStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSearchResultStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * A null or empty list hides the whole block. Otherwise only the first three users are shown,
     * in list order.
     */
    public void setList(String searchKey, List<UserInfo> list) {

        this.searchKey = searchKey;
        this.users = list;

        if (null != list && list.size() > 0) {

            setVisibility(View.VISIBLE);

            // Resetting to a single visible row first means a shorter result after a longer one
            // hides the leftover rows. GONE removes their space entirely.
            userFirst.setVisibility(View.VISIBLE);
            userSecond.setVisibility(View.GONE);
            userThird.setVisibility(View.GONE);

            if (list.size() == 1) {

                userFirst.setVisibility(View.VISIBLE);
                userFirst.setUserInfo(list.get(0));

            } else if (list.size() == 2) {

                userFirst.setVisibility(View.VISIBLE);
                userSecond.setVisibility(View.VISIBLE);

                userFirst.setUserInfo(list.get(0));
                userSecond.setUserInfo(list.get(1));
            } else {

                userFirst.setVisibility(View.VISIBLE);
                userSecond.setVisibility(View.VISIBLE);
                userThird.setVisibility(View.VISIBLE);

                userFirst.setUserInfo(list.get(0));
                userSecond.setUserInfo(list.get(1));
                userThird.setUserInfo(list.get(2));
            }

        } else
            setVisibility(View.GONE);
    }

    private void init() {

        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_search_result_star, this);
        AnnotateUtil.initBindView(this, this);

        // Starts hidden, so the layout shows nothing for users until results arrive.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (v == moreView) {
            // Passes the stored key under "INTENT_TAG" to the full user search screen.
            app.openActivity(SearchUserAct.class, "INTENT_TAG", searchKey);
        }
    }
}
