/*
 * Robolectric tests drive the app from the splash screen to the main screen and check what startup
 * leaves behind. The first test fixes the clock at 12:45 and advances the main looper in two
 * steps, showing that the splash starts the main activity only after more than 2400 ms and by 2500
 * ms. It then checks the image loader, six scheduled alarms, the highlighted meal tile, the label
 * typeface and one parsed breakfast entry. The second test clicks the Facebook button and checks
 * the URL the web view loaded. The setLocalTime, app and startApp helpers come from AppTestBase.
 */
package com.evritia.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.activities.ActivitySplash;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.Constants.Category;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsTheMealsThenOpensTheMainScreenWithTheCurrentMeal() {
        setLocalTime(12, 45);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // After 2400 ms nothing may have started yet, so the splash delay must be longer than
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 100 ms more makes 2500 ms in all, which must be enough for the main activity to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(MyDietApplication.imageLoader);
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(6, shadowOf(am).getScheduledAlarms().size());

        // The main activity is built from the intent the splash sent, so it gets the same extras.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        // At 12:45 the lunch tile must be the active one, while breakfast and the afternoon snack
        // are not.
        assertEquals(R.drawable.selector_btn_category_active, background(main, R.id.rl_lunch));
        assertEquals(R.drawable.selector_btn_category, background(main, R.id.rl_breakFast));
        assertEquals(R.drawable.selector_btn_category, background(main, R.id.rl_afternoonSnack));
        TextView label = main.findViewById(R.id.tv_categories);
        assertNotNull(app().getTrebuchetTypeFace());
        assertSame(app().getTrebuchetTypeFace(), label.getTypeface());

        for (Category category : Category.values()) {
            assertEquals(3, app().getFoods(category).size());
        }
        // If no title matches, oatmeal stays null and the getKcal call below fails the test.
        Food oatmeal = null;
        for (Food food : app().getFoods(Category.BREAKFAST)) {
            if (food.getTitle().equals("Oatmeal with banana")) {
                oatmeal = food;
            }
        }
        assertEquals(320, oatmeal.getKcal());
        assertEquals(10, oatmeal.getMinutes());
        assertEquals("10 min", oatmeal.getTime());
        assertEquals("http://localhost:8089/breakfast_1_small.png", oatmeal.getSmallImageUrl());
        // literal \n pairs in the asset become line breaks; ingredients keep the file's order
        assertEquals("Bring the milk to a boil and stir in the oats.\nCook for five minutes, stirring.\n"
                + "Top with the sliced banana and the honey.", oatmeal.getDescription());
        assertEquals(Arrays.asList("250 ml low-fat milk", "50 g rolled oats", "1 banana", "1 teaspoon honey"),
                oatmeal.getIngredients());
    }

    @Test
    public void facebookButtonLoadsThePageIntoTheWebView() {
        ActivityMain main = startApp();
        main.findViewById(R.id.btn_facebook).performClick();

        WebView webView = main.findViewById(R.id.wv_facebook);
        assertEquals("https://www.facebook.com/examplepage", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Returns the drawable resource id the view's background was created from, so tiles can be
     * compared by resource.
     */
    private static int background(Activity activity, int tileId) {
        return shadowOf(activity.findViewById(tileId).getBackground()).getCreatedFromResId();
    }

}
