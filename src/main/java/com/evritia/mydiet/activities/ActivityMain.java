/*
 * Home screen with six meal buttons, a search dialog, a settings button and an embedded web view.
 * Each meal view carries its category name as its tag, and a click sends that name to
 * ActivityFood. On every resume, the meal that matches the current time is highlighted. Search
 * runs the query off the UI thread, the application stores the results, and ActivityFood opens in
 * search mode to read them. An intent from a food notification is forwarded to ActivityFood with
 * the same category and food id.
 */
package com.evritia.mydiet.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.BaseDialog;
import com.evritia.mydiet.utils.Constants;
import com.evritia.mydiet.utils.Constants.Category;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityMain extends BaseFragmentActivity implements View.OnClickListener
{
	private BaseDialog baseDialog;
	private View rlBreakfast;
	private View rlMorningSnack;
	private View rlLunch;
	private View rlAfternoonSnack;
	private View rlDinner;
	private View rlEveningSnack;
	private WebView wvFacebook;

	private View.OnClickListener onClickListenerSearch = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// The dialog and its views are built anew on each click, so the spinner and name field
			// start empty every time.
			AlertDialog.Builder builder = new AlertDialog.Builder( getInstance() );
			builder.setTitle( "Search foods" );
			
			View view = LayoutInflater.from( getInstance() ).inflate( R.layout.view_search, null, false );
			builder.setView( view );
			
			final Spinner spCategory = ( Spinner )view.findViewById( R.id.sp_category );			
			final EditText etName = ( EditText )view.findViewById( R.id.et_foodName );
		
			builder.setPositiveButton( getString( R.string.Search ), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					Category cat = null;
					// Spinner position 0 stands for all categories and becomes a null category.
					// Any other position is shifted down by one into Category.values(), so
					// position 2 selects values()[1]. This mapping holds only while the spinner
					// lists one leading entry followed by the categories in enum order.
					int pos = spCategory.getSelectedItemPosition() - 1;
					
					if ( pos != -1 )
					{
						cat = Category.values()[ pos ];
					}
					
					final Category finalCategory = cat;
					final String foodName = etName.getText().toString();
					
					getBaseDialog().createProgressDialog( false ).show();

					new AsyncTask<Void, Void, ArrayList<Food> >()
					{	
						@Override
						protected ArrayList<Food> doInBackground( Void... params )
						{						
							// The return value is not used; the results are read back from the
							// application's search list, which ActivityFood also reads in search
							// mode.
							getMyApp().getFoods( finalCategory, foodName );

							return getMyApp().getSearchFoods();
						}
						
						@Override
						protected void onPostExecute( ArrayList<Food> foods )
						{
							getBaseDialog().dismissProgressDialog();
							
							// A null or empty result shows a toast and stays on this screen
							// instead of opening an empty pager.
							if ( foods == null || foods.size() <= 0 )
							{
								showToast( "No results found!" );
								return;
							}
							
							Intent intent = new Intent( getInstance(), ActivityFood.class );
							// Only the action is sent, because ActivityFood takes the foods from
							// the application, not from the intent.
							intent.putExtra( Constants.BUNDLE_INTENT_ACTION, Constants.INTENT_ACTION_SEARCH );
							
							startActivity( intent );
						};
						
					}.execute( null, null, null );
				}
			});
			
			builder.create().show();
		}
	};
	
	private View.OnClickListener onClickListenerSettings = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			startActivity( new Intent( getInstance(), ActivitySettings.class ) );
		}
	};
	
	private View.OnClickListener onClickListenerFacebook = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// The page loads into the embedded web view, which has JavaScript enabled in onCreate.
			wvFacebook.loadUrl( "https://www.facebook.com/examplepage" );
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only on create, so the highlight follows the clock when the
		// user comes back.
		setSelectedCategory();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );
		
		rlBreakfast = findViewById( R.id.rl_breakFast );
		rlMorningSnack = findViewById( R.id.rl_morningSnack );
		rlLunch = findViewById( R.id.rl_lunch );
		rlAfternoonSnack = findViewById( R.id.rl_afternoonSnack );
		rlDinner = findViewById( R.id.rl_dinner );
		rlEveningSnack = findViewById( R.id.rl_eveningSnack );
		
		rlBreakfast.setOnClickListener( this );
		rlMorningSnack.setOnClickListener( this );
		rlLunch.setOnClickListener( this );
		rlAfternoonSnack.setOnClickListener( this );
		rlDinner.setOnClickListener( this );
		rlEveningSnack.setOnClickListener( this );
		
		// These tags are what onClick sends and what ActivityFood matches against
		// Category.toString().
		rlBreakfast.setTag( Category.BREAKFAST.toString() );
		rlMorningSnack.setTag( Category.MORNING_SNACK.toString() );
		rlLunch.setTag( Category.LUNCH.toString() );
		rlAfternoonSnack.setTag( Category.AFTERNOON_SNACK.toString() );
		rlDinner.setTag( Category.DINNER.toString() );
		rlEveningSnack.setTag( Category.EVENING_SNACK.toString() );
		
		TextView tvCategory = ( TextView )findViewById( R.id.tv_categories );
		tvCategory.setTypeface( getMyApp().getTrebuchetTypeFace() );
		
		findViewById( R.id.btn_settings ).setOnClickListener( onClickListenerSettings );
		findViewById( R.id.btn_search ).setOnClickListener( onClickListenerSearch );
		findViewById( R.id.btn_facebook ).setOnClickListener( onClickListenerFacebook );
		wvFacebook = ( WebView )findViewById( R.id.wv_facebook );
		wvFacebook.getSettings().setJavaScriptEnabled( true );
		
		// Runs only during onCreate, so a notification intent is forwarded once, when this
		// activity is created.
		handleIntent();
		
		initBaseDialog();
	}
	
	private void initBaseDialog()
	{
		baseDialog = new BaseDialog( getInstance() );
	}
	
	private void handleIntent()
	{
		Intent intent = getIntent();

		if ( intent != null )
		{
			Bundle bundle = intent.getExtras();

			if ( bundle == null )
			{
				return;
			}

			// getInt returns 0 for a missing key, which is treated as no action.
			int actionType = bundle.getInt( Constants.BUNDLE_INTENT_ACTION );

			if ( actionType != 0 )
			{
				switch( actionType )
				{
					case Constants.INTENT_ACTION_NOTIFICATION_FOOD: // display same food

						Intent intentFood = new Intent( getInstance(), ActivityFood.class );
						intentFood.putExtra( Constants.BUNDLE_CATEGORY, bundle.getString( Constants.BUNDLE_CATEGORY ) );
						intentFood.putExtra( Constants.BUNDLE_FOOD_ID, bundle.getInt( Constants.BUNDLE_FOOD_ID ) );
						intentFood.putExtra( Constants.BUNDLE_INTENT_ACTION, Constants.INTENT_ACTION_NOTIFICATION_FOOD );

						startActivity( intentFood );
						break;
				}
			}
		}
	}
	
	@Override
	public void onClick( View v )
	{
		// All six meal views share one branch; the view's tag decides which category opens.
		switch ( v.getId() )
		{
			case	R.id.rl_breakFast   :
			case	R.id.rl_morningSnack:
		
			case	R.id.rl_lunch       :
			case	R.id.rl_afternoonSnack:
			
			case	R.id.rl_dinner:
			case	R.id.rl_eveningSnack:				
			{
				Intent i = new Intent( getInstance(), ActivityFood.class );
				i.putExtra( Constants.BUNDLE_CATEGORY, v.getTag().toString() );
				
				startActivity( i );
				
			}break;	
		}
	}
	
	private void setSelectedCategory()
	{		
		// The hour is 0 to 23 and the minute 0 to 59, read from the device's local time.
		int hour = Calendar.getInstance().get( Calendar.HOUR_OF_DAY );
		int min  = Calendar.getInstance().get( Calendar.MINUTE );
		
		// 6:00 to 10:59
		if ( ( hour >= 6 ) && ( hour <= 10 ) )
		{
			// The switch to the next meal happens after minute 30, so 10:30 still highlights
			// breakfast and 10:31 highlights the morning snack. The same rule applies at 11, 14,
			// 17 and 21, for example 14:31 giving the afternoon snack.
			if ( hour == 10 && min <= 30 )
			{
				setActivatedCategory( Category.BREAKFAST );
			}
			else if( hour == 10 && min > 30 )
			{
				setActivatedCategory( Category.MORNING_SNACK );
			}
			else
			{
				setActivatedCategory( Category.BREAKFAST );
			}
			
		}
		// 11:00 to 11:59
		else if ( ( hour >= 10 ) && ( hour <= 11 ) )
		{
			// Hour 10 never reaches this branch because the first branch takes it, so this lower
			// bound and the overlapping ones below have no effect. Each branch handles only the
			// hours its comment names.
			if ( hour == 11 && min <= 30 )
			{
				setActivatedCategory( Category.MORNING_SNACK );
			}
			else if( hour == 11 && min > 30 )
			{
				setActivatedCategory( Category.LUNCH );
			}
			else
			{
				setActivatedCategory( Category.MORNING_SNACK );
			}
		}
		// 12:00 to 14:59
		else if ( ( hour >= 11 ) && ( hour <= 14 ) )
		{
			if ( hour == 14 && min <= 30 )
			{
				setActivatedCategory( Category.LUNCH );
			}
			else if( hour == 14 && min > 30 )
			{
				setActivatedCategory( Category.AFTERNOON_SNACK );
			}
			else
			{
				setActivatedCategory( Category.LUNCH );
			}	
		}
		// 15:00 to 17:59
		else if ( ( hour >= 14 ) && ( hour <= 17 ) )
		{
			if ( hour == 17 && min <= 30 )
			{
				setActivatedCategory( Category.AFTERNOON_SNACK );
			}
			else if( hour == 17 && min > 30 )
			{
				setActivatedCategory( Category.DINNER );
			}
			else
			{
				setActivatedCategory( Category.AFTERNOON_SNACK );
			}
		}
		// 18:00 to 21:59
		else if ( ( hour >= 17 ) && ( hour <= 21 ) )
		{
			if ( hour == 21 && min <= 30 )
			{
				setActivatedCategory( Category.DINNER );
			}
			else if( hour == 21 && min > 30 )
			{
				setActivatedCategory( Category.EVENING_SNACK );
			}
			else
			{
				setActivatedCategory( Category.DINNER );
			}
		}
		// 22:00 to 5:59
		else
		{
			// Covers 22:00 through 5:59, for example 23:15 or 3:00.
			setActivatedCategory( Category.EVENING_SNACK );
		}
	}
	
	private void setActivatedCategory( Category category )
	{
		View view = null;

		// Maps the category to its view; the loop below resets all six before marking this one, so
		// exactly one meal looks active after each call.
		switch( category )
		{
			case  AFTERNOON_SNACK:
				view = rlAfternoonSnack;
				break;
				
			case  BREAKFAST:
				view = rlBreakfast;
				break;
				
			case  DINNER:
				view = rlDinner;
				break;
				
			case  EVENING_SNACK:
				view = rlEveningSnack;
				break;
				
			case  LUNCH:
				view = rlLunch;
				break;
				
			case  MORNING_SNACK:
				view = rlMorningSnack;
				break;
			
			default:
				break;
		}
		
		// The other meals go back to the normal background, then this one gets the active one.
		for ( View meal : new View[] { rlBreakfast, rlMorningSnack, rlLunch, rlAfternoonSnack, rlDinner, rlEveningSnack } )
		{
			meal.setBackgroundResource( R.drawable.selector_btn_category );
		}
		view.setBackgroundResource( R.drawable.selector_btn_category_active );
	}
	
	private void showToast( String message )
	{
		if ( getInstance() != null )
		{
			Toast.makeText( getInstance(), message, Toast.LENGTH_SHORT ).show();
		}
	}
	
	private BaseDialog getBaseDialog()
	{
		return baseDialog;
	}

	private MyDietApplication getMyApp()
	{
		return ( MyDietApplication )getApplication();
	}
	
	private ActivityMain getInstance()
	{
		return this;
	}
}
