/*
 * A row for a task the user posted. setTaskInfo fills the cover, title, price, poster and
 * deadline, then calls updateBidAvatars and updateStatusButtons; the latter decides which of three
 * action buttons show, based on the task's status string. Tapping the row opens TaskDetailAct, and
 * each button passes its index 0–2 to handleButtonClick. That method reads the same status again,
 * then either posts an EventBase on the default EventBus or opens an activity through
 * App.openActivity. The labels set in updateStatusButtons and the branches in handleButtonClick
 * must change together, and setTaskInfo must run before any click, since the click handlers read
 * the stored taskInfo.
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
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.order.AppealAct;
import com.sy.woaixing.page.activity.order.CommentAct;
import com.sy.woaixing.page.activity.order.CreateTaskPayAct;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 我发布的任务 项
 */
public class ItemMyTaskPost extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_my_task_post_cover)
    private WgImageView coverImg;
    @BindView(id = R.id.item_my_task_post_title)
    private TextView titleText;
    @BindView(id = R.id.item_my_task_post_detail)
    private TextView detailText;
    @BindView(id = R.id.item_my_task_post_money)
    private TextView moneyText;
    @BindView(id = R.id.item_my_task_post_poster)
    private TextView posterText;
    @BindView(id = R.id.item_my_task_post_deadline_time)
    private TextView deadlineText;

    /**
     * The avatars and the hint below are click-enabled and share one branch in onClick, which
     * opens the bidder list, posts event 1134 or falls back to the task detail page.
     */
    @BindView(id = R.id.item_my_task_post_user0, click = true)
    private WgImageView avatar0;
    @BindView(id = R.id.item_my_task_post_user1, click = true)
    private WgImageView avatar1;
    @BindView(id = R.id.item_my_task_post_user2, click = true)
    private WgImageView avatar2;
    @BindView(id = R.id.item_my_task_post_user_hint, click = true)
    private TextView bidHintText;

    @BindView(id = R.id.item_my_task_post_tag)
    private TextView statusTagText;
    @BindView(id = R.id.item_my_task_post_hint)
    private TextView hintText;
    /**
     * button0, button1 and button2 map to indexes 0, 1 and 2 in handleButtonClick, whose meaning
     * depends on the current status.
     */
    @BindView(id = R.id.item_my_task_post_btn_0, click = true)
    private TextView button0;
    @BindView(id = R.id.item_my_task_post_btn_1, click = true)
    private TextView button1;
    @BindView(id = R.id.item_my_task_post_btn_2, click = true)
    private TextView button2;


    private App app;
    private int position;
    private Context context;

    /**
     * The task last passed to setTaskInfo; every click handler reads this field rather than a copy
     * of the labels on screen.
     */
    private TaskInfo taskInfo;

    /**
     * Avatars fill from the right, so shown slots are always the rightmost ones: one bidder uses
     * avatar2, and two bidders put entry 0 in avatar1 and entry 1 in avatar2.
     */
    private void updateBidAvatars(){
        if (null != taskInfo.getUserMiniDtos() && taskInfo.getUserMiniDtos().size() > 0){
            // A list of three or more entries shows its first three.
            switch (taskInfo.getUserMiniDtos().size()) {
                case 1:
                    avatar0.setVisibility(GONE);
                    avatar1.setVisibility(GONE);
                    avatar2.setVisibility(VISIBLE);
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    break;
                case 2:
                    avatar0.setVisibility(GONE);
                    avatar1.setVisibility(VISIBLE);
                    avatar2.setVisibility(VISIBLE);
                    avatar1.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    break;
                default:
                    avatar0.setVisibility(VISIBLE);
                    avatar1.setVisibility(VISIBLE);
                    avatar2.setVisibility(VISIBLE);
                    avatar0.setRoundImg(taskInfo.getUserMiniDtos().get(0).getAvatar());
                    avatar1.setRoundImg(taskInfo.getUserMiniDtos().get(1).getAvatar());
                    avatar2.setRoundImg(taskInfo.getUserMiniDtos().get(2).getAvatar());
                    break;
            }
            // The count comes from getBidCount, not the list size, so three avatars with a bid
            // count of 7 read "等7人竞选".
            bidHintText.setText("等"+taskInfo.getBidCount()+"人竞选");
        }
        else{
            // A null or empty list hides all three avatars and shows the no-bidder text, whatever
            // getBidCount returns.
            avatar0.setVisibility(GONE);
            avatar1.setVisibility(GONE);
            avatar2.setVisibility(GONE);
            bidHintText.setText("暂无人参加竞选");
        }
    }

    private void updateStatusButtons(){
        // The hint is cleared first so a reused row does not keep the appeal message from an
        // earlier task; only the matched case sets it again.
        hintText.setText("");
        // Each case sets the visibility of all three buttons and the status tag; a status that
        // matches no case leaves them as the previous bind left them.
        switch (taskInfo.getStatus()){
            case "waitAudit":
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(VISIBLE);
                button2.setText("取消任务");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "audited":
                button0.setVisibility(GONE);
                button1.setVisibility(VISIBLE);
                button2.setVisibility(VISIBLE);
                // With no bids only the cancel button shows; with at least one bid "选择艺人" is added
                // as button1.
                if (taskInfo.getBidCount() == 0) {
                    button1.setVisibility(GONE);
                    button2.setVisibility(VISIBLE);
                    button2.setText("取消任务");
                }
                else{
                    button1.setVisibility(VISIBLE);
                    button2.setVisibility(VISIBLE);
                    button1.setText("选择艺人");
                    button2.setText("取消任务");
                }
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "matched":
                // A complaint flag of 1 shows the appeal-submitted hint and hides the appeal
                // button, so an appeal cannot be started twice from this row.
                hintText.setText(taskInfo.getComplaintFlag() == 1 ? "订单有疑问，已提交申诉":"");
                button0.setVisibility(GONE);
                button1.setVisibility(taskInfo.getComplaintFlag() == 1 ? GONE : VISIBLE);
                button2.setVisibility(VISIBLE);
                button1.setText("申诉");
                button2.setText("联系艺人");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "applyCheck":
                hintText.setText("");
                button0.setVisibility(VISIBLE);
                button1.setVisibility(VISIBLE);
                button2.setVisibility(VISIBLE);
                button0.setText("完成");
                button1.setText("申诉");
                button2.setText("联系艺人");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "checkPass":
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(VISIBLE);
                // A commented flag of 0 offers "评价"; any other value shows "已评价", and
                // handleButtonClick opens TaskDetailAct instead of CommentAct in that case.
                button2.setText(taskInfo.getCommentedFlag() == 0 ? "评价":"已评价");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "canceled":
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(VISIBLE);
                button2.setText("查看详情");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;
            case "draft":
                button0.setVisibility(GONE);
                button1.setVisibility(GONE);
                button2.setVisibility(VISIBLE);
                // A verify flag of 0 on the login user asks for verification, otherwise payment;
                // handleButtonClick reads this flag again at click time to choose the screen.
                button2.setText(app.getLoginUser().getVerifyFlag() == 0 ? "去认证":"去支付");
                statusTagText.setText(taskInfo.getStatusString());
                statusTagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);
                break;

        }
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        coverImg.setImgUrl(taskInfo.getDemandCover());
        titleText.setText(taskInfo.getDemandTitle());
        detailText.setText("");
        moneyText.setText("￥" + taskInfo.getMinAmount());
        posterText.setText("发布人：" + taskInfo.getDisplayName());
        // The formatted date-time is cut to its first 11 characters, so String.substring throws if
        // the formatter returns anything shorter.
        deadlineText.setText("截止时间：" +
                DateFormatter.formatDateTime(new Date(taskInfo.getEndDatetime())).substring(0,11));
        // Avatars are updated before buttons; both read only taskInfo and the login user, so the
        // order does not affect the result.
        updateBidAvatars();
        updateStatusButtons();

    }

    public ItemMyTaskPost(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemMyTaskPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemMyTaskPost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The application context must be an App instance, or this cast throws when the view is
        // built.
        app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_my_task_post, this);
        // The layout is inflated into this view first so the ids named in @BindView exist when
        // initBindView runs.
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    /**
     * The index only matters within a status; in waitAudit just button2 is visible, so any index
     * posts 1121.
     */
    private void handleButtonClick(int index){

        switch (taskInfo.getStatus()){
            case "waitAudit":
                EventBus.getDefault().post(new EventBase(1121, taskInfo));
                break;
            case "audited":
                if (index == 1){//选择艺人
                    // When the poster is the login user, choosing an artist is left to an event
                    // subscriber via code 1134; other users get TaskArtistListAct directly.
                    if (taskInfo.getUserId().equals(app.getLoginUser().getUserId())){//发布人自己
                        EventBus.getDefault().post(new EventBase(1134, taskInfo));
                    }
                    else{
                        app.openActivity(TaskArtistListAct.class, "INTENT_TAG", taskInfo);
                    }
                }
                else if (index == 2){
                    // Code 1121 is the same event waitAudit posts for its cancel button.
                    EventBus.getDefault().post(new EventBase(1121, taskInfo));
                }
                break;
            case "matched":
                if (index == 1){//申诉
                    app.openActivity(AppealAct.class, "INTENT_TAG", taskInfo);
                }
                else if (index == 2){
                    // Chat opens with the matcher's info, not the task, so ChatAct receives the
                    // matched user.
                    app.openActivity(ChatAct.class, "INTENT_TAG", taskInfo.getMatcherInfo());
                }
                break;
            case "applyCheck":
                if (index == 0){//完成
                    EventBus.getDefault().post(new EventBase(1114, taskInfo));
                }
                else if (index == 1){
                    app.openActivity(AppealAct.class, "INTENT_TAG", taskInfo);
                }
                else if (index == 2){
                    app.openActivity(ChatAct.class, "INTENT_TAG", taskInfo.getMatcherInfo());
                }
                break;
            case "checkPass":
                if (index == 2){
                    app.openActivity(taskInfo.getCommentedFlag() == 0 ? CommentAct.class:
                            TaskDetailAct.class, "INTENT_TAG", taskInfo);
                }
                break;
            case "canceled":
                if (index == 2){//查看详情
                    app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
                }
                break;
            case "draft":
                if (index == 2){//去认证或去支付
                    if (app.getLoginUser().getVerifyFlag() == 0){
                        app.openActivity(VerificationAct.class);
                    }
                    else{
                        // The pay screen receives an Object array of the task and
                        // CreateTaskPayAct.TYPE_FIRST_PAYMENT in that order.
                        app.openActivity(CreateTaskPayAct.class, "INTENT_TAG", new Object[]{taskInfo, CreateTaskPayAct.TYPE_FIRST_PAYMENT});
                    }
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the row body is told apart from child taps by identity, since each
        // click-enabled child reports itself as v.
        if (v == this){
            app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
        }
        else if (v == button0){
            handleButtonClick(0);
        }
        else if (v == button1){
            handleButtonClick(1);
        }
        else if (v == button2){
            handleButtonClick(2);
        }
        else if (v == avatar0 || v == avatar1 || v == avatar2 || v == bidHintText ){
            // This branch checks getBidCount, not the avatar list, so an empty list with a bid
            // count of 3 still opens the bidder list.
            if (taskInfo.getBidCount() > 0){
                // The poster of an audited task gets the same 1134 event as the "选择艺人" button,
                // keeping both entry points consistent.
                if (taskInfo.getStatus().equals("audited") &&
                        taskInfo.getUserId().equals(app.getLoginUser().getUserId())){//发布人自己
                    EventBus.getDefault().post(new EventBase(1134,
                            taskInfo));
                }
                else{
                    app.openActivity(TaskArtistListAct.class, "INTENT_TAG", taskInfo);
                }
            }
            else{//无人竞选
                app.openActivity(TaskDetailAct.class, "INTENT_TAG", taskInfo);
            }
        }
    }
}
