package com.ixretor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does and touches its views as a user would. The app keeps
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

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        pass(1000);
    }

    /** Closes the app, then starts it again as a new process would, from what it saved. */
    void restart() throws Exception {
        controller.pause().stop().destroy();
        resetAppState();
        start();
    }

    /**
     * Lets time pass on the main thread, a frame at a time. The footer timer reposts itself with
     * no delay, so each frame runs a bounded number of tasks. Image loads run on their own threads.
     */
    void pass(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 20 && !looper.isIdle(); i++)
                looper.runOneTask();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap at (x, y) inside view, sent through the window as a finger would. */
    void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        pass(300);
    }

    void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A horizontal drag across view, from fromX to toX at its middle height, a few pixels a frame. */
    void drag(View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
        for (int i = 1; i <= 40; i++) {
            pass(16);
            root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * i / 40, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + toX, y, 0));
        pass(1000);
    }

    /** Swipes the page in view to the next one. */
    void swipe() {
        View pager = activity.findViewById(R.id.list);
        drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
    }

    /** A tap on the page in view outside every zone, which brings header and footer back. */
    void tapOutsideZones() {
        View pager = activity.findViewById(R.id.list);
        tap(pager, pager.getWidth() / 2f, pager.getHeight() - 10);
    }

    RecyclerView pager() {
        return activity.findViewById(R.id.list);
    }

    String counter() {
        return ((TextView) activity.findViewById(R.id.currentPosition)).getText().toString();
    }

    /** The full-screen ad that is up, if any: the stand-in puts it over the activity's content. */
    TextView fullScreenAd() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? (TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(0) : null;
    }

    boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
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
