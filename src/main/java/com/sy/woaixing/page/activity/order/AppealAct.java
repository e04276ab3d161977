/*
 * Lets the user file a complaint about either a task order or a product order. onReceiveData
 * stores whichever object it gets and decides whether the current user counts as seller;
 * submitAppeal checks the text and sends the complaint with a matching type label and order code.
 * A successful response opens a dialog, and only when its button is pressed is the complaint flag
 * set, the object posted on EventBus and the screen closed.
 */
package com.sy.woaixing.page.activity.order;

import android.content.DialogInterface;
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
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 提起申述
 */
public class AppealAct extends BaseActivity {

    @BindView(id = R.id.a_appeal_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_appeal_input)
    private EditText inputText;
    @BindView(id = R.id.a_appeal_commit, click = true)
    private TextView commitButton;

    //任务对象
    private TaskInfo taskInfo;
    /**
     * onReceiveData sets this or taskInfo depending on the type of its first parameter; the
     * non-null one chooses the branch in submitAppeal and in the dialog callback.
     */
    private ProductInfo productInfo;

    /**
     * Sent with the complaint; starts false and stays false when a product has neither a buyer id
     * nor a seller id.
     */
    private boolean isSeller;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_appeal;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("订单问题反馈");
    }

    @Override
    public void onReceiveData(String tag, Object... params) {
        super.onReceiveData(tag, params);
        if (params[0] instanceof TaskInfo) {
            taskInfo = (TaskInfo) params[0];
            // For a task, the user counts as seller whenever they are not the task's matched user.
            isSeller = !taskInfo.getMatchUserId().equals(app.getLoginUser().getUserId());
        } else if(params[0] instanceof ProductInfo) {
            productInfo = (ProductInfo)params[0];
            // The buyer id is checked first; the seller id is used only when the buyer id is null
            // or empty.
            if (!TextUtils.isEmpty(productInfo.getBuyerId())) {
                isSeller = productInfo.getBuyerId().equals(app.getLoginUser().getUserId()) ? true : false;
            } else if(!TextUtils.isEmpty(productInfo.getSellerId())) {
                isSeller = productInfo.getSellerId().equals(app.getLoginUser().getUserId()) ? false : true;
            }
        }
    }

    //--------------请求数据----------//

    //申诉请求
    private final int reqType = 1;

    /**
     * 提交申诉
     */
    private void submitAppeal() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected with a
        // toast.
        String content = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ViewUtil.showToast(app, "请输入申诉内容");
            return;
        }

        // The task is checked first, so it wins if both objects were set; with neither, no request
        // is sent.
        if (taskInfo != null) {
            //需求
            DemandOrderApi.getInstance(app).createComplaint(reqType, isSeller, "demand", taskInfo.getDemandOrderCode() + "", content, getHttpHelper());
        } else if(productInfo != null) {
            //服务
            DemandOrderApi.getInstance(app).createComplaint(reqType, isSeller, "product", productInfo.getOrderCode() + "", content, getHttpHelper());
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case reqType: {
                    // State changes live in the button callback, so the flag and event happen only
                    // after the user confirms the dialog.
                    DlgUtils.buildDialogLeft(context, "温馨提示", "申诉成功，客服将24小时内联系您。", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(taskInfo != null) {
                                taskInfo.setComplaintFlag(1);
                                // Task changes are posted with code 1112 and product changes with
                                // 1115, each carrying the modified object.
                                EventBus.getDefault().post(new EventBase(1112, taskInfo));
                            } else if(productInfo != null) {
                                productInfo.setComplaintFlag(1);
                                EventBus.getDefault().post(new EventBase(1115, productInfo));
                            }
                            // The event is posted before the screen closes.
                            goBack();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the commit button submits; other clicks are left to the base class.
        if (v == commitButton) {
            //提交申诉
            submitAppeal();
        }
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
}
