/*
 * Renders a chat text message as a bubble: setMsgInfo picks the received or sent bubble
 * background, padding and text appearance from the message type, then sets the text that
 * MessageConverter extracts from the message.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.MessageConverter;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;

public class WgChatText extends TextView {
    private String tag = "WgChatText";
    private Context context;
    private App app;
    private MsgBaseInfo msgInfo;

    public WgChatText(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WgChatText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WgChatText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public void setMsgInfo(MsgBaseInfo msgInfo) {
        this.msgInfo = msgInfo;
        // Only the type msg_receive gets the other-side bubble; any other type, including an
        // unknown one, is drawn as the user's own bubble.
        if (msgInfo.getType().equals("msg_receive")) {
            setBackgroundResource(R.drawable.general_chatbubble_other_normal);
            // The received bubble has a wider left padding than the others: 26px, against 16px on
            // the other three sides.
            setPadding(getResources().getDimensionPixelSize(R.dimen.new_26px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px));
            setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
        } else {
            setBackgroundResource(R.drawable.general_chatbubble_me_normal);
            setPadding(getResources().getDimensionPixelSize(R.dimen.new_16px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px),
                    getResources().getDimensionPixelSize(R.dimen.new_16px));
            setTextAppearance(context, R.style.TEXT_WHITE_30PX_100A);
        }

        setText(MessageConverter.getInstance(context).toSingleChat(msgInfo).getContent());
    }

    /**
     * Sets a default appearance and vertical centering; setMsgInfo overrides the appearance on
     * every call, so each bind takes its colors from its own message type.
     */
    private void initViews() {
        app = (App) context.getApplicationContext();
        setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
