/*
 * Both callbacks pass the wheel, the item's index and its text, so one listener can serve several
 * wheels.
 */
package com.jalvaren.mobileprotecter.ui.view;

/**
 * onWheelScrolled follows the middle item while a drag goes on; onWheelSelected reports the item
 * the wheel settles on when the drag ends.
 */
public interface OnWheelSelectListener {
    void onWheelScrolled(WheelView view, int index, String text);

    void onWheelSelected(WheelView view, int index, String text);
}
