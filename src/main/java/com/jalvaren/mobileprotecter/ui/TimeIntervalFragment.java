/*
 * Edits a daily time range with four wheels for start hour, start minute, end hour and end minute.
 * setupView fills the wheels with zero-padded values, attaches TimeIntervalWheelListener and
 * CompleteClickListener, then selects the times stored under "start_time" and "end_time" in HH:mm
 * format. When the complete button is pressed, saveTimes writes both times back and returns them
 * joined as "start-end" for the fragment's listener.
 */
package com.jalvaren.mobileprotecter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.ui.view.OnWheelSelectListener;
import com.jalvaren.mobileprotecter.ui.view.WheelView;
import com.jalvaren.mobileprotecter.util.PreferenceStore;
import com.jalvaren.mobileprotecter.util.TimeFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeIntervalFragment extends BaseFragment {

    private PreferenceStore preferences;
    /**
     * Package-private so TimeIntervalWheelListener can tell by identity which wheel fired.
     */
    WheelView startHourWheel, startMinWheel, endHourWheel, endMinWheel;
    /**
     * Set by TimeIntervalWheelListener on each selection; saveTimes reads the wheels directly
     * instead.
     */
    String startHour, startMinute, endHour, endMinute;

    private OnWheelSelectListener wheelListener = new TimeIntervalWheelListener(this);
    private View.OnClickListener completeClickListener = new CompleteClickListener(this);


    /**
     * Produces "00" to "23", so each hour's list index equals its value; the load methods rely on
     * this when they pass an hour straight to setDefault.
     */
    private ArrayList<String> hourItems() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)));
        }
        return list;
    }

    private void setupView(View root) {
        // The root shares the complete listener, but that listener only reacts to the complete
        // button's id, so other clicks fall through its switch.
        root.setOnClickListener(completeClickListener);

        startHourWheel = (WheelView) root.findViewById(R.id.time_interval_start_hour);
        startMinWheel = (WheelView) root.findViewById(R.id.time_interval_start_min);
        startHourWheel.setData(hourItems());
        startMinWheel.setData(minuteItems());

        endHourWheel = (WheelView) root.findViewById(R.id.time_interval_end_hour);
        endMinWheel = (WheelView) root.findViewById(R.id.time_interval_end_min);
        endHourWheel.setData(hourItems());
        endMinWheel.setData(minuteItems());

        endHourWheel.setOnSelectListener(wheelListener);
        endMinWheel.setOnSelectListener(wheelListener);
        startHourWheel.setOnSelectListener(wheelListener);
        startMinWheel.setOnSelectListener(wheelListener);

        root.findViewById(R.id.time_interval_complete).setOnClickListener(completeClickListener);

        // Runs last because it sets defaults on wheels that must already have their data.
        loadSavedTimes();
    }

    /**
     * Produces "00" to "59", so a minute's index equals its value, for example "07" at index 7.
     */
    private ArrayList<String> minuteItems() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)));
        }
        return list;
    }

    private void loadSavedTimes() {
        loadStartTime();
        loadEndTime();
    }

    /**
     * "22:00" parses to hour 22 and minute 0, which select those indices. An empty string, or one
     * that fails to parse, falls through to 21:00.
     */
    private void loadStartTime() {
        String time = preferences.getString("start_time", "22:00");
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date = TimeFormats.timeFormat.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                startMinWheel.setDefault(calendar.get(Calendar.MINUTE));
                startHourWheel.setDefault(calendar.get(Calendar.HOUR_OF_DAY));
                return;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        startMinWheel.setDefault(0);

        startHourWheel.setDefault(21);
    }

    /**
     * With the wheels on 22, 00, 06 and 00, this stores "22:00" and "06:00" and returns
     * "22:00-06:00".
     */
    final String saveTimes() {

        StringBuffer startBuffer = new StringBuffer(startHourWheel.getSelectedText());
        startBuffer.append(":");
        startBuffer.append(startMinWheel.getSelectedText());
        preferences.putString("start_time", startBuffer.toString());

        // Copies startBuffer so the end time is appended to the result only.
        StringBuffer result = new StringBuffer(startBuffer).append("-");

        StringBuffer endBuffer = new StringBuffer(endHourWheel.getSelectedText());
        endBuffer.append(":");
        endBuffer.append(endMinWheel.getSelectedText());
        preferences.putString("end_time", endBuffer.toString());

        result.append(endBuffer.toString());
        return result.toString();
    }

    /**
     * Works like loadStartTime with a stored default of "06:00"; if the value is empty or cannot
     * be parsed, the wheels fall back to 05:59.
     */
    private void loadEndTime() {
        String time = preferences.getString("end_time", "06:00");
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date = TimeFormats.timeFormat.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                endMinWheel.setDefault(calendar.get(Calendar.MINUTE));
                endHourWheel.setDefault(calendar.get(Calendar.HOUR_OF_DAY));
                return;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        endMinWheel.setDefault(59);
        endHourWheel.setDefault(5);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here because setupView, which runs from onViewCreated, reads preferences through
        // loadSavedTimes.
        preferences = PreferenceStore.getInstance(inflater.getContext());
        return inflater.inflate(R.layout.fragment_protect_time_interval, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupView(view);
    }
}
