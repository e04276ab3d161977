/*
 * Binds one row of the star-coin history from a StarCoinExchangeInfo, showing its title, formatted
 * change time and coin amount. Every constructor runs initView to inflate and bind the three text
 * views, so setStarCoinExchangeInfo can be called on any constructed instance. The passed object
 * is kept in coinInfo.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.StarCoinExchangeInfo;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 我的星币
 */
public class ItemMyStarCoin extends RelativeLayout {

    @BindView(id = R.id.item_my_star_title) private TextView titleView;
    @BindView(id = R.id.item_my_star_date) private TextView dateView;
    @BindView(id = R.id.item_my_star_coin) private TextView coinView;

    private Context context;
    private StarCoinExchangeInfo coinInfo;

    /**
     * The argument must be non-null. All three text views are overwritten on every call, so a
     * reused row shows no stale values.
     */
    public void setStarCoinExchangeInfo(StarCoinExchangeInfo starCoinExchangeInfo){
        this.coinInfo = starCoinExchangeInfo;

        titleView.setText(starCoinExchangeInfo.getObjectTitile());
        dateView.setText(DateFormatter.formatTime(starCoinExchangeInfo.getChangeDatetime()));
        // Appending an empty string turns the amount into a String, which selects the CharSequence
        // overload of setText. If the amount is an int, a bare int would instead be taken as a
        // string resource id.
        coinView.setText(starCoinExchangeInfo.getChangeExperience() + "");
    }

    public ItemMyStarCoin(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ItemMyStarCoin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ItemMyStarCoin(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, which the binding step relies on to find
        // the three ids.
        LayoutInflater.from(context).inflate(R.layout.item_my_star_coin,
                this);
        AnnotateUtil.initBindView(this, this);
    }
}
