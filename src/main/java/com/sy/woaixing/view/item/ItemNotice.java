/*
 * A conversation row in the message list. setNoticeInfo shows the other party: the sender when the
 * type is "msg_receive", otherwise the recipient, along with the content, the time and an unread
 * badge. Tapping the row subtracts this row's unread count from the total stored under "SP4" in
 * PrefsUtil, then opens ChatAct with that same party.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.NoticeInfo;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.DateFormatter;
import lib.frame.util.PrefsUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * Description: 消息列表item
 */
public class ItemNotice extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_notice_unread)
    private TextView unreadText;
    @BindView(id = R.id.item_notice_face)
    private WgImageView faceImg;
    @BindView(id = R.id.item_notice_name)
    private TextView nameText;
    @BindView(id = R.id.item_notice_content)
    private TextView contentText;
    @BindView(id = R.id.item_notice_date)
    private TextView dateText;

    private App app;
    private int position;
    private Context context;

    private NoticeInfo noticeInfo;

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
        faceImg.setRoundImg(noticeInfo.getType().equals("msg_receive") ?
                noticeInfo.getFromUserFace() : noticeInfo.getToUserFace());
        nameText.setText(noticeInfo.getType().equals("msg_receive") ?
                noticeInfo.getFromUserName() : noticeInfo.getToUserName());
        contentText.setText(noticeInfo.getMsgContent());
        dateText.setText(DateFormatter.formatTime(noticeInfo.getPushTime()));
        // The badge shows only for a count above zero, though its text is set either way.
        unreadText.setVisibility(noticeInfo.getUnreadCount() > 0 ? VISIBLE:GONE);
        unreadText.setText(""+noticeInfo.getUnreadCount());
    }

    public void setPosition(int position){
        this.position = position;
    }

    public ItemNotice(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_notice, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The result is clamped at zero before saving; a stored 2 minus 5 unread gives -3, which
        // is saved as 0.
        int count = PrefsUtil.getInstance(context).getInt("SP4", 0) - noticeInfo.getUnreadCount();
        PrefsUtil.getInstance(context).putInt("SP4", count > 0 ? count : 0);
        // The same type check as in setNoticeInfo picks the chat partner, so the chat opened
        // matches the name and face shown.
        app.openActivity(ChatAct.class, "INTENT_TAG",
                noticeInfo.getType().equals("msg_receive") ?
                 noticeInfo.getFromUser() : noticeInfo.getToUser());
    }
}
