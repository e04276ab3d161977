/*
 * Displays one star-coin exchange record as a title, a formatted date and a signed balance change.
 * The constructors inflate the layout and bind the three text views. setStarCoinExchangeInfo fills
 * them, and on a null bean it stores null but leaves the previous text on screen.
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

public class ItemExchange extends RelativeLayout {

    private Context context;
    @BindView(id = R.id.item_exchange_title)
    private TextView titleText;
    @BindView(id = R.id.item_exchange_date)
    private TextView dateText;
    @BindView(id = R.id.item_exchange_coin)
    private TextView coinText;
    private StarCoinExchangeInfo starCoinExchangeInfo;


    public void setStarCoinExchangeInfo(StarCoinExchangeInfo starCoinExchangeInfo) {
        this.starCoinExchangeInfo = starCoinExchangeInfo;
        if (starCoinExchangeInfo != null) {
            titleText.setText(starCoinExchangeInfo.getObjectTitile());
            // The raw change datetime is passed straight to DateFormatter.formatDate for display.
            dateText.setText(DateFormatter.formatDate(starCoinExchangeInfo.getChangeDatetime()));
            // Positive changes get an explicit plus, while negatives already carry their minus: 20
            // shows "+20", -15 shows "-15", and 0 shows "0" with no sign.
            coinText.setText((starCoinExchangeInfo.getChangeBalance() > 0 ? "+" : "") + starCoinExchangeInfo.getChangeBalance());
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_exchange, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemExchange(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemExchange(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemExchange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
