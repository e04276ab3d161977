/*
 * Task-posting form with title, content, attachment, deadline date, cut-off time, a three-way sex
 * selector and a next-step button. onClick routes taps on the deadline row to a date dialog and
 * taps on the cut-off row to a 24-hour time dialog. Each dialog writes the pick straight into its
 * TextView as display text. The today field is fixed when the activity object is created, and it
 * feeds both the initial deadline text and the date dialog's start and minimum. The back button is
 * wired in bindListeners through initActionBarListener.
 */
package com.sy.woaixing.page.activity.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgThreeSelector;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 发布任务控制类
 *
 */
public class PostAct extends BaseActivity {

    @BindView(id = R.id.a_post_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_post_title)
    private EditText titleEdit;

    @BindView(id = R.id.a_post_title_count)
    private TextView titleCount;

    @BindView(id = R.id.a_post_content)
    private EditText contentEdit;

    @BindView(click = true, id = R.id.a_post_attachment)
    private LinearLayout attachmentLayout;

    @BindView(click = true, id = R.id.a_post_deadline)
    private LinearLayout deadlineLayout;

    @BindView(id = R.id.a_post_deadline_time)
    private TextView deadlineTime;

    @BindView(click = true, id = R.id.a_post_cut_off)
    private LinearLayout cutOffLayout;

    @BindView(id = R.id.a_post_cut_off_time)
    private TextView cutOffTime;

    @BindView(id = R.id.a_post_sex_selector)
    private WgThreeSelector sexSelector;

    @BindView(click = true, id = R.id.a_post_next_step)
    private TextView nextStepButton;

    /**
     * Captured once at construction, so a page left open past midnight still treats the earlier
     * day as today.
     */
    private Date today = new Date();

    /**
     * DateFormatter.getMonth is passed straight to the dialog, while initViews adds 1 for display,
     * so it is treated as zero-based like the picker's month. For example, a picked month index 0
     * is shown as "1".
     */
    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Display Selected date in textbox
                deadlineTime.setText(year + "/" + (month + 1) + "/" + day);

            }
        }, DateFormatter.getYear(today), DateFormatter.getMonth(today), DateFormatter.getDay(today));
        // Days before the moment held in today are disabled, so the deadline can't be set in the
        // past.
        datePicker.getDatePicker().setMinDate(today.getTime());
        datePicker.show();
    }

    /**
     * The time dialog opens on the current time; the picked time is written to cutOffTime as HH:mm.
     */
    private void onCutOffClick() {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // The %02d format pads both fields, so hour 9 and minute 5 show as "09:05"; the
                // trailing true argument below makes the dialog 24-hour.
                cutOffTime.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The check compares references against the bound views, so only those exact layouts
        // trigger a dialog.
        if (view == deadlineLayout) {
            showDatePicker();
        } else if (view == cutOffLayout) {
            onCutOffClick();
        }
    }

    private void initActionBarListener() {
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int barButton) {
                switch (barButton) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;

                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        initActionBarListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("发布任务");
        // The initial deadline shows today's date in the same unpadded y/M/d form the picker
        // callback writes, so both sources look alike.
        deadlineTime.setText(DateFormatter.getYear(today) + "/" + (DateFormatter.getMonth(today) + 1) + "/"
                + DateFormatter.getDay(today));
        // Options are given in the order male, female, any.
        sexSelector.setItems("男", "女", "不限");
        sexSelector.setTextStyles(R.style.TEXT_BLACK_26PX_87A,
                R.style.TEXT_WHITE_26PX_100A);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_post;
    }
}
