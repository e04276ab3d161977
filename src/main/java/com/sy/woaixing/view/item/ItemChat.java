/*
 * Builds one row of a chat list. setMsgInfo reads the message's type to tell a received message,
 * shown on the left with the sender's avatar, from a sent one, shown on the right. It then calls
 * showMessage, which picks a text, voice or image widget from the message type and places it in
 * the chosen side. Each content widget is created lazily on first need and reused on later binds
 * of the same row. Tapping the left avatar opens the sender's profile page.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgChatImg;
import com.sy.woaixing.view.widget.WgChatText;
import com.sy.woaixing.view.widget.WgChatVoice;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 交流区聊天列表item
 */
public class ItemChat extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private App app;
    @BindView(id = R.id.item_chat_time)
    private TextView timeText;
    @BindView(click = true, id = R.id.item_chat_face_left)
    private WgImageView faceLeft;
    @BindView(id = R.id.item_chat_body_left)
    private FrameLayout bodyLeft;
    @BindView(id = R.id.item_chat_name_left)
    private TextView nameLeft;
    @BindView(id = R.id.item_chat_body_right)
    private FrameLayout bodyRight;
    /**
     * The three content widgets start null and are each built at most once per row, then rebound
     * with setMsgInfo on reuse.
     */
    private WgChatText textChat;//文字聊天布局
    private WgChatVoice voiceChat;//声音聊天布局
    private WgChatImg imageChat;//图片聊天布局

    /**
     * The last bound message; setMsgInfo compares it by identity to skip rebinding the same
     * instance.
     */
    private MsgBaseInfo msgInfo;

    public void setShowing(boolean isShow) {
    }

    /**
     * 不同类型聊天记录 是否左边显示/右边显示
     **/
    private void showMessage(final MsgBaseInfo info) {
        // The switch reads the msgInfo field, which setMsgInfo assigns just before calling this
        // method. An unmatched type leaves viewAdd null, so nothing is added to or removed from
        // either body.
        View viewAdd = null;
        switch (msgInfo.getMsgType()) {
            case "msg_single_chat":
                //文字聊天记录
                if (textChat == null) {
                    textChat = new WgChatText(context);
                }
                textChat.setMsgInfo(info);
                viewAdd = textChat;
                break;
            case "msg_single_chat_voice":
                //声音聊天记录
                if (voiceChat == null) {
                    voiceChat = new WgChatVoice(context);
                }
                voiceChat.setMsgInfo(info);
                viewAdd = voiceChat;
                break;
            case "msg_single_chat_img":
                //图片聊天记录
                if (imageChat == null) {
                    imageChat = new WgChatImg(context);
                }
                imageChat.setMsgInfo(info);
                viewAdd = imageChat;
                break;
            default:
                break;
        }
        if (viewAdd != null) {
            // Both bodies are cleared before adding because a View can have only one parent. A
            // reused widget may still sit in the other body from an earlier bind, and addView
            // would throw if it were still attached.
            if (msgInfo.getType().equals("msg_receive")) {
                nameLeft.setVisibility(View.GONE);
                bodyLeft.removeAllViews();
                bodyRight.removeAllViews();
                bodyLeft.addView(viewAdd);
            } else {
                nameLeft.setVisibility(View.GONE);
                bodyLeft.removeAllViews();
                bodyRight.removeAllViews();
                bodyRight.addView(viewAdd);
            }
        }
    }

    /**
     * 把数据设置到view
     **/
    public void setMsgInfo(MsgBaseInfo info) {
        //防止重复更新记录
        if (msgInfo != info || info.getIsNeedRefresh() == 1) {
            // Rebinding happens only for a different instance or when the bean's refresh flag is
            // 1. Resetting the flag to 0 makes a later bind of the same instance a no-op until the
            // flag is set again. info must be non-null.
            info.setIsNeedRefresh(0);
            this.msgInfo = info;
            // Only the exact type string "msg_receive" counts as received; any other value shows
            // the right body and hides the avatar and left body.
            faceLeft.setVisibility(msgInfo.getType().equals("msg_receive") ? View.VISIBLE : View.GONE);
            bodyLeft.setVisibility(msgInfo.getType().equals("msg_receive") ? View.VISIBLE : View.GONE);
            bodyRight.setVisibility(!msgInfo.getType().equals("msg_receive") ? View.VISIBLE : View.GONE);
            // The avatar is loaded even for sent messages, although it is hidden then.
            faceLeft.setRoundImg(msgInfo.getFromUserFace());
            showMessage(info);
        }
    }


    /**
     * 初始化页面所有控件
     */
    private void initView() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_chat, this);
        // Binding registers this view as the click listener for faceLeft, whose BindView has click
        // set.
        AnnotateUtil.initBindView(this, this);
    }

    public ItemChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ItemChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemChat(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == faceLeft) {
            // Opens the profile of the sender of the last bound message; msgInfo must have been
            // set first.
            app.openActivity(UserMainAct.class, "INTENT_TAG", msgInfo.getFromUser());
        }
    }
}
