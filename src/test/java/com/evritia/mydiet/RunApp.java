/*
 * Runs the app's launch once without a device and prints what happened: the launcher activity,
 * whether it closed after its 2.5 s and what it started, which meal tile has the active
 * background, and how many foods each meal loaded. It asserts nothing, so it passes whenever no
 * exception is thrown.
 */
package com.evritia.mydiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.activities.ActivitySplash;
import com.evritia.mydiet.utils.Constants.Category;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as its host runs it: the launcher shows, its 2.5 s pass, and what then shows is
 * printed. README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        System.out.println("Launched: " + splash.getLocalClassName());

        // Advances the main looper's clock by the splash delay so that its posted switch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash closed: " + splash.isFinishing() + "; now shows: " + next.getComponent().getShortClassName());
        // Builds the main screen from the intent the splash started.
        Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();

        int[] tiles = { R.id.rl_breakFast, R.id.rl_morningSnack, R.id.rl_lunch, R.id.rl_afternoonSnack, R.id.rl_dinner, R.id.rl_eveningSnack };
        for (int id : tiles) {
            View tile = main.findViewById(id);
            // A tile counts as highlighted when its background came from the active selector
            // drawable; its tag names the meal.
            if (shadowOf(tile.getBackground()).getCreatedFromResId() == R.drawable.selector_btn_category_active) {
                System.out.println("Highlighted meal: " + tile.getTag());
            }
        }
        MyDietApplication app = (MyDietApplication) main.getApplication();
        for (Category category : Category.values()) {
            // Each meal's count comes from the application object's food data, loaded during the
            // start above.
            System.out.println(category + ": " + app.getFoods(category).size() + " foods loaded");
        }
    }

}
