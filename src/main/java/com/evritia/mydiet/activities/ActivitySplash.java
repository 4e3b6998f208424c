/*
 * Shows the splash layout, then after a 2.5-second delay initializes the application data and
 * opens ActivityMain, finishing itself so it leaves the back stack. Back presses are ignored while
 * it waits.
 */
package com.evritia.mydiet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;

public class ActivitySplash extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_splash);

        // The Handler is created on the main thread, so the delayed runnable runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyDietApplication app = getMyApp();
                if (app != null) {
                    app.initApplication();

                    // The splash may have finished during the delay; the data is still
                    // initialized, but ActivityMain is then not started.
                    if (getInstance() != null && !getInstance().isFinishing()) {
                        startActivity(new Intent(getInstance(), ActivityMain.class));
                        getInstance().finish();
                    }
                }
            }
        }, 2500); // 2.5 sec delay
    }

    @Override
    public void onBackPressed() {
        // disable back button while the splash screen is shown
    }

    // ------------------------------------------------------------
    // Functions
    // ------------------------------------------------------------

    private MyDietApplication getMyApp() {
        return (MyDietApplication) getApplication();
    }

    private ActivitySplash getInstance() {
        return this;
    }

}
