/*
 * A notice-entry header that shows an unread badge from a stored preference count. When tapped, it
 * opens the system notice screen and clears that count. refreshUnreadCount fills the badge and
 * records the count. onClick subtracts that same count from a second stored total, then zeroes the
 * first.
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
import com.sy.woaixing.page.activity.im.SysNoticeAct;

import lib.frame.util.PrefsUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockNoticeHeader extends RelativeLayout implements View.OnClickListener{

    /**  上下文  **/
    private Context context;

    private App app;

    /**
     * Holds the value read by the latest refreshUnreadCount, and stays 0 until a refresh runs.
     * onClick subtracts it from SP4.
     */
    private int unreadCount;

    @BindView(id = R.id.block_notice_header_unread)
    private TextView unreadText;

    public BlockNoticeHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockNoticeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockNoticeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    public void refreshUnreadCount(){
        //刷新未读消息数量
        unreadCount = PrefsUtil.getInstance(context).getInt("SP7", 0);
        // Zero or negative counts hide the badge, but the text is set either way.
        unreadText.setVisibility(unreadCount <= 0 ? GONE : VISIBLE);
        unreadText.setText(unreadCount + "");
    }
    private void initView(){
        app = (App) context.getApplicationContext();

        LayoutInflater.from(context).inflate(R.layout.block_notice_header, this);
        AnnotateUtil.initBindView(this, this);

        // The whole block is the click target, not a bound child view.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: if SP4 holds 5 and unreadCount is 2, then 3 is stored. If unreadCount were 7,
        // the result of -2 is clamped to 0.
        app.openActivity(SysNoticeAct.class);

        //去掉新消息的提醒
        int sysNoticeCount = PrefsUtil.getInstance(context)
                .getInt("SP4", 0) - unreadCount;
        PrefsUtil.getInstance(context)
                .putInt("SP4", sysNoticeCount > 0 ? sysNoticeCount : 0);
        // Resetting SP7 means the next refreshUnreadCount hides the badge until the stored count
        // rises again.
        PrefsUtil.getInstance(context)
                .putInt("SP7", 0);
        unreadText.setVisibility(GONE);
    }
}
