/*
 * A chat panel block that inflates its layout, binds the pager field by annotation and fills the
 * pager with two icon-and-title entries. All setup runs in initView, which every constructor
 * calls, so the pager is filled as soon as the view is built.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.DynamicPage.WgDynamicPage;

public class BlockChatOption extends LinearLayout{

    /**
     * Passed to the pager as the first argument of setData, ahead of the icon and title arrays.
     */
    public static final int CHAT_OPTION_CODE = 1991;

    /**  上下文  **/
    private Context context;

    /**  应用对象  **/
    private App app;

    @BindView(id = R.id.block_chat_option_pager)
    private WgDynamicPage pager;

    /**  功能图标和标题  **/
    private int[] funcIcons = {R.mipmap.photo, R.mipmap.shoot};
    private String[] funcTitles = {"相册", "拍照"};

    public BlockChatOption(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockChatOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockChatOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        app = (App) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.block_chat_option, this);
        AnnotateUtil.initBindView(this, this);

        // This must run after initBindView, because pager stays null until the annotation binding
        // assigns it. Icons and titles are paired by index, so both arrays need the same length.
        pager.setData(CHAT_OPTION_CODE, 4, 2, funcIcons, funcTitles);
    }

    /**
     * Replaces the stored arrays only. pager.setData is called just from initView, so calling this
     * after construction does not by itself reach the pager.
     */
    public void setFunctions(int[] icons, String[] titles){
        this.funcIcons = icons;
        this.funcTitles = titles;
    }

}
