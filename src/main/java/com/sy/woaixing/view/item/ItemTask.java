/*
 * Shows one task card: cover, price, title, type, poster, deadline, up to three bidder avatars
 * with a bid-count hint, and a status tag. Clicking the card opens the task detail. Clicking an
 * avatar or the hint either opens the bidder list or posts an event when the logged-in user owns
 * the audited task. With no bids it falls back to the detail screen. setTaskInfo must run before
 * any click, because onClick reads the stored task.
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
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

public class ItemTask extends RelativeLayout implements View.OnClickListener {
    private App app;
    private Context context;

    @BindView(id = R.id.item_task_cover)
    private WgImageView cover;//封面
    @BindView(id = R.id.item_task_money)
    private TextView money;//价格
    @BindView(id = R.id.item_task_title)
    private TextView title;//标题
    @BindView(id = R.id.item_task_detail)
    private TextView detail;//详情
    @BindView(id = R.id.item_task_poster)
    private TextView poster;//发布人
    @BindView(id = R.id.item_task_deadline_time)
    private TextView deadline;//截止时间
    @BindView(id = R.id.item_task_tag)
    private TextView tag;//标签
    @BindView(id = R.id.item_task_user0, click = true)
    private WgImageView userAvatar0;
    @BindView(id = R.id.item_task_user1, click = true)
    private WgImageView userAvatar1;
    @BindView(id = R.id.item_task_user2, click = true)
    private WgImageView userAvatar2;
    @BindView(id = R.id.item_task_user_hint, click = true)
    private TextView userHint;

    private TaskInfo taskInfo;
    private int bidCount;

    /**
     * Expects a non-null task; the price is the minimum amount prefixed with "￥", so 200 reads
     * "￥200".
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        cover.setImgUrl(taskInfo.getDemandCover());
        title.setText(taskInfo.getDemandTitle());
        money.setText("￥" + taskInfo.getMinAmount());
        detail.setText("" + taskInfo.getDemandTypeString());
        poster.setText("发布人：" + taskInfo.getDisplayName());
        // The end time is passed to new Date, so it is read as epoch milliseconds.
        deadline.setText("截止时间：" + DateFormatter.formatDate(new Date(taskInfo.getEndDatetime())));
        // Avatars fill from the right: one bidder uses only slot 2, two use slots 1 and 2, and
        // three use every slot, in list order.
        if (taskInfo.getUserMiniDtos() != null && taskInfo.getUserMiniDtos().size() > 0) {
            switch (taskInfo.getUserMiniDtos().size()) {
                case 1:
                    userAvatar0.setVisibility(GONE);
                    userAvatar1.setVisibility(GONE);
                    userAvatar2.setVisibility(VISIBLE);
                    userAvatar2.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    break;
                case 2:
                    userAvatar0.setVisibility(GONE);
                    userAvatar1.setVisibility(VISIBLE);
                    userAvatar2.setVisibility(VISIBLE);
                    userAvatar1.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    userAvatar2.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    break;
                case 3:
                    userAvatar0.setVisibility(VISIBLE);
                    userAvatar1.setVisibility(VISIBLE);
                    userAvatar2.setVisibility(VISIBLE);
                    userAvatar0.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    userAvatar1.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    userAvatar2.setRoundImg(taskInfo.getUserMiniDtos().get(2).getAvatar());
                    break;
            }
            // The hint shows the total bid count, not the list size; for example, three avatars
            // with a bid count of 12 read "等12人竞选".
            userHint.setText("等" + taskInfo.getBidCount() + "人竞选");
        } else {
            userAvatar0.setVisibility(GONE);
            userAvatar1.setVisibility(GONE);
            userAvatar2.setVisibility(GONE);
            userHint.setText("暂无人参加竞选");
        }
        // Each of the five listed statuses gets its status text and the same background; any other
        // status leaves the tag's text and background unchanged.
        switch (taskInfo.getStatus()) {
            case "waitAudit":
                tag.setText(taskInfo.getStatusString());
                tag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "audited":
                tag.setText(taskInfo.getStatusString());
                tag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "matched":
                tag.setText(taskInfo.getStatusString());
                tag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "applyCheck":
                tag.setText(taskInfo.getStatusString());
                tag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "checkPass":
                tag.setText(taskInfo.getStatusString());
                tag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
        }
    }

    public ItemTask(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemTask(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemTask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates item_task and binds the fields before the row click listener is set.
     */
    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_task, this);
        AnnotateUtil.initBindView(this, this);

        setOnClickListener(this);
    }

    /**
     * Clicks are told apart by view identity: either the row itself, or one of the three avatars
     * or the hint.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
        } else if (v == userAvatar0 || v == userAvatar1 || v == userAvatar2 || v == userHint) {
            // With at least one bid, a task whose user id equals the logged-in user's and whose
            // status is audited posts an EventBase with code 1134 carrying the task. Any other
            // user or status gets the bidder list. With no bids, the detail screen opens.
            if (taskInfo.getBidCount() > 0) {
                if (taskInfo.getStatus().equals("audited") && taskInfo.getUserId().equals(app.getLoginUser().getUserId())) {
                    EventBus.getDefault().post(new EventBase(1134, taskInfo));
                } else {
                    app.openActivity(TaskArtistListAct.class, "INTENT_TAG", taskInfo);
                }
            } else {
                app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
            }
        }
    }
}
