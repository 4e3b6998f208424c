/*
 * Lets the user switch food notifications on or off and pick a food order, both stored in private
 * shared preferences. Saved values are restored into the widgets after the first layout pass.
 * Saving commits both values, then rebuilds the application's food categories in the background
 * and clears the shown notification. It then waits two seconds and re-enables or cancels the
 * alarms according to the checkbox before closing the screen.
 */
package com.evritia.mydiet.activities;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.threads.AsyncTaskHelper;
import com.evritia.mydiet.utils.AlarmManagerFood;
import com.evritia.mydiet.utils.BaseDialog;
import com.evritia.mydiet.utils.Constants;

public class ActivitySettings extends BaseFragmentActivity
{
	private BaseDialog baseDialog;
	private SharedPreferences sp;
	private CheckBox cbNotifications;
	private Spinner spOrder;

	private View.OnClickListener onClickListenerSave = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// Both values are committed before the background work starts, so the category rebuild
			// runs after the new settings are stored.
			sp.edit().putBoolean( Constants.SP_CHECKBOX_NOTIFICATION, isAlarmEnabled() ).commit();
			sp.edit().putInt( Constants.SP_SPINNER_FOOD_ORDER, spOrder.getSelectedItemPosition() ).commit();

			getBaseDialog().createProgressDialog( false ).show();

			new AsyncTaskHelper()
			{				
				@Override
				protected void taskToExecute()
				{
					getMyApp().createFoodCategories();

					removeNotifications();

					try
					{
						// A fixed two-second pause while the progress dialog is showing.
						Thread.sleep( 2000L );
					}
					catch ( InterruptedException e )
					{
						e.printStackTrace();
					}

					// Checked re-creates the alarms through the application; unchecked cancels
					// them.
					if ( isAlarmEnabled() )
					{
						enableAlarms();
					}
					else
					{
						disableAlarms();
					}
				}

				@Override
				protected void onDone()
				{
					// Runs after the work above, closing the dialog and then the settings screen.
					getBaseDialog().dismissProgressDialog();

					getInstance().finish();
				}				
			};
		}
	};

	@Override
	protected void onCreate( Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		setContentView( R.layout.activity_settings );

		sp = getSharedPreferences( Constants.SHARED_PREF_TAG, MODE_PRIVATE );

		findViewById( R.id.btn_save ).setOnClickListener( onClickListenerSave );
		cbNotifications = ( CheckBox )findViewById( R.id.cb_notifications );
		spOrder = ( Spinner )findViewById( R.id.sp_order );

		// Posting defers restoring the saved values until the views are attached and laid out.
		cbNotifications.post( new Runnable()
		{
			@Override
			public void run()
			{
				layoutCreated();
			}	
		});

		baseDialog = new BaseDialog( getInstance() );
	}

	private void removeNotifications()
	{
		NotificationManager nm = ( NotificationManager )getSystemService( NOTIFICATION_SERVICE );
		// Only the notification with id 1 is cleared.
		nm.cancel( 1 );
	}

	private void layoutCreated()
	{
		// With nothing saved yet, notifications default to on and the order to the first spinner
		// entry.
		boolean isChecked = sp.getBoolean( Constants.SP_CHECKBOX_NOTIFICATION, true );
		cbNotifications.setChecked( isChecked );
		
		int pos = sp.getInt( Constants.SP_SPINNER_FOOD_ORDER, 0 );
		spOrder.setSelection( pos );
	}
	
	private void enableAlarms()
	{
		getMyApp().initAlarmManager();
	}
	
	private void disableAlarms()
	{
		AlarmManagerFood.cancelAlarms( getInstance() );
	}
	
	private boolean isAlarmEnabled()
	{
		return cbNotifications.isChecked();		
	}

	private BaseDialog getBaseDialog()
	{
		return baseDialog;
	}

	private MyDietApplication getMyApp()
	{
		return ( MyDietApplication )getApplication();
	}

	private ActivitySettings getInstance()
	{
		return this;
	}
}
