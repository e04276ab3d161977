/*
 * Shows a dialog with three NumberPickers and a text line that shows the chosen date and time. The
 * first picker offers today and the following days up to dayCount, the second an hour from 1 to
 * 24, and the third a minute in 5-minute steps. The constructor inflates the layout and calls
 * initPickers, which builds the day labels and sets a default time. Each picker change updates
 * selectedMillis or the hour or minute string and calls updateTime, which rebuilds dateTimeText.
 * The right button passes that text to the listener with code 1, and the left button passes 0 with
 * null.
 */
package lib.frame.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.frame.R;

public class DlgDateTimePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    /**
     * Starts as the constructor argument; showDialog and every picker change overwrite it with the
     * text built by updateTime.
     */
    private String dateTimeText;
    private Context context;
    private Dialog dialog;
    private View contentView;
    private NumberPicker datePicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private String dateValue;
    private String hourValue;
    private String minuteValue;
    private String[] dateLabels;
    private String[] minuteValues;
    private Calendar calendar;
    private TextView timeText;
    private TextView leftButton;
    private TextView rightButton;
    private OnDateTimeSelectedListener listener;
    /**
     * Current time plus a whole number of days for the chosen date entry; updateTime replaces its
     * hour and minute, so only its day counts.
     */
    private long selectedMillis;

    /**
     * Read only by initPickers, which the constructor has already run, so a new count shows only
     * after initPickers is called again.
     */
    private int dayCount  = 7;


    public void setDayCount(int count) {
        this.dayCount = count;
    }

    public DlgDateTimePicker(Context context, String dateTime) {
        this.context = context;
        this.dateTimeText = dateTime;

        initView();
    }

    private void initView() {
        contentView = View.inflate(context, R.layout.dlg_datetime_picker_utils, null);
        leftButton = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_btn_left);
        rightButton = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_btn_right);
        timeText = (TextView) contentView.findViewById(R.id.dlg_datetime_picker_time);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        datePicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_date);
        hourPicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_hour);
        minutePicker = (NumberPicker) contentView.findViewById(R.id.dlg_datetime_picker_minute);

        // Blocking focus on the pickers' inner views keeps a tap from opening the soft keyboard to
        // type a value.
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initPickers();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画


        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The context must be an Activity or this cast throws; the y offset of a full display
        // height pushes the window down to the bottom edge.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(wl);
        // A touch outside the window dismisses the dialog without any listener call.
        dialog.setCanceledOnTouchOutside(true);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * The default is a little over two hours from now, rounded up to the next 5-minute slot. For
     * example, 14:07 becomes hour 16, minute index 2 ("10"). At 14:56 the minute wraps to index 0
     * ("00") and the hour becomes 17. At 23:07 the hour wraps to 1 and the date to the next day.
     */
    public void initPickers() {
        Calendar currentCalendar = Calendar.getInstance();
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);

        // 以5分钟为一个单位，取下一个区间的下标，55分钟以后归零
        if (55 <= currentMinute) {
            // Index 0 also marks that the slot rolled into the next hour, which is why the hour
            // below gets +3 instead of +2.
            currentMinute = 0;
        } else if (50 <= currentMinute) {
            currentMinute = 11;
        } else if (45 <= currentMinute) {
            currentMinute = 10;
        } else if (40 <= currentMinute) {
            currentMinute = 9;
        } else if (35 <= currentMinute) {
            currentMinute = 8;
        } else if (30 <= currentMinute) {
            currentMinute = 7;
        } else if (25 <= currentMinute) {
            currentMinute = 6;
        } else if (20 <= currentMinute) {
            currentMinute = 5;
        } else if (15 <= currentMinute) {
            currentMinute = 4;
        } else if (10 <= currentMinute) {
            currentMinute = 3;
        } else if (5 <= currentMinute) {
            currentMinute = 2;
        } else {
            currentMinute = 1;
        }
        // Each label is month and day, with +1 because Calendar.MONTH counts from zero, for the
        // current time plus i whole days.
        dateLabels = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            // The long literals keep the product out of int range, since 25 days in milliseconds
            // already exceeds Integer.MAX_VALUE.
            selectedMillis = System.currentTimeMillis() + i * 24L * 3600L * 1000L;
            currentCalendar.setTime(new Date(selectedMillis));
            dateLabels[i] = (currentCalendar.get(Calendar.MONTH) + 1) + "月" + currentCalendar.get(Calendar.DATE)
                    + "日";
        }
        // Resets the loop's last value so the default day is today.
        selectedMillis = System.currentTimeMillis();

        datePicker.setOnValueChangedListener(this);
        datePicker.setDisplayedValues(dateLabels);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(dateLabels.length - 1);
        datePicker.setValue(0);
        dateValue = dateLabels[0];

        hourPicker.setOnValueChangedListener(this);
        // The hour range is 1 to 24, with no 0. Near midnight currentHour + 2 or + 3 can pass 24;
        // NumberPicker then wraps it to the next day's hour, so hourValue takes the shown value
        // and the date picker moves on to the next day.
        hourPicker.setMaxValue(24);
        hourPicker.setMinValue(1);
        if (currentMinute == 0) {
            hourPicker.setValue(currentHour + 3);
        } else {
            hourPicker.setValue(currentHour + 2);
        }
        hourValue = hourPicker.getValue() + "";
        // At 22:07 the hour is 24, which is not below 22, so the date stays on today and
        // updateTime rolls it into the next day. At 23:07 the value wraps to 1, which is below 23,
        // so the date moves to index 1. With dayCount 1 there is no second day, and the date stays
        // on today.
        if (hourPicker.getValue() < currentHour && dayCount > 1) {
            datePicker.setValue(1);
            // Keeps selectedMillis in step with date index 1.
            selectedMillis += 24L * 3600L * 1000L;
            dateValue = dateLabels[1];
        }

        minuteValues = new String[]{"00","05","10","15","20","25", "30", "35", "40", "45", "50", "55"};
        minutePicker.setOnValueChangedListener(this);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteValues.length - 1);
        minutePicker.setValue(currentMinute);
        minuteValue = minuteValues[currentMinute];
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public Dialog showDialog() {
        dialog.show();
        // Runs after show so the text line shows the default time before any picker moves.
        updateTime();
        return dialog;
    }

    /**
     * Takes the day from selectedMillis, puts in the chosen hour and minute, and writes
     * "yyyy-MM-dd H:mm". The hour comes from the Calendar with no leading zero, and the minute is
     * the two-digit label, so hour 9 with minute index 1 gives "… 9:05".
     */
    public void updateTime() {
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(selectedMillis));
        Date date = calendar.getTime();
        // The deprecated Date setters apply the chosen hour and minute to the selected day in the
        // local time zone. An hour of 24 rolls the date over to the next day, printed as hour 0.
        date.setHours(Integer.parseInt(hourValue));
        date.setMinutes(Integer.parseInt(minuteValue));
        calendar.setTime(date);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateTimeText = sDateFormat.format(calendar.getTime()) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minuteValue;
        timeText.setText(dateTimeText);
    }

    /**
     * Returns the part of srcStr before ("front") or after (any other value) the first ("index")
     * or last (any other value) occurrence of pattern, or "" when pattern is missing; for example
     * ("a/b/c", "/", "last", "front") gives "a/b".
     */
    public static String splitString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个分隔符pattern出现的位置
        }
        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1) {
                result = srcStr.substring(0, loc); // 截取子串。
            }
        } else {
            if (loc != -1) {
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串。
            }
        }
        return result;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == datePicker) {
            // The date is recomputed from the current time plus newVal days, not from the earlier
            // selectedMillis; updateTime then replaces its hour and minute.
            selectedMillis = System.currentTimeMillis() + newVal * 24L * 3600L * 1000L;

            dateValue = dateLabels[newVal];
            updateTime();
        } else if (picker == hourPicker) {
            // Kept as text in the range 1 to 24 and parsed back in updateTime.
            hourValue = newVal + "";
            updateTime();
        } else if (picker == minutePicker) {
            minuteValue = minuteValues[newVal];
            updateTime();
        }
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here, and with no listener a click does nothing;
        // callers close it through dismissDialog.
        if (listener != null) {
            if (v == leftButton) {
                listener.onResult(0, null);
            } else if (v == rightButton) {
                listener.onResult(1, dateTimeText);
            }
        }
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener l) {
        listener = l;
    }

    public interface OnDateTimeSelectedListener {
        /**
         * @param which 0 取消 , 1 选择
         * @param data  选择的时间文本，取消时为 null
         */
        void onResult(int which, String data);
    }
}
