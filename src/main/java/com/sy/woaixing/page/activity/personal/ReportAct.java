/*
 * Lets the user report another user, chosen from fetched reason labels or typed as free text.
 * initData requests the labels, and showLabels turns them into tappable items in a flow layout. It
 * records each label's LableInfo in the static labels list. On submit, that list is read for
 * selected entries, and the title of the last selected one is joined with the typed text and sent
 * with the reported user's id.
 */
package com.sy.woaixing.page.activity.personal;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.LableInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.item.ItemReportLable;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgFlowLayout;

public class ReportAct extends BaseActivity{

    /**
     * Static, so one list is shared by every instance and by any code that reads ReportAct.labels.
     * showLabels clears it and fills it again.
     */
    public static List<LableInfo> labels = new ArrayList<>();

    @BindView(id = R.id.a_report_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_report_list)
    private WgFlowLayout labelLayout;
    @BindView(id = R.id.a_report_input)
    private EditText inputText;

    /**
     * The user being reported. Its id is sent in submitReport.
     */
    private UserInfo user;

    private final int reqLabels = 1,reqReport = 2;

    /**
     * Casts the first argument with no check, so the caller must pass a UserInfo first or this
     * throws.
     */
    @Override
    public void onReceiveData(String key, Object... object) {
        super.onReceiveData(key, object);
        user = (UserInfo) object[0];
    }

    private void loadLabels(){
        UserApi.getInstance(context).getWhistleblowersList(reqLabels, getHttpHelper());
    }

    /**
     * A null or empty list returns early and leaves any labels already shown in place.
     */
    private void showLabels(List<String> labels){
        if(labels != null && labels.size() > 0){
            labelLayout.removeAllViews();
            // One params object with 10-pixel margins on every side is reused for every label
            // item.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = 10;
            // Qualified with the class name because the parameter labels hides the static field.
            ReportAct.labels.clear();
            for(int i = 0; i < labels.size(); i++){
                LableInfo info = new LableInfo();
                info.setTitle(labels.get(i));
                ItemReportLable lable = new ItemReportLable(context);
                lable.setLableInfo(info);
                labelLayout.addView(lable, params);
                ReportAct.labels.add(info);
            }
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        if(resultType == HttpHelper.SUCCESS){
            switch (reqId){
                case reqLabels:
                    showLabels((List<String>) httpResult.getResults());
                    break;

                case reqReport:
                    ViewUtil.showToast(context, "举报成功");
                    goBack();
                    break;

            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadLabels();
    }

    /**
     * If several labels are selected, the loop keeps the last one's title. With A and B both
     * selected, the label sent is B.
     */
    private void submitReport(){
        String content = inputText.getText().toString().trim();
        String lable = "";
        for(int i = 0; i < labels.size(); i++){
            if(labels.get(i).isSelected()){
                lable = labels.get(i).getTitle();
            }
        }
        // Rejected only when both are empty, so a label alone or text alone is enough.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(lable)){
            ViewUtil.showToast(context, "请输入举报内容");
            return;
        }
        // Text and label are joined by two spaces, so a label X with no text is sent as "  X".
        UserApi.getInstance(context).addWhistleblower(reqReport, user.getUserId(), content + "  " + lable, getHttpHelper());
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int i) {
                // 1 is the left bar button; any other button submits
                if(i == WgActionBarBase.LEFT){
                    goBack();
                }else{
                    submitReport();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setBarRight(0,"确定");
        actionBar.setTitle("举报");
    }
    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_report;
    }
}
