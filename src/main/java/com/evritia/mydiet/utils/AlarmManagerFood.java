/*
 * Schedules six daily repeating wake-up alarms, one per meal category, each starting ServiceAlarm
 * with the category's ordinal as an extra. Constructing the class does all the scheduling, and
 * getTime picks the next occurrence of each meal time. The static cancelAlarms rebuilds the
 * matching pending intents to remove the alarms. Request codes 1511 to 1516 keep the six pending
 * intents distinct, because intents that differ only in their extras would otherwise match one
 * another.
 */
package com.evritia.mydiet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evritia.mydiet.services.ServiceAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmManagerFood {

    private Context context;

    public AlarmManagerFood(Context context) {
        this.context = context;

        init();
    }

    private void init() {
        // Request codes follow Category declaration order, so the loop over 1511..1516 in
        // cancelAlarms covers exactly these six alarms; a new category needs a code here and a
        // wider loop range there.
        createAlarm(Constants.Category.BREAKFAST, 1511);
        createAlarm(Constants.Category.MORNING_SNACK, 1512);
        createAlarm(Constants.Category.LUNCH, 1513);
        createAlarm(Constants.Category.AFTERNOON_SNACK, 1514);
        createAlarm(Constants.Category.DINNER, 1515);
        createAlarm(Constants.Category.EVENING_SNACK, 1516);
    }

    /**
     * Cancels the six alarms that init sets: the same service intent and request codes.
     */
    public static void cancelAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int requestCode = 1511; requestCode <= 1516; requestCode++) {
            am.cancel(PendingIntent.getService(context, requestCode, new Intent(context, ServiceAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private void createAlarm(Constants.Category category, int requestCode) {
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(getContext(), ServiceAlarm.class);

        // The ordinal is sent, not the name, so reordering the Category enum would change the
        // meaning of alarms that are already scheduled.
        i.putExtra(Constants.BUNDLE_CATEGORY, category.ordinal());

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, and setting an alarm with a matching pending intent replaces the earlier
        // alarm, so running init again re-points each alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getService(getContext(), requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);

        long time = getTime(category);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and INTERVAL_DAY repeats the alarm
        // every 24 hours from the first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);

        Utils.logI("Alarm created (" + category.toString() + "): " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(time)));
    }

    // if the time of the day has already passed, alarm will be created for tomorrow
    // if the time of the day has not been passed, alarm will be created for that same day already
    private long getTime(Constants.Category category) {
        // c starts at the current time and only its day and time-of-day fields change, so the
        // result keeps today's date unless a day is added.
        Calendar c = Calendar.getInstance();

        Calendar current = Calendar.getInstance();
        int cHour = current.get(Calendar.HOUR_OF_DAY);
        int cMinute = current.get(Calendar.MINUTE);

        switch(category) {
            case BREAKFAST:
                // Example: at 08:30, cHour is 8 and cMinute is 30, which is not above 30, so the
                // alarm is set for today at 08:30:00 even though those seconds may have passed; at
                // 08:31 or 09:00 it moves to tomorrow.
                if (cHour <= 8) {
                    if (cHour == 8 && cMinute > 30) {
                        // Adding to DAY_OF_MONTH rolls across month and year ends, for example
                        // from the 31st to the 1st of the next month.
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                // Milliseconds are not reset, so the trigger keeps the current millisecond within
                // the second.
                c.set(Calendar.HOUR_OF_DAY, 8);
                c.set(Calendar.MINUTE, 30);
                c.set(Calendar.SECOND, 0);
                break;
            case MORNING_SNACK:
                if (cHour <= 10) {
                    if (cHour == 10 && cMinute > 30) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                c.set(Calendar.HOUR_OF_DAY, 10);
                c.set(Calendar.MINUTE, 30);
                c.set(Calendar.SECOND, 0);
                break;
            case LUNCH:
                // Lunch is on the hour, so any time from 12:00 onward rolls to tomorrow, while at
                // 11:59 the alarm is today at 12:00.
                if (cHour >= 12) {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                c.set(Calendar.HOUR_OF_DAY, 12);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                break;
            case AFTERNOON_SNACK:
                if (cHour <= 15) {
                    if (cHour == 15 && cMinute > 30) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                c.set(Calendar.HOUR_OF_DAY, 15);
                c.set(Calendar.MINUTE, 30);
                c.set(Calendar.SECOND, 0);
                break;
            case DINNER:
                if (cHour <= 18) {
                    if (cHour == 18 && cMinute > 30) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                c.set(Calendar.HOUR_OF_DAY, 18);
                c.set(Calendar.MINUTE, 30);
                c.set(Calendar.SECOND, 0);
                break;
            case EVENING_SNACK:
                if (cHour <= 21) {
                    if (cHour == 21 && cMinute > 30) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                c.set(Calendar.HOUR_OF_DAY, 21);
                c.set(Calendar.MINUTE, 30);
                c.set(Calendar.SECOND, 0);
                break;
        }

        return c.getTimeInMillis();
    }

    private Context getContext() {
        return context;
    }

}
