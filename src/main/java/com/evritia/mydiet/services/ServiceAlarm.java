/*
 * Posts a food-suggestion notification when it is started with extras and the notification
 * preference, on by default, is enabled. The category index in the extras selects a Category, and
 * a random food of that category is picked; if reading the list throws NullPointerException, the
 * app data is initialized again and read once more. The notification opens ActivityMain with the
 * food id, category and notification action. When a network is available, an even random draw
 * fetches the food's image and posts from the image callbacks; otherwise the notification is
 * posted at once. Every notification uses id 1, so a new one replaces the previous one.
 */
package com.evritia.mydiet.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.Constants;
import com.evritia.mydiet.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ServiceAlarm extends Service {

    /**
     * Start-only service: binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------------------------------------------
    // Service start
    // ------------------------------------------------------------

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // get notifications enabled
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREF_TAG, Context.MODE_PRIVATE);
        boolean isAlarmEnabled = prefs.getBoolean(Constants.SP_CHECKBOX_NOTIFICATION, true);

        // A null intent or one without extras posts nothing and only stops the service.
        if( isAlarmEnabled && intent != null && intent.getExtras() != null ) {

            Utils.logI("Service alarm!");

            Bundle bundle = intent.getExtras();

            // The extra is an ordinal index defaulting to 0, the first constant; an index outside
            // the enum's range throws ArrayIndexOutOfBoundsException.
            Constants.Category cat = Constants.Category.values()[bundle.getInt(Constants.BUNDLE_CATEGORY, 0)];

            ArrayList<Food> foods;

            try {
                // get foods from specified category
                foods = getMyApp().getFoods( cat );
            } catch( NullPointerException npe ) {
                npe.printStackTrace();

                // initialize the app again with fresh data, and read them for this alarm
                getMyApp().initApplication();
                foods = getMyApp().getFoods( cat );
            }

            // An empty or missing list posts nothing.
            if( foods != null && foods.size() > 0 ) {
                // get random food
                Food food = null;
                try {
                    food = foods.get( Utils.getRandomNumber(0, foods.size() - 1) );
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

                if( food != null ) {
                    String msg = getString(R.string.tap_here_to_see_recipe);

                    // The short message shown under the food's title.
                    buildNotification(food.getId(), cat, food.getSmallImageUrl(), food.getTitle(), msg);
                }

            }
        }

        // The notification is posted from here or from the image request; the service has no more to do.
        stopSelf( startId );
        // Returns the default value of Service for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    // ------------------------------------------------------------
    // Functions
    // ------------------------------------------------------------

    private void buildNotification( int foodId, Constants.Category category, String imageUrl, final String title, final String description ) {

        // Create an action for the Activity we want to start
        Intent intentActivity = new Intent(this, ActivityMain.class);
        intentActivity.putExtra(Constants.BUNDLE_FOOD_ID, foodId);
        intentActivity.putExtra(Constants.BUNDLE_CATEGORY, category.toString());
        // The notification action lets ActivityMain tell this launch apart and open the food given
        // by id and category.
        intentActivity.putExtra(Constants.BUNDLE_INTENT_ACTION, Constants.INTENT_ACTION_NOTIFICATION_FOOD);

        // create a pending intent to send to system; the food id as request code keeps each food's extras apart
        final PendingIntent pi = PendingIntent.getActivity( this, foodId, intentActivity, PendingIntent.FLAG_ONE_SHOT );

        // The manager and builder are final so that the image callbacks can use them.
        final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        // Offline, the image fetch is skipped and the notification is posted without a picture.
        if( Utils.isNetworkAvailable( this ) ) {

            // Gives 0 to 9, so the picture is fetched for 0, 2, 4, 6 or 8.
            int randomNumber = randomInt(0, 10);
            if( randomNumber % 2 == 0 ) {

                // The notification is posted from these callbacks, at most once per request.
                MyDietApplication.imageLoader.get( imageUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        Utils.logE("Error getting photo !");

                        // post it without the picture
                        _buildNotification( mBuilder, title, description, pi, nm );
                    }

                    @Override
                    public void onResponse( ImageLoader.ImageContainer response, boolean isImmediate ) {
                        // Example: on a cache miss the immediate call has no bitmap and is
                        // skipped; the later call sets the large icon and posts.
                        Bitmap bitmap = response.getBitmap();

                        // Posts when a bitmap is present, or when this is the completed response
                        // even without one.
                        if (bitmap != null || !isImmediate) {
                            if (bitmap != null)
                                mBuilder.setLargeIcon( bitmap );

                            // build the notification
                            _buildNotification( mBuilder, title, description, pi, nm );
                        }
                    }

                    }, Constants.IMAGE_NOTIFICATION_SIZE, Constants.IMAGE_NOTIFICATION_SIZE);
                // Returning here keeps the text-only post below from also running; the callbacks
                // post instead.
                return;
            }
        }

        // offline, or an odd draw: posted without the picture
        _buildNotification( mBuilder, title, description, pi, nm );
    }

    /**
     * Fills in icon, title, expandable text, tap intent, auto-cancel, lights, vibration and sound,
     * then posts under id 1.
     */
    private void _buildNotification( NotificationCompat.Builder mBuilder, final String title, final String description, PendingIntent pi, NotificationManager nm ) {

        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(title);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
        mBuilder.setContentText(description);

        mBuilder.setContentIntent(pi);
        mBuilder.setAutoCancel(true);

        // The green light is on for 500 ms and off for 500 ms.
        mBuilder.setLights(Color.GREEN, 500, 500);

        // The first value is the delay, then the values alternate on and off: a 500 ms wait
        // followed by four 500 ms vibrations with 500 ms gaps.
        long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
        mBuilder.setVibrate(pattern);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        // Issue the notification
        Notification not = mBuilder.build();

        // Clears the default flags so that only the sound, vibration pattern and lights set above
        // apply.
        not.defaults = 0;

        // Send the notification to system
        nm.notify(1, not);
    }

    /**
     * Returns a value from low inclusive to max exclusive; if low equals max, nextInt throws
     * IllegalArgumentException.
     */
    private int randomInt( int low, int max ) {
        Random rand = new Random();

        return rand.nextInt( max - low ) + low;
    }

    // ------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------

    private MyDietApplication getMyApp() {
        // The cast relies on the manifest declaring MyDietApplication as the Application class.
        return (MyDietApplication) getApplication();
    }

}
