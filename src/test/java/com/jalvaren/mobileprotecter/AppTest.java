/*
 * Base for the Robolectric tests. Before each test it clears PreferenceStore's static instance by
 * reflection and builds a new store on the test's application, exposed as prefs beside app. The
 * helpers drain the main looper, read the notification posted with id 0, inflate its RemoteViews
 * and read a TextView's text.
 */
package com.jalvaren.mobileprotecter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvaren.mobileprotecter.util.PreferenceStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Gives each test a fresh PreferenceStore: the singleton would otherwise keep the preferences of
 * the previous test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected PreferenceStore prefs;

    @Before
    public void freshPreferences() throws Exception {
        Field instance = PreferenceStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting a static field needs no target object, hence the null. The getInstance call
        // below then builds a new store.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /** The notification's own view, as the status bar inflates it. */
    protected View notificationView() {
        // apply inflates the RemoteViews into real views under a throwaway FrameLayout, so tests
        // can find and click its children.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
