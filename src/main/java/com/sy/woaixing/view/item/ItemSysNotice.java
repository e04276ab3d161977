/*
 * Shows one system notice as a row with a formatted date, a title and the content, inflating
 * item_sys_notice and binding its three text views in init.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.SysNoticeInfo;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemSysNotice extends RelativeLayout {
    @BindView(id = R.id.item_sys_notice_date)
    private TextView dateText;
    @BindView(id = R.id.item_sys_notice_title)
    private TextView titleText;
    @BindView(id = R.id.item_sys_notice_content)
    private TextView contentText;

    private Context context;
    private SysNoticeInfo notice;

    /**
     * The notice must be non-null and set after construction, since init has to bind the views
     * first; the date is formatted by DateFormatter.formatDateTime.
     */
    public void setSysNoticeInfo(SysNoticeInfo sysNoticeInfo) {
        this.notice = sysNoticeInfo;
        dateText.setText(DateFormatter.formatDateTime(sysNoticeInfo.getDate()));
        titleText.setText(sysNoticeInfo.getTitle());
        contentText.setText(sysNoticeInfo.getContent());
    }

    public ItemSysNotice(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemSysNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemSysNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflate before initBindView so the annotated ids resolve in the added children.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.item_sys_notice, this);
        AnnotateUtil.initBindView(this, this);
    }
}
