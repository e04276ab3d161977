/*
 * Lets the user add a new job-history record or edit or delete an existing one. When onReceiveData
 * is handed a RecordInfo, the page works in edit mode: initData fills the form and adds a delete
 * button to the action bar. Otherwise it saves a new record. Date fields are filled through date
 * pickers, and submit validates the three inputs before calling UserApi. A successful save or
 * delete posts an EventBus event carrying the record so RecordListAct can update its list, then
 * closes the page.
 */
package com.sy.woaixing.page.activity.personal;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.RecordInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

public class RecordEditAct extends BaseActivity{

    @BindView(id = R.id.a_record_edit_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_record_edit_content)
    private EditText contentInput;
    @BindView(id = R.id.a_record_edit_start_time,click = true)
    private TextView startTimeView;
    @BindView(id = R.id.a_record_edit_end_time,click = true)
    private TextView endTimeView;
    @BindView(id = R.id.a_record_edit_confirm,click = true)
    private TextView confirmButton;

    /**
     * The record being edited, or null when creating a new one. Every branch between update and
     * save, and between showing or hiding delete, tests this for null.
     */
    private RecordInfo record;
    /**
     * Values read by submit and read again in onHttpCallBack to build the RecordInfo that is
     * posted, so the reply relies on submit having run first.
     */
    private String startTime,endTime,remark;


    /**
     * Request ids passed to UserApi and matched in onHttpCallBack to tell a save or update reply
     * from a delete reply.
     */
    private final int reqSave = 1,reqDelete = 2;


    /**
     * Opens a picker that starts on the current date and cannot go past today, and writes the
     * chosen day into the start field as year-MM-dd.
     */
    private void showStartDatePicker(){
        Date date = new Date();
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, so one is added and a zero is padded below
                // ten: month index 2 gives "03" and 9 gives "10". Day 5 gives "05".
                startTimeView.setText(year + "-" + (month >= 9? "":"0")+ (month+1) + "-" + (day > 9 ? "":"0") + day);
            }
        },DateFormatter.getYear(date),DateFormatter.getMonth(date),DateFormatter.getDay(date));
        // Caps the selectable date at the moment the picker was built, so no future start date can
        // be chosen.
        datePicker.getDatePicker().setMaxDate(date.getTime());
        datePicker.show();
    }

    /**
     * Same as the start picker but writes to the end field, and it is also capped at today.
     */
    private void showEndDatePicker(){
        Date date = new Date();
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                endTimeView.setText(year + "-" + (month >= 9 ? "":"0") + (month+1) + "-" + (day > 9 ? "":"0") + day);
            }
        },DateFormatter.getYear(date),DateFormatter.getMonth(date),DateFormatter.getDay(date));
        datePicker.getDatePicker().setMaxDate(date.getTime());
        datePicker.show();
    }

    /**
     * Reads the form, stops with a toast on the first failed check, and otherwise sends an update
     * if a record is being edited or a save if not. Both requests use reqSave, so one reply branch
     * handles them.
     */
    private void submit(){

        remark = contentInput.getText().toString().trim();
        startTime = startTimeView.getText().toString().trim();
        endTime = endTimeView.getText().toString().trim();

        if(TextUtils.isEmpty(remark)){
            ViewUtil.showToast(context, "请正确输入履历内容");
            return;
        }

        if(TextUtils.isEmpty(remark)){
            ViewUtil.showToast(context, "请输入履历内容");
            return;
        }

        if(TextUtils.isEmpty(startTime)){
            ViewUtil.showToast(context, "请选择开始时间");
            return;
        }

        if(TextUtils.isEmpty(endTime)){
            ViewUtil.showToast(context, "请选择结束时间");
            return;
        }

        // Midnight is appended so the yyyy-MM-dd text from the picker or initData can go to
        // parseDate, which the next check treats as failed when it returns null.
        Date startDate = DateFormatter.parseDate(startTime + " 00:00:00");
        Date endDate = DateFormatter.parseDate(endTime + " 00:00:00");

        if(startDate == null || endDate == null){
            ViewUtil.showToast(context, "时间选择有误");
            return;
        }

        // Only an end strictly before the start is rejected, so a record that starts and ends on
        // the same day is accepted.
        if(endDate.before(startDate)){
            ViewUtil.showToast(context, "开始时间不可晚于结束时间");
            return;
        }

        if(record != null){
            UserApi.getInstance(context).updateJobHistory(reqSave,record.getHistoryId() + "", startTime, endTime, remark, getHttpHelper());
        }else{
            UserApi.getInstance(context).saveJobHistory(reqSave,startTime, endTime, remark, getHttpHelper());
        }
    }


    /**
     * Takes the record to edit from the first argument only if it is a RecordInfo. Any other or
     * missing data leaves record null, so the page opens in create mode.
     */
    @Override
    public void onReceiveData(String key, Object... object) {
        super.onReceiveData(key, object);

        if(object != null && object.length > 0 && object[0] instanceof RecordInfo){
            record = (RecordInfo) object[0];
        }
    }

    /**
     * Reacts only to successful replies. In both cases it tells the list through EventBus and
     * closes the page.
     */
    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        if(resultType == HttpHelper.SUCCESS){
            switch (reqId){
                case reqSave:
                    ViewUtil.showToast(context, "保存履历成功");
                    // Rebuilds the saved record from the submitted strings instead of from the
                    // reply, so the list can show it without another request.
                    RecordInfo info = new RecordInfo();
                    info.setStartDate(DateFormatter.parseDate(startTime + " 00:00:00").getTime());
                    info.setEndDate(DateFormatter.parseDate(endTime + " 00:00:00").getTime());
                    info.setRemark(remark);
                    // In edit mode the existing id is kept, so the list replaces the old entry
                    // with the same id rather than adding a new one.
                    if(record != null){
                        info.setHistoryId(record.getHistoryId());
                    }else{
                        // The save reply carries the new id as a Long.
                        if(httpResult.getResults() != null && httpResult.getResults() instanceof Long){
                            info.setHistoryId((Long) httpResult.getResults());
                        }
                    }
                    // RecordListAct handles code 1110 by replacing the entry with a matching
                    // history id, or by appending this one if none matches.
                    EventBus.getDefault().post(new EventBase(1110,info));
                    goBack();
                    break;

                case reqDelete:
                    ViewUtil.showToast(context, "删除履历记录成功");
                    // Code 1111 makes RecordListAct remove the entry whose history id matches this
                    // record.
                    EventBus.getDefault().post(new EventBase(1111, record));
                    goBack();
                    break;
            }
        }
    }

    /**
     * Routes clicks by view identity: the two date fields open their pickers and the confirm
     * button runs submit.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view == startTimeView){
            showStartDatePicker();
        }else if(view == endTimeView){
            showEndDatePicker();
        }else if(view == confirmButton){
            submit();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int i) {
                // 1 is the left bar button, 3 the right one
                switch (i){
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    case WgActionBarBase.RIGHT:
                        // The right button only does something in edit mode, because there is
                        // nothing saved to delete when creating.
                        if(record != null){
                            DlgUtils.buildDialogNoView(context, "温馨提示", "确定删除该履历记录吗？", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The delete is sent only after the user confirms. Its reply
                                    // arrives in onHttpCallBack under reqDelete.
                                    UserApi.getInstance(context).deleteJobHistory(reqDelete, record.getHistoryId() + "", getHttpHelper());
                                    dialogInterface.dismiss();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the form from record and switches the labels to edit mode. The record must already be
     * set when this runs, or the form stays empty in create mode.
     */
    @Override
    protected void initData() {
        super.initData();

        if(record != null){
            contentInput.setText(record.getRemark());
            // A stored date of zero or less leaves the field blank, so submit will demand a date
            // before saving.
            if(record.getStartDate() > 0){
                startTimeView.setText(DateFormatter.formatDate(new Date(record.getStartDate())));
            }else{
                startTimeView.setText("");
            }

            if(record.getEndDate() > 0){
                endTimeView.setText(DateFormatter.formatDate(new Date(record.getEndDate())));
            }else{
                endTimeView.setText("");
            }
            // The confirm button text and the right bar delete button are only set here, so create
            // mode shows neither.
            confirmButton.setText("修改");
            actionBar.setBarRight(0,"删除");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("编辑履历");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Picks the layout holding the views bound by the BindView fields above.
        layoutResId = R.layout.a_record_edit;
    }
}
