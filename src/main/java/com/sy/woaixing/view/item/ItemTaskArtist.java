/*
 * Shows one bidder on a task: avatar, VIP-styled name, bid reason, bid time and a hidden deposit
 * amount. Clicking the avatar opens the bidder's profile. Clicking the row lets the task's creator
 * choose this bidder through a dialog while the task is audited, and otherwise opens the profile.
 * Both setters need to run before clicks behave.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.dialog.TaskArtistDialog;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemTaskArtist extends RelativeLayout implements View.OnClickListener {
    private App app;
    private Context context;

    @BindView(id = R.id.item_task_artist_header, click = true)
    private WgImageView header;
    @BindView(id = R.id.item_task_artist_name)
    private TextView name;
    @BindView(id = R.id.item_task_artist_signature)
    private TextView signature;
    @BindView(id = R.id.item_task_artist_date)
    private TextView date;
    @BindView(id = R.id.item_task_artist_money)
    private TextView money;

    /**
     * Created on first use and reused; each show first receives the current bidder.
     */
    private TaskArtistDialog chooseDialog;
    private UserInfo userInfo;
    private TaskInfo taskInfo;

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * The deposit text is filled but the view is INVISIBLE, so it keeps its space without showing.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        header.setRoundImg(userInfo.getAvatar());
        PayHelper.getInstance(context).setVipName(name, userInfo.getDisplayName(), userInfo.getVipLevel());
        signature.setText(userInfo.getBidReason());
        date.setText(DateFormatter.formatDateTime(userInfo.getBidDatetime()));
        money.setVisibility(INVISIBLE);
        money.setText("￥" + userInfo.getDepositAmount());
    }

    public ItemTaskArtist(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemTaskArtist(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemTaskArtist(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates item_task_artist and binds the fields before making the whole row clickable.
     */
    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_task_artist, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    /**
     * A click outside the avatar does nothing until setTaskInfo has supplied a task. The creator
     * check compares the task's creator id with the logged-in user's id, and the status must be
     * audited.
     */
    @Override
    public void onClick(View v) {
        if (v == header) {
            app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
        } else {
            if (taskInfo != null) {
                if (taskInfo.getCreateUserId().equals(app.getLoginUser().getUserId()) && taskInfo.getStatus().equals("audited")) {
                    if (chooseDialog == null) {
                        chooseDialog = new TaskArtistDialog(context);
                    }
                    chooseDialog.setUserInfo(userInfo);
                    chooseDialog.show();
                } else {
                    app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
                }

            }
        }
    }
}
