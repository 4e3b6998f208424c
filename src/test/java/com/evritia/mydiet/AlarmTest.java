/*
 * Checks the daily meal alarms and the service they start, under Robolectric. The scheduling tests
 * fix the local time through the default zone, build the alarm setup and read the pending intents
 * back from the shadow alarm manager. The service tests start ServiceAlarm with a meal's ordinal
 * and poll the notification manager, since the service's work runs on threads of its own. The at
 * helper turns an hour, minute and day offset into the time an alarm is expected to fire.
 */
package com.evritia.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.services.ServiceAlarm;
import com.evritia.mydiet.utils.AlarmManagerFood;
import com.evritia.mydiet.utils.Constants.Category;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AlarmTest extends AppTestBase {

    @Test
    public void sixDailyAlarmsStartTheServiceWithTheirMealAtItsNextTime() {
        // at 9:00 breakfast (8:30) has passed: tomorrow; the others are still to come today
        setLocalTime(9, 0);
        new AlarmManagerFood(app());

        // Rows are indexed by meal ordinal as hour, minute and days from today. With the clock at
        // 9:00 only breakfast's 8:30 has passed, so only its row adds a day.
        int[][] times = { { 8, 30, 1 }, { 10, 30, 0 }, { 12, 0, 0 }, { 15, 30, 0 }, { 18, 30, 0 }, { 21, 30, 0 } };
        List<ScheduledAlarm> alarms = scheduledAlarms();
        assertEquals(6, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            Intent service = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ServiceAlarm.class.getName(), service.getComponent().getClassName());
            // Reads which meal the alarm is for; the default -1 would index outside the times
            // table and fail the test.
            int meal = service.getIntExtra("BUNDLE_CATEGORY", -1);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Each alarm repeats every day and wakes the device.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Compared in whole seconds because at leaves the current millisecond in place.
            assertEquals(Category.values()[meal] + " at", at(times[meal]) / 1000, alarm.getTriggerAtMs() / 1000);
        }
    }

    @Test
    public void lunchMovesToTomorrowFromNoon() {
        // A meal whose time equals the current time counts as passed: at exactly 12:00, lunch is
        // due tomorrow at 12:00.
        setLocalTime(12, 0);
        new AlarmManagerFood(app());

        for (ScheduledAlarm alarm : scheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("BUNDLE_CATEGORY", -1) == Category.LUNCH.ordinal()) {
                assertEquals(at(new int[] { 12, 0, 1 }) / 1000, alarm.getTriggerAtMs() / 1000);
            }
        }
    }

    @Test
    public void bootSetsTheAlarms() {
        // Sends the boot broadcast; idling the main looper lets its receiver run before the alarms
        // are counted.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, scheduledAlarms().size());
    }

    @Test
    public void serviceNotifiesAFoodOfTheMealThatOpensIt() throws Exception {
        startApp();
        ServiceAlarm service = startService(Category.DINNER);
        // The service stops itself at once, so the notification comes from work that outlives its
        // start command.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Polls because the notification is posted from another thread.
        waitFor(() -> notification() != null);
        Notification notification = notification();
        assertEquals("Tap here to see the recipe", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        // The tap opens the main screen with action 1, the meal by name and the food's id; the
        // notification title must match the food that this id finds in dinner.
        assertEquals(1, tap.getIntExtra("BUNDLE_INTENT_ACTION", 0));
        assertEquals("DINNER", tap.getStringExtra("BUNDLE_CATEGORY"));
        String title = app().getFood(Category.DINNER, tap.getIntExtra("BUNDLE_FOOD_ID", -1)).getTitle();
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void serviceLoadsTheFoodsItselfWhenTheAppWasNotOpened() throws Exception {
        // as after a reboot: the alarm starts the service in a process that never showed the splash
        startService(Category.DINNER);

        waitFor(() -> notification() != null);
    }

    @Test
    public void serviceNotifiesWithoutAPictureWhenItCannotLoadOrIsOffline() throws Exception {
        startApp();
        for (Food food : app().getFoods(Category.DINNER)) {
            // Points every dinner picture at an address that cannot load, so whichever food is
            // chosen fails its picture.
            food.setSmallImageUrl("http://localhost:8089/missing.png");
        }
        startService(Category.DINNER);
        waitFor(() -> notification() != null);
        // A picture that fails still gives a notification, only without a large icon.
        assertNull(notification().getLargeIcon());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Clearing the active network makes the service offline; the notification is then checked
        // at once, with no wait.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startService(Category.DINNER);
        assertNotNull(notification());
    }

    @Test
    public void serviceNotifiesNothingWhenNotificationsAreOff() throws Exception {
        startApp();
        prefs().edit().putBoolean("SP_CHECKBOX_NOTIFICATION", false).commit();
        startService(Category.DINNER);

        // No waitFor here, since its condition should never hold. About 2 s of looper time and 1 s
        // of real sleep give the service time to post before the test checks that nothing came.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(notification());
    }

    // ------------------------------------------------------------

    /** Starts the service once, as its alarm does. */
    private static ServiceAlarm startService(Category meal) {
        Intent intent = new Intent(app(), ServiceAlarm.class).putExtra("BUNDLE_CATEGORY", meal.ordinal());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(ServiceAlarm.class, intent).create().startCommand(0, 1).get();
    }

    /** The meal notification that the service posts, or null. */
    private static Notification notification() {
        // Reads notification id 1, the id the service posts under.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static List<ScheduledAlarm> scheduledAlarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** {hour, minute, days from today} as a time in milliseconds. */
    private static long at(int[] time) {
        // Adds the day offset first, then sets hour and minute, while milliseconds stay as now.
        // For example, {12, 0, 1} gives tomorrow at 12:00:00 plus the current millisecond.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, time[2]);
        c.set(Calendar.HOUR_OF_DAY, time[0]);
        c.set(Calendar.MINUTE, time[1]);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

}
