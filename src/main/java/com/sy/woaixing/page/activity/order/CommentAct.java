/*
 * Lets the user rate and review a task order or a product order. onReceiveData stores the object,
 * updateViews sets up the star widget, and a commit click runs submitComment, which checks the
 * text, picks which party is reviewed and sends the review with the star value. On success the
 * object's commented flag is set to 1, it is posted on EventBus, a toast is shown and the screen
 * closes.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgStar;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单评论
 */
public class CommentAct extends BaseActivity {

    @BindView(id = R.id.a_comment_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_comment_star)
    private WgStar starView;
    @BindView(id = R.id.a_comment_input)
    private EditText inputText;
    @BindView(id = R.id.a_comment_commit, click = true)
    private TextView commitButton;

    //任务对象
    private TaskInfo taskInfo;
    /**
     * onReceiveData sets this or taskInfo depending on the type of its first parameter; the
     * non-null one drives submitComment and the success handler, with taskInfo checked first.
     */
    private ProductInfo productInfo;

    //评语
    private String content;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_comment;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("评价");
    }

    @Override
    public void onReceiveData(String tag, Object... params) {
        super.onReceiveData(tag, params);
        // A first parameter of any other type leaves both objects null.
        if (params[0] instanceof TaskInfo) {
            taskInfo = (TaskInfo) params[0];
        } else if(params[0] instanceof ProductInfo){
            productInfo = (ProductInfo) params[0];
        }
    }

    //--------------请求数据----------//

    //评论请求
    private final int reqType = 1;

    /**
     * 提交评价
     */
    protected void submitComment() {
        // Trimmed before the check, so input made only of spaces is rejected with a toast.
        content = inputText.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            ViewUtil.showToast(app, "请输入评价内容");
            return;
        }

        String demandOrderId = "";
        // Stays false, which selects postSellerComment, when no object or no usable user id is
        // available.
        boolean isYanyi = false;
        if(taskInfo != null) {
            // For a task, isYanyi is true when the current user created the task.
            demandOrderId = taskInfo.getDemandOrderCode();
            //评论商家
            String userId = taskInfo.getCreateUserId();
            //判断自己是艺人还是会员
            isYanyi = userId.equals(app.getLoginUser().getUserId());

        } else if(productInfo != null) {
            demandOrderId = productInfo.getOrderCode();
            //是否是艺人
            if (!TextUtils.isEmpty(productInfo.getBuyerId())) {
                String userId = productInfo.getBuyerId();
                isYanyi = userId.equals(app.getLoginUser().getUserId());
            } else if(!TextUtils.isEmpty(productInfo.getSellerId())) {
                String userId = productInfo.getSellerId();
                isYanyi = !userId.equals(app.getLoginUser().getUserId()) ? true : false;
            }
        }

        // isYanyi alone picks the endpoint: false posts a seller comment, true a buyer comment;
        // both send the order code, the text and the star value turned into a string.
        if (!isYanyi) {
            //如果自己是会员评论商家
            DemandOrderApi.getInstance(app).postSellerComment(reqType, demandOrderId, content, starView.getProsition() + "", getHttpHelper());
        } else {
            //如果自己是艺人评论会员
            DemandOrderApi.getInstance(app).postBuyerComment(reqType, demandOrderId, content, starView.getProsition() + "", getHttpHelper());
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case reqType: {
                    // The flag is set on the object before it is posted, so the event carries the
                    // updated value.
                    if (taskInfo != null) {
                        taskInfo.setCommentedFlag(1);
                        // Tasks are posted with code 1112 and products with 1115.
                        EventBus.getDefault().post(new EventBase(1112, taskInfo));
                    } else if(productInfo != null) {
                        productInfo.setCommentedFlag(1);
                        EventBus.getDefault().post(new EventBase(1115, productInfo));
                    }
                    // Unlike the appeal screen, success closes right after a toast without waiting
                    // for a dialog.
                    ViewUtil.showToast(app, "评价成功");
                    goBack();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == commitButton) {
            //提交评价
            submitComment();
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        // Sets a count of 5 and a star value of 5 before any user input; the two sizes come from
        // dimension resources converted to pixels.
        starView.setNum(5);
        starView.setSize(app.getResources().getDimensionPixelSize(R.dimen.new_48px), app.getResources().getDimensionPixelSize(R.dimen.new_12px));
        starView.setStar(5);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        //action bar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int lr) {
                //返回
                if (lr == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }

    /**
     * Adds nothing to the base class; the star widget is set up in updateViews.
     */
    @Override
    protected void initViews() {
        super.initViews();
    }
}
