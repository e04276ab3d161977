/*
 * Shows one work-record row, using the remark as title and a start~end period as the date text.
 * setRecordInfo formats the two timestamps and feeds them to setData, which can also be called
 * directly with ready strings. The whole row is clickable and opens the record editor.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.RecordInfo;
import com.sy.woaixing.page.activity.personal.RecordEditAct;

import java.util.Date;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 工作经历
 */

public class ItemUserMainPageRecord extends RelativeLayout implements View.OnClickListener {
    @BindView(id = R.id.item_user_main_page_record_title)
    private TextView titleText;
    @BindView(id = R.id.item_user_main_page_record_date)
    private TextView dateText;

    private Context context;
    private App app;
    private RecordInfo recordInfo;

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        String startDate = "";
        String endDate = "";
        // A timestamp of zero or less counts as unset and leaves its string empty. A set timestamp
        // keeps only the first seven characters of DateFormatter's output, which must be at least
        // that long or substring throws.
        if (recordInfo.getStartDate() > 0) {
            startDate = DateFormatter.formatDate(new Date(recordInfo.getStartDate())).substring(0, 7);
        }
        if (recordInfo.getEndDate() > 0) {
            endDate = DateFormatter.formatDate(new Date(recordInfo.getEndDate())).substring(0, 7);
        }
        // The period appears only when both ends are set, as start + "~" + end. If either
        // timestamp is zero, the date text is empty rather than half a range.
        setData(recordInfo.getRemark(), !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) ? startDate + "~" + endDate : "");
    }

    public void setData(String title, String date) {
        titleText.setText(title);
        dateText.setText(date);
    }

    private void initView() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_user_main_page_record, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemUserMainPageRecord(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainPageRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainPageRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View view) {
        // Opens RecordEditAct with no extras, so the record bound to this row is not passed along.
        app.openActivity(RecordEditAct.class);
    }
}
