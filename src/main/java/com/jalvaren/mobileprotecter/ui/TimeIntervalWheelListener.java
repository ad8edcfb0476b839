/*
 * Records the text of each wheel selection into the matching field of TimeIntervalFragment,
 * telling the wheels apart by identity. Scroll events are ignored.
 */
package com.jalvaren.mobileprotecter.ui;

import com.jalvaren.mobileprotecter.ui.view.OnWheelSelectListener;
import com.jalvaren.mobileprotecter.ui.view.WheelView;

class TimeIntervalWheelListener implements OnWheelSelectListener {
    final TimeIntervalFragment owner;

    TimeIntervalWheelListener(TimeIntervalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWheelScrolled(WheelView view, int index, String text) {

    }

    @Override
    public void onWheelSelected(WheelView view, int index, String text) {
        // Uses reference comparison, so the fragment's wheel fields must already be assigned in
        // setupView before any selection arrives.
        if (view == owner.startHourWheel)
            owner.startHour = text;
        else if (view == owner.startMinWheel)
            owner.startMinute = text;
        else if (view == owner.endHourWheel)
            owner.endHour = text;
        else if (view == owner.endMinWheel)
            owner.endMinute = text;
    }
}
