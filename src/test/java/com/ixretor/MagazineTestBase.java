package com.ixretor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixretor.adapters.ItemsAdapter;
import com.ixretor.helpers.Constants;
import com.ixretor.helpers.PreferencesManager;
import com.ixretor.models.Template;
import com.kovacnicaCmsLibrary.CMSMain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does, and touches its views as a user would. The app keeps
 * its state in singletons and statics, which outlive a test here, so each test starts clean.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MagazineTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetAppState() throws Exception {
        for (Class<?> singleton : new Class<?>[]{Template.class, Constants.class, PreferencesManager.class})
            setStatic(singleton, "instance", null);
        setStatic(CMSMain.class, "fullScreenAd", null);
        FragmentsPagerFragment.CURRENT_PAGE = 0;
        MainActivity.FOOTER_VISIBLE = false;
        MainActivity.listTouch = false;
        ItemsAdapter.ITEM_CLICKED = false;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        settle();
        return activity;
    }

    /** Lets posted work, animations and image loads finish. Not while the footer timer runs. */
    void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the footer timer, moving the clock, until it has stopped reposting itself. */
    void runFooterTimer(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() != Duration.ZERO) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
    }

    /** A tap at (x, y) inside view, sent through the window as a finger would. */
    void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Writes what the screen shows to a PNG, for a person to look at. */
    void screenshot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
