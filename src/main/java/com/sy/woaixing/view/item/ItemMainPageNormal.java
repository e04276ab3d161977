/*
 * Fills one home-page row made of two ItemStar cells, left and right, which every constructor
 * inflates and binds through initView. Each setter updates both cells. setMainPageItemInfo takes
 * the pair from a MainPageItemInfo and keeps that object. setData takes two MainPageStar values
 * directly and leaves the stored itemInfo unchanged.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.MainPageItemInfo;
import com.sy.woaixing.bean.MainPageStar;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 首页一般的Item
 */
public class ItemMainPageNormal extends RelativeLayout {

    @BindView(id = R.id.item_mainpage_normal_left)
    private ItemStar leftStar;
    @BindView(id = R.id.item_mainpage_normal_right)
    private ItemStar rightStar;

    private Context context;
    private MainPageItemInfo itemInfo;

    public void setMainPageItemInfo(MainPageItemInfo mainPageItemInfo){
        this.itemInfo = mainPageItemInfo;

        // The MainPageItemInfo must be non-null. Each side's value is passed to its cell exactly
        // as returned.
        leftStar.setMainPageStar(mainPageItemInfo.getMainPageStarLeft());
        rightStar.setMainPageStar(mainPageItemInfo.getMainPageStarRight());
    }

    /**
     * Use this setter when the two stars are not wrapped in a MainPageItemInfo. It does not update
     * itemInfo.
     */
    public void setData(MainPageStar left,MainPageStar right){
        leftStar.setMainPageStar(left);
        rightStar.setMainPageStar(right);
    }

    public ItemMainPageNormal(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ItemMainPageNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ItemMainPageNormal(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        // The layout is inflated straight into this view, so the binding that follows finds the
        // two cells among its children.
        LayoutInflater.from(context).inflate(R.layout.item_mainpage_normal,
                this);
        AnnotateUtil.initBindView(this, this);
    }
}
