/*
 * Checks the settings screen. Saving writes the notification flag and the food order to
 * preferences, re-sorts the loaded meals, cancels the posted meal notification, removes or sets
 * the six alarms, and closes the screen; a reopened screen shows the saved choices. A second test
 * sets each stored order in turn, rebuilds the meals and checks lunch's order.
 */
package com.evritia.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.evritia.mydiet.activities.ActivitySettings;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.Constants.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class SettingsTest extends AppTestBase {

    @Test
    public void saveStoresTheChoicesReordersTheMealsCancelsTheNotificationAndCloses() throws Exception {
        startApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with id 1 so that the save can be seen to cancel it.
        nm.notify(1, new Notification());
        assertEquals(6, alarms.getScheduledAlarms().size());

        // Notifications off, order 2: Z to A, as the breakfast titles show.
        ActivitySettings settings = save(false, 2);
        assertTrue(settings.isFinishing());
        assertFalse(prefs().getBoolean("SP_CHECKBOX_NOTIFICATION", true));
        assertEquals(2, prefs().getInt("SP_SPINNER_FOOD_ORDER", 0));
        assertEquals(Arrays.asList("Scrambled eggs on toast", "Oatmeal with banana", "Greek yogurt with berries"),
                titles(Category.BREAKFAST));
        assertNull(shadowOf(nm).getNotification(1));
        // Turning notifications off removes all six alarms.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // the screen shows what was saved; with notifications on, the alarms are set again
        settings = save(true, 5);
        assertEquals(6, alarms.getScheduledAlarms().size());
        // Opens a fresh settings screen to read back what was saved.
        settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_notifications)).isChecked());
        assertEquals(5, ((Spinner) settings.findViewById(R.id.sp_order)).getSelectedItemPosition());
    }

    @Test
    public void eachOrderSortsTheFoodsOfAMeal() {
        startApp();
        String salad = "Grilled chicken salad", soup = "Lentil soup", salmon = "Baked salmon with rice";
        // in Constants.Order's order from ALPHABETIC; lunch's kcal: 450, 380, 560; minutes: 25, 45, 35
        List<List<String>> expected = Arrays.asList(
                Arrays.asList(salmon, salad, soup), Arrays.asList(soup, salad, salmon),
                Arrays.asList(soup, salad, salmon), Arrays.asList(salmon, salad, soup),
                Arrays.asList(salad, salmon, soup), Arrays.asList(soup, salmon, salad));
        // Order 1 is A to Z, 2 is Z to A, 3 and 4 are kcal up and down, and 5 and 6 are minutes up
        // and down. For lunch, order 5 gives salad 25, salmon 35, soup 45.
        for (int order = 1; order <= 6; order++) {
            prefs().edit().putInt("SP_SPINNER_FOOD_ORDER", order).commit();
            // Rebuilds the meal lists so that the new stored order applies.
            app().createFoodCategories();
            assertEquals("order " + order, expected.get(order - 1), titles(Category.LUNCH));
        }

        // order 0 shuffles: the same foods, in some order
        prefs().edit().putInt("SP_SPINNER_FOOD_ORDER", 0).commit();
        app().createFoodCategories();
        // A shuffle leaves the order open, so only the set of titles is compared.
        assertEquals(new HashSet<>(expected.get(0)), new HashSet<>(titles(Category.LUNCH)));
    }

    // ------------------------------------------------------------

    private static ActivitySettings save(boolean notifications, int order) throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Idles so the screen's stored values are in place before the test changes them.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) settings.findViewById(R.id.cb_notifications)).setChecked(notifications);
        ((Spinner) settings.findViewById(R.id.sp_order)).setSelection(order);
        settings.findViewById(R.id.btn_save).performClick();
        // Polls until the screen finishes, since it need not close within the click itself.
        waitFor(settings::isFinishing);
        return settings;
    }

    private static List<String> titles(Category category) {
        List<String> titles = new ArrayList<>();
        for (Food food : app().getFoods(category)) {
            titles.add(food.getTitle());
        }
        return titles;
    }

}
