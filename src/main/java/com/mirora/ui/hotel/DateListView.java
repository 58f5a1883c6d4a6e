/*
 * Shows a two-list hotel date picker: the left list offers check-in days from yesterday to 29 days
 * ahead, the right list offers 1 to 10 nights from the chosen check-in day, and a header shows the
 * range. Positions are 1-based because each list starts with a blank row: start position 2 is
 * today and 1 is yesterday, while end position n means n nights. startDay and endDay hold the
 * pending choice, and selectedStart and selectedEnd hold the confirmed one. The confirm button
 * copies pending to confirmed, and onListTouch copies confirmed back. Several methods shift the
 * shared today Calendar forward and back, and each restores it before returning.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateListView extends LinearLayout implements View.OnClickListener {
    private Button confirmButton;
    /**
     * Anchor for all labels: set to the current time by setDateRange and temporarily shifted by
     * the other methods.
     */
    Calendar today = null;
    int startDay;
    int endDay;
    /**
     * Confirmed check-in position; 2 means today and each step adds a day.
     */
    int selectedStart = 2;
    /**
     * Confirmed night count.
     */
    int selectedEnd = 1;
    /**
     * True when setDateRange ran between 00:00 and 04:59, the only time position 1, yesterday, can
     * be chosen as the default check-in.
     */
    boolean isEarlyMorning = false;
    List startDates = new ArrayList();
    List endDates = new ArrayList();
    ListView startList;
    ListView endList;
    DateAdapter startAdapter;
    DateAdapter endAdapter;
    DateListCallback callback;
    private TextView summaryText;
    private View bottomBar;
    ActionLog statistics;
    String statPrefix;
    Context context;
    SimpleDateFormat dateFormat;
    SimpleDateFormat weekdayFormat;
    String[] specialDayNames;
    String[] weekNames;
    String earlyNightLabel;
    String nightLabel;

    public DateListView(Context context) {
        this(context, null);
    }

    public DateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotel_date_list, this, true);
        this.statistics = ActionLog.getInstance(context);
        this.context = context;
        Resources res = context.getResources();
        this.specialDayNames = res.getStringArray(R.array.days);
        this.weekNames = res.getStringArray(R.array.week_days);
        this.earlyNightLabel = res.getString(R.string.date_last_night);
        this.nightLabel = res.getString(R.string.date_yesterday);
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_month_day));
        this.weekdayFormat = new SimpleDateFormat(context.getString(R.string.date_format_weekday_day));
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.summaryText = (TextView) findViewById(R.id.header_txv);
        this.startList = (ListView) findViewById(R.id.start_date_lsv);
        this.endList = (ListView) findViewById(R.id.end_date_lsv);
        this.bottomBar = findViewById(R.id.overlay_container);
        // The two list containers, the bottom bar and this view each get a touch listener; the
        // start list's container consumes every touch it receives.
        findViewById(R.id.start_list_layout).setOnTouchListener(new ConsumeTouchListener(this));
        findViewById(R.id.end_list_layout).setOnTouchListener(new DateListTouchConsumer(this));
        setOnTouchListener(new DateListTouchListener(this));
        this.startList.setOnItemClickListener(new StartDateItemClickListener(this));
        this.endList.setOnItemClickListener(new EndDateItemClickListener(this));
        this.startList.setOnScrollListener(new StartDateScrollListener(this));
        this.endList.setOnScrollListener(new EndDateScrollListener(this));
        this.confirmButton.setOnClickListener(this);
        this.bottomBar.setOnTouchListener(new DisableTouchListener(this));
        this.startAdapter = new DateAdapter(this, context, this.startDates);
        this.startAdapter.highlightMode = true;
        this.endAdapter = new DateAdapter(this, context, this.endDates);
        this.endAdapter.highlightMode = false;
        this.startList.setAdapter(this.startAdapter);
        this.endList.setAdapter(this.endAdapter);
        // Builds both lists with the default range.
        setDateRange(null, null);
    }

    // Restores the last confirmed selection and notifies the callback.
    static void onListTouch(DateListView view) {
        // Discards the pending choice so both lists show the confirmed range again; refreshEndList
        // rebuilds the night labels for the restored check-in day.
        view.startDay = view.selectedStart;
        view.endDay = view.selectedEnd;
        view.startAdapter.notifyDataSetChanged();
        view.startList.setSelectionFromTop(view.startDay - 1, 0);
        view.refreshEndList();
        if (view.callback != null) {
            view.callback.onClear();
        }
    }

    /**
     * Appends four empty strings after the real rows; a null list is left untouched.
     */
    private static void padList(List list) {
        if (list != null) {
            for (int i = 0; i < 4; i++) {
                list.add("");
            }
        }
    }

    /**
     * Passing true formats the confirmed range and false the pending one. Position 4 with 3 nights
     * gives the date two days ahead, the check-in suffix, then 3 and the nights suffix. The date
     * part and the number are coloured orange.
     */
    public final SpannableStringBuilder formatRangeLabel(boolean selectedRange) {
        StringBuilder label;
        int startLength;
        int endLength;
        Calendar calendar = this.today;
        if (selectedRange) {
            startLength = this.selectedStart;
        } else {
            startLength = this.startDay;
        }
        calendar.add(Calendar.DAY_OF_YEAR, startLength - 2);
        label = new StringBuilder();
        label.append(this.dateFormat.format(this.today.getTime()) + this.context.getString(R.string.date_check_in_suffix));
        startLength = label.length();
        if (selectedRange) {
            endLength = this.selectedEnd;
        } else {
            endLength = this.endDay;
        }
        // Appends the night count unchanged.
        label.append(endLength + -1 + 1);
        endLength = label.length();
        label.append(this.context.getString(R.string.date_nights_suffix));
        SpannableStringBuilder result = new SpannableStringBuilder(label.toString());
        int color = getContext().getResources().getColor(R.color.orange);
        result.setSpan(new ForegroundColorSpan(color), 0, startLength, 34);
        result.setSpan(new ForegroundColorSpan(color), startLength, endLength, 34);
        calendar = this.today;
        if (selectedRange) {
            startLength = this.selectedStart;
        } else {
            startLength = this.startDay;
        }
        // Undoes the shift above so today stays on the current date.
        calendar.add(Calendar.DAY_OF_YEAR, -(startLength - 2));
        return result;
    }

    /**
     * Rebuilds the night list for the pending check-in day. A row's check-out date uses the
     * weekday format while it stays in the check-in month and the month-day format once it crosses
     * into the next. For example, a check-in on the 30th of a 31-day month shows the weekday
     * format for 1 night and the month-day format from 2 nights on.
     */
    final void refreshEndList() {
        int i;
        boolean sameMonth;
        this.endDates.clear();
        this.today.add(Calendar.DAY_OF_YEAR, this.startDay-2);
        this.endDates.add("");
        for (i = 1; i <= 10; i = i + 1) {
            List dates = DateListView.this.endDates;
            Calendar calendar = DateListView.this.today;
            int oldMonth = calendar.get(Calendar.MONTH);
            calendar.add(Calendar.DAY_OF_YEAR, i);
            sameMonth = oldMonth == calendar.get(Calendar.MONTH);
            StringBuilder dateStr = new StringBuilder();
            if (sameMonth) {
                dateStr.append(DateListView.this.weekdayFormat.format(calendar.getTime()));
            } else {
                dateStr.append(DateListView.this.dateFormat.format(calendar.getTime()));
            }
            dateStr.append(DateListView.this.context.getString(R.string.date_check_out_suffix));
            dateStr.append(" ");
            dateStr.append(i);
            dateStr.append(DateListView.this.context.getString(R.string.date_nights_suffix));
            // Each row shifts from the check-in day and back, so every offset i is measured from
            // the same date.
            calendar.add(Calendar.DAY_OF_YEAR, -i);
            dates.add(dateStr.toString());
        }
        DateListView.padList(DateListView.this.endDates);
        DateListView.this.today.add(Calendar.DAY_OF_YEAR, -(DateListView.this.startDay-2));
        DateListView.this.endAdapter.notifyDataSetChanged();
        // Scrolls so the row just above the pending night count is at the top, then refreshes the
        // header.
        DateListView.this.endList.setSelectionFromTop(DateListView.this.endDay-1, 0);
        updateSummary();
    }

    /**
     * Stores the stats prefix and callback. Each list is scrolled so the row above its pending
     * position is at the top, or to the first row when that position is negative.
     */
    public final void setCallback(DateListCallback callback, String tag) {
        this.statPrefix = tag;
        this.callback = callback;
        if (this.startDay >= 0) {
            this.startList.setSelectionFromTop(this.startDay-1, 0);
        } else {
            this.startList.setSelectionFromTop(0, 0);
        }
        if (this.endDay >= 0) {
            this.endList.setSelectionFromTop(this.endDay-1, 0);
        } else {
            this.endList.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Resets the picker from a requested range. A null date, or a range of zero days or fewer,
     * falls back to one night starting today, or yesterday in the early-morning window.
     */
    public final void setDateRange(Calendar start, Calendar end) {
        int endDays_1;
        int startDays_1;
        int todayInt;
        this.today = Calendar.getInstance();
        this.today.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
        // Each list gets a synthetic ACTION_DOWN and then an ACTION_UP at the origin before the
        // positions are reset.
        MotionEvent motionEvent = MotionEvent.obtain(0,0,0,0,0,0,0,0,0,0,0,0);
        this.startList.onTouchEvent(motionEvent);
        this.endList.onTouchEvent(motionEvent);
        motionEvent = MotionEvent.obtain(0,0,1,0,0,0,0,0,0,0,0,0);
        this.startList.onTouchEvent(motionEvent);
        this.endList.onTouchEvent(motionEvent);
        int early_morning_start = 0;
        int early_morning_end = 4;
        this.isEarlyMorning = false;
        // Hours 0 to 4 count as early morning: 03:30 sets the flag and 05:00 does not.
        todayInt = this.today.get(Calendar.HOUR_OF_DAY);
        if ((todayInt >= early_morning_start) && (todayInt <= early_morning_end)) {
            this.isEarlyMorning = true;
        }
        if ((start == null) || (end == null) || (DateUtil.daysBetween(start, end) <= 0)) {
            start = Calendar.getInstance();
            start.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
            if (this.isEarlyMorning) {
                start.add(Calendar.DAY_OF_YEAR, -1);
            }
            end = (Calendar)start.clone();
            end.add(Calendar.DAY_OF_YEAR, 1);
        }
        int startDefaultSelect = 2;
        int endDefaultSelect = 1;
        // Converts the start date to a position of two plus days from now, so three days ahead
        // gives 5.
        startDays_1 = startDefaultSelect + DateUtil.daysBetween(this.today, start);
        int earlyMorning = 1;
        int specialDaysNum = 2;
        int max = 30;
        // Position 1 (yesterday) is kept only in the early morning; otherwise the minimum is 2
        // (today). 31 is kept, while 32 or more becomes 30.
        if (this.isEarlyMorning && startDays_1 <= earlyMorning) {
            this.selectedStart = earlyMorning;
        } else if (startDays_1 <= specialDaysNum) {
        	this.selectedStart = specialDaysNum;
        } else if (startDays_1 > max + 1) {
        	this.selectedStart = max;
        } else {
        	this.selectedStart = startDays_1;
        }
        endDays_1 = DateUtil.daysBetween(start, end);
        // One night or fewer becomes 1 and more than 10 becomes 9, so 12 nights gives 9 while 10
        // stays 10.
        if (endDays_1 <= endDefaultSelect) {
        	this.selectedEnd = endDefaultSelect;
        } else if (endDays_1 > 10) {
            this.selectedEnd = 9;
        } else {
            this.selectedEnd = endDays_1;
        }
        this.startDay = this.selectedStart;
        this.endDay = this.selectedEnd;
        this.startDates.clear();
        this.endDates.clear();
        this.startDates.add("");
        // Builds 31 labels after the blank row, for offsets -1 to 29 from today. Yesterday gets
        // one of two labels depending on the early-morning flag. Offsets 0 to 2 take the first
        // three entries of the days array, and later days take the weekday name at DAY_OF_WEEK
        // minus 1, so Sunday is index 0.
        for (int i=-1; i<30; i++) {
        	start = this.today;
        	start.add(Calendar.DAY_OF_YEAR, i);
        	StringBuilder label = new StringBuilder();
            label.append(this.dateFormat.format(start.getTime()) + " ");
            if (i < 0) {
                if (isEarlyMorning) {
                	label.append(earlyNightLabel);
                } else {
                	label.append(nightLabel);
                }
            } else if (i < specialDaysNum+1) {
            	label.append(specialDayNames[i]);
            } else {
            	label.append(weekNames[start.get(Calendar.DAY_OF_WEEK)-1]);
            }
            start.add(Calendar.DAY_OF_YEAR, -i);
            this.startDates.add(label.toString());
        }
        DateListView.padList(this.startDates);

        this.startAdapter.notifyDataSetChanged();
        this.startList.setSelectionFromTop(startDay-1, 0);
        this.endList.setSelectionFromTop(endDay-1, 0);
        // refreshEndList also updates the header, so it runs last, after both positions are set.
        refreshEndList();
    }

    final void updateSummary() {
        this.summaryText.setText(formatRangeLabel(false));
    }

    /**
     * Computed from the current time rather than today, using the confirmed position: 2 gives now
     * and 1 gives a day earlier.
     */
    public final Calendar getStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
        calendar.add(Calendar.DAY_OF_YEAR, this.selectedStart - 2);
        return calendar;
    }

    /**
     * Shifts now by the confirmed position minus 2 plus the night count, so position 2 with 3
     * nights gives three days ahead.
     */
    public final Calendar getEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
        calendar.add(Calendar.DAY_OF_YEAR, this.selectedStart-2 + 1 + this.selectedEnd-1);
        return calendar;
    }

    @Override
    public boolean hasFocus() {
        // Reports focus only through the two lists, and returns false before they are bound.
        return (this.startList != null) && (this.endList != null) && (this.startList.hasFocus() || this.endList.hasFocus());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so none is handed back to the parent.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Confirming commits the pending positions, which getStartDate and getEndDate then read,
        // and notifies the callback.
        case R.id.confirm_btn:
            this.statistics.logArgs(statPrefix + "YCBA");
            this.selectedStart = this.startDay;
            this.selectedEnd = this.endDay;
            if (this.callback != null) {
                this.callback.onStartDateChanged();
            }
            break;
        }
    }
}
