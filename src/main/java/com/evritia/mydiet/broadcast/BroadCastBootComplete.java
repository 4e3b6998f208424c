/*
 * Logs each received broadcast and constructs an AlarmManagerFood with the receiver's context; the
 * instance is not kept, so any work happens in its constructor.
 */
package com.evritia.mydiet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evritia.mydiet.utils.AlarmManagerFood;
import com.evritia.mydiet.utils.Utils;

public class BroadCastBootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.logI("Boot complete !");

        new AlarmManagerFood(context);
    }

}
