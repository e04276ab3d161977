/*
 * Renders one card in the list of tasks the logged-in user has bid on. setTaskInfo fills the fixed
 * fields and then calls refreshAvatars and refreshStatus. refreshStatus picks the tag text, status
 * text and visible buttons from the task's status string and from whether the current user is the
 * matched bidder. All clicks arrive at onClick. A tap on the card opens the task detail screen,
 * and the avatar area opens the bidder list. Button taps go to handleButtonClick, which reads the
 * status again to decide what each button index means, so it must stay in step with the labels
 * refreshStatus sets.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.order.AppealAct;
import com.sy.woaixing.page.activity.order.CommentAct;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * 参与竞选的ITEM
 */
public class ItemMyTaskBid extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_my_task_bid_cover)
    private WgImageView coverView;
    @BindView(id = R.id.item_my_task_bid_money)
    private TextView moneyView;
    @BindView(id = R.id.item_my_task_bid_title)
    private TextView titleView;
    @BindView(id = R.id.item_my_task_bid_detail)
    private TextView detailView;
    @BindView(id = R.id.item_my_task_bid_poster)
    private TextView posterView;
    @BindView(id = R.id.item_my_task_bid_deadline_time)
    private TextView deadlineView;
    @BindView(id = R.id.item_my_task_bid_user0, click = true)
    private WgImageView avatar0;
    @BindView(id = R.id.item_my_task_bid_user1, click = true)
    private WgImageView avatar1;
    @BindView(id = R.id.item_my_task_bid_user2, click = true)
    private WgImageView avatar2;
    @BindView(id = R.id.item_my_task_bid_user_hint, click = true)
    private TextView userHintView;
    @BindView(id = R.id.item_my_task_bid_tag)
    private TextView tagView;
    @BindView(id = R.id.item_my_task_bid_bar)
    private LinearLayout bottomBar;
    @BindView(id = R.id.item_my_task_bid_divider)
    private View divider;
    @BindView(id = R.id.item_my_task_bid_pay_for)
    private TextView payForView;
    @BindView(id = R.id.item_my_task_bid_status)
    private TextView statusView;
    @BindView(id = R.id.item_my_task_bid_btn_0, click = true)
    private TextView button0;
    @BindView(id = R.id.item_my_task_bid_btn_1, click = true)
    private TextView button1;
    @BindView(id = R.id.item_my_task_bid_btn_2, click = true)
    private TextView button2;

    /**
     * taskInfo is set by setTaskInfo, and every click path reads it, so setTaskInfo must run
     * before the card can be tapped.
     */
    private TaskInfo taskInfo;
    private Context context;

    private int selectedIndex;

    /**
     * Avatars fill from the right. One user shows only avatar2, two users show avatar1 and
     * avatar2, three or more show the first three. The hint shows the total bid count, which can
     * be larger than the number of avatars shown.
     */
    private void refreshAvatars() {
        // A null list and an empty list both fall to the else branch, which hides all three
        // avatars.
        if(taskInfo.getUserMiniDtos()!=null && taskInfo.getUserMiniDtos().size()> 0){
            switch (taskInfo.getUserMiniDtos().size()){
                case 1:
                    avatar0.setVisibility(View.GONE);
                    avatar1.setVisibility(View.GONE);
                    avatar2.setVisibility(View.VISIBLE);
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    break;
                case 2:
                    avatar0.setVisibility(View.GONE);
                    avatar1.setVisibility(View.VISIBLE);
                    avatar2.setVisibility(View.VISIBLE);
                    avatar1.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    break;
                default:
                    avatar0.setVisibility(View.VISIBLE);
                    avatar1.setVisibility(View.VISIBLE);
                    avatar2.setVisibility(View.VISIBLE);
                    avatar0.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    avatar1.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(2).getAvatar());
                    break;
            }
            userHintView.setText("等" + taskInfo.getBidCount() + "人竞选");
        }else{
            avatar0.setVisibility(View.GONE);
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            userHintView.setText("暂无人参加竞选");
        }
    }

    private void refreshStatus(){
        // 待审核：waitAudit，通过审核未到截止时间 audited，已匹配 matched，已申请验收 applyCheck，验收已通过 checkPass，已取消 canceled
        switch (taskInfo.getStatus()){
            //待审核
            case "waitAudit":
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                statusView.setVisibility(VISIBLE);
                statusView.setText("平台审核");
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(GONE);
                break;
            // This is shown the same way as waitAudit, with only the status text differing. No
            // buttons appear, and handleButtonClick has no case for either state.
            case "audited":
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                statusView.setVisibility(VISIBLE);
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(GONE);
                statusView.setText("等待发布方选择");
                break;
            case "matched":
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                // Only the matched bidder gets action buttons. Everyone else sees the chosen
                // bidder's name. getMatchUserId must be non-null in this state.
                if(taskInfo.getMatchUserId().equals(app.getLoginUser().getUserId())){
                    button0.setVisibility(GONE);
                    // A complaintFlag of 0 shows the appeal and acceptance buttons. Any other
                    // value hides them and shows the already-appealed text instead.
                    if(taskInfo.getComplaintFlag() == 0){
                        statusView.setVisibility(GONE);
                        button1.setVisibility(VISIBLE);
                        button2.setVisibility(VISIBLE);
                        // These labels match handleButtonClick for matched: index 1 opens
                        // AppealAct, and index 2 posts an EventBase with code 1113 carrying the
                        // task.
                        button1.setText("申诉");
                        button2.setText("申请验收");
                    }else{
                        statusView.setVisibility(VISIBLE);
                        button1.setVisibility(GONE);
                        button2.setVisibility(GONE);
                        statusView.setText("您已申诉");
                    }
                }else{
                    statusView.setVisibility(VISIBLE);
                    button0.setVisibility(GONE);
                    button1.setVisibility(GONE);
                    button2.setVisibility(GONE);
                    statusView.setText("发布方已选择" + taskInfo.getMatchUserName());
                }
                break;
            case "applyCheck":
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                if(taskInfo.getMatchUserId().equals(app.getLoginUser().getUserId())){
                    if(taskInfo.getComplaintFlag() == 0){
                        statusView.setVisibility(GONE);
                        button0.setVisibility(GONE);
                        button1.setVisibility(GONE);
                        // In applyCheck the appeal action moves to button2, and
                        // handleButtonClick's applyCheck case opens AppealAct for index 2.
                        button2.setVisibility(VISIBLE);
                        button2.setText("申诉");
                    }else{
                        statusView.setVisibility(VISIBLE);
                        button0.setVisibility(GONE);
                        button1.setVisibility(GONE);
                        button2.setVisibility(GONE);
                        statusView.setText("您已申诉");
                    }
                }else{
                    statusView.setVisibility(VISIBLE);
                    button0.setVisibility(GONE);
                    button1.setVisibility(GONE);
                    button2.setVisibility(GONE);
                    statusView.setText("发布方已选择" + taskInfo.getMatchUserName());
                }
                break;
            case "checkPass":
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                if(taskInfo.getMatchUserId().equals(app.getLoginUser().getUserId())){
                    statusView.setVisibility(GONE);
                    button0.setVisibility(GONE);
                    button1.setVisibility(GONE);
                    button2.setVisibility(VISIBLE);
                    // The label follows commentedFlag. handleButtonClick checks the same flag: 0
                    // opens CommentAct, and any other value opens TaskDetailAct.
                    button2.setText(taskInfo.getCommentedFlag() == 0 ? "评价" : "已评价");
                }else{
                    statusView.setVisibility(VISIBLE);
                    button0.setVisibility(GONE);
                    button1.setVisibility(GONE);
                    button2.setVisibility(GONE);
                    statusView.setText("发布方已选择" + taskInfo.getMatchUserName());
                }

                break;
            // Unlike the other states, canceled has no matched-user check. Every bidder gets the
            // details button, handled by the canceled case with index 2.
            case "canceled":
                statusView.setVisibility(GONE);
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(VISIBLE);
                button2.setText("查看详情");
                tagView.setText(taskInfo.getStatusString());
                tagView.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
        }
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;

        this.coverView.setImgUrl(taskInfo.getDemandCover());
        this.titleView.setText(taskInfo.getDemandTitle());
        // The detail text is always cleared rather than filled from the task.
        this.detailView.setText("");
        moneyView.setText("￥" + taskInfo.getMinAmount());
        posterView.setText("发布人：" + taskInfo.getDisplayName());
        // substring(0, 11) keeps the date part of the formatted date and time.
        deadlineView.setText("截止时间：" + DateFormatter.formatDateTime(new Date(taskInfo.getEndDatetime())).substring(0, 11));
        payForView.setText("我已缴纳：￥" + taskInfo.getBidDepositAmount());

        // Avatars and status are independent of each other. Both read the taskInfo stored above,
        // and refreshStatus also needs app, which initView sets.
        refreshAvatars();
        refreshStatus();
    }

    /**
     * app is assigned in initView and used both to compare the login user's id and to open
     * activities.
     */
    private App app;

    public ItemMyTaskBid(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemMyTaskBid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemMyTaskBid(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        app = (App) this.context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_my_task_bid,
                this);
        AnnotateUtil.initBindView(this, this);
        // Registering the card itself as its own listener is what makes the v == this branch in
        // onClick reachable, so a tap anywhere outside the bound children opens the task detail
        // screen.
        setOnClickListener(this);
    }

    private void handleButtonClick(int index) {
        // waitAudit and audited have no case here because refreshStatus shows no buttons for them.
        // Index 0 matches nothing in any case.
        switch (taskInfo.getStatus()){
            case "matched":
                // Index 0 is ignored in matched, since refreshStatus keeps button0 hidden there.
                if(index == 1){
                    // 申诉
                    app.openActivity(AppealAct.class, "INTENT_TAG", taskInfo);
                }else if(index ==2){
                    // 申请验收的
                    EventBus.getDefault().post(new EventBase(1113, taskInfo));
                }
                break;
            case "applyCheck":
                if(index == 2){
                    // 申诉
                    app.openActivity(AppealAct.class, "INTENT_TAG", taskInfo);
                }
                break;
            case "checkPass":
                if(index == 2){
                    // 评价
                    if(taskInfo.getCommentedFlag() == 0){
                        app.openActivity(CommentAct.class, "INTENT_TAG", taskInfo);
                    }else{
                        // 查看详情
                        app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
                    }
                }
                break;
            case "canceled":
                if(index == 2){
                    // 查看详情
                    app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the view identity with the bound fields. The button and avatar
        // branches run only when those views report their clicks to this listener.
        if (v == this) {
            // 任务详情
            app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
        } else if (v == button0) {
            handleButtonClick(0);
        } else if (v == button1) {
            handleButtonClick(1);
        } else if (v == button2) {
            handleButtonClick(2);
        } else if(v == avatar0 || v == avatar1 || v == avatar2 || v == userHintView){
            app.openActivity(TaskArtistListAct.class, "INTENT_TAG", taskInfo);
        }
    }
}
