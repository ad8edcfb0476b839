/*
 * Tests the time-window picker on the main screen. Each test opens it with openWheels, reads the
 * four wheels as an "HH:MM-HH:MM" string through times, and moves a wheel with drag, a synthetic
 * touch sequence. The tests preset the start_time and end_time preferences and check them after
 * completion.
 */
package com.jalvaren.mobileprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaren.mobileprotecter.ui.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeIntervalTest extends AppTest {
    private MainActivity main;

    private View openWheels() {
        // The activity is created once and kept, so a second call in the same test reopens the
        // picker on the same screen and shows what was saved.
        if (main == null) main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_protect_time_interval).performClick();
        idle();
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_content).getView();
    }

    private static String wheel(View page, int id) {
        return ((WheelView) page.findViewById(id)).getSelectedText();
    }

    private static String times(View page) {
        return wheel(page, R.id.time_interval_start_hour) + ":" + wheel(page, R.id.time_interval_start_min)
                + "-" + wheel(page, R.id.time_interval_end_hour) + ":" + wheel(page, R.id.time_interval_end_min);
    }

    /** A finger drag by rows items (positive moves the wheel down, to earlier items), in steps. */
    private static void drag(View wheel, float rows) {
        // 40dp is the row height the drag assumes, so rows times unit is the distance in pixels.
        float unit = 40 * wheel.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        float y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Four moves per row: rows 2.2 gives ceil(8.8) = 9 moves of 2.2 × unit / 9 each, and rows
        // -75 gives 300 moves.
        int steps = (int) Math.ceil(Math.abs(rows) * 4);
        for (int i = 0; i < steps; i++) {
            y += rows * unit / steps;
            // Event times rise one millisecond per move after down, and the up event follows the
            // last move.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 1, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + steps + 1, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void chooseTheTimeWindow() {
        View page = openWheels();
        assertEquals("22:00-06:00", times(page));

        // Starting at 22, the hour wheel is dragged 2.2 rows down; the test expects the 0.2
        // remainder to settle back, so the wheel lands on 20.
        drag(page.findViewById(R.id.time_interval_start_hour), 2.2F);
        page.findViewById(R.id.time_interval_complete).performClick();
        idle();
        assertEquals("20:00", prefs.getString("start_time", null));
        assertEquals("06:00", prefs.getString("end_time", null));
        assertEquals("20:00-06:00", text(main.getWindow().getDecorView(), R.id.main_protect_time_interval_text));
        // Completing removes the picker fragment from the content container.
        assertNull(main.getFragmentManager().findFragmentById(R.id.main_fragment_content));
        assertEquals("20:00-06:00", times(openWheels()));
    }

    @Test
    public void unparsableTimesOpenAtTheFallbacks() {
        prefs.putString("start_time", "late");
        prefs.putString("end_time", "");
        // Both the unparsable "late" and the empty string open at fixed fallbacks, 21:00 and
        // 05:59.
        assertEquals("21:00-05:59", times(openWheels()));
    }

    @Test
    public void wheelStopsAtTheFirstAndLastItem() {
        View wheel = openWheels().findViewById(R.id.time_interval_end_min);
        // 30 rows down goes past the first minute and stops at "00"; 75 rows up goes past all 60
        // items and stops at "59".
        drag(wheel, 30);
        assertEquals("00", ((WheelView) wheel).getSelectedText());
        drag(wheel, -75);
        assertEquals("59", ((WheelView) wheel).getSelectedText());
    }
}
