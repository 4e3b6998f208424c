package com.evritia.mydiet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evritia.mydiet.activities.ActivityFood;
import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.activities.ActivitySplash;
import com.evritia.mydiet.adapters.FoodAdapter;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Helpers of the app's tests: the start, the local time of day, and waiting on real threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final long DAY = 24 * 3600_000L;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local time is now hour:minute. */
    protected static void setLocalTime(int hour, int minute) {
        long offset = Math.floorMod(hour * 3600_000L + minute * 60_000L - System.currentTimeMillis(), DAY);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "local"));
    }

    protected static MyDietApplication app() {
        return (MyDietApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher, lets its 2.5 s pass and returns the main screen that it opens. */
    protected static ActivityMain startApp() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper while real threads work, until the condition holds (20 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("MY_DIET_SP", Context.MODE_PRIVATE);
    }

    protected static ActivityFood open(Intent intent) {
        ActivityFood activity = Robolectric.buildActivity(ActivityFood.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static Intent lunch() {
        return intent(ActivityFood.class).putExtra("BUNDLE_CATEGORY", "LUNCH");
    }

    /** Turns the pager to the page and gives its view. */
    protected static View page(ActivityFood activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vpFood);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FoodAdapter) pager.getAdapter()).getItem(position).getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

}
