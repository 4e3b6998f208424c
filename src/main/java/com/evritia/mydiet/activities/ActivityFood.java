/*
 * Opens either a swipeable pager of food fragments or a single food fragment, chosen by the action
 * in the launching intent, and places a banner ad above it when the device checks pass. onCreate
 * reads the action and sets up the ad before branching, so every branch gets it. It then does one
 * of three things: pages through the application's stored search results, restores one food from a
 * notification, or pages through one meal category. A failure while looking up food data
 * re-initialises the application, relaunches the same intent and finishes this instance.
 */
package com.evritia.mydiet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.adapters.FoodAdapter;
import com.evritia.mydiet.fragments.BaseFragment;
import com.evritia.mydiet.fragments.FragmentFood;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.Constants;
import com.evritia.mydiet.utils.Constants.Category;
import com.evritia.mydiet.utils.Utils;

import java.util.ArrayList;

public class ActivityFood extends BaseFragmentActivity
{
	private ViewPager viewPager;
	private AdView adView;

	@Override
	protected void onCreate( Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		setContentView( R.layout.activity_food );

		// Stays -1 when there is no intent, so only the category branch below runs. A missing
		// action key reads as 0, which also fails the positive check.
		int actionType = -1;
		Intent receivedIntent = getIntent();
		Bundle bundle = null;

		if ( receivedIntent != null )
		{
			bundle = receivedIntent.getExtras();
			actionType = bundle.getInt( Constants.BUNDLE_INTENT_ACTION );
		}
		final LinearLayout ll = (LinearLayout)findViewById( R.id.ll_adWrapper );
		initAdmob(ll);
		
		if ( actionType > 0 )
		{
			switch( actionType )
			{
				case Constants.INTENT_ACTION_SEARCH: //search
					// A null category makes getFragments read the search list that the main
					// screen's search filled in.
					ArrayList<BaseFragment> fg = getFragments( null );
					viewPager = (ViewPager)findViewById( R.id.vpFood );
					viewPager.setAdapter( new FoodAdapter( getSupportFragmentManager(), fg ) );
					return;

				case Constants.INTENT_ACTION_NOTIFICATION_FOOD:
					// restore last checked food's fragment

					String cat = bundle.getString( Constants.BUNDLE_CATEGORY );
					Category category = getCategory( cat );

					// The food is looked up by category and id rather than by list position, and
					// the fragment gets -1 for both position and action.
					int foodId =  getIntent().getExtras().getInt( Constants.BUNDLE_FOOD_ID );
					Food food;

					try
					{
						food = getMyApp().getFood( category, foodId );
					}
					catch ( Exception e )
					{
						// if any error occurs then restart application properly
						e.printStackTrace();
						getMyApp().initApplication();
						startActivity( getIntent() );
						getInstance().finish();
						return;
					}

					getSupportFragmentManager().beginTransaction().replace(R.id.rlFoodContainer,
							FragmentFood.newInstance( cat, -1, food.getId(), -1 ), Constants.FRAGMENT_FOOD) .commit();

					return;
			}
		}

		// Reached when no action or an unhandled one was given; getCategory throws if the category
		// string matches no enum value.
		Category category = getCategory( getIntent().getExtras().getString( Constants.BUNDLE_CATEGORY ) );
		ArrayList<BaseFragment> fg;
		// get fragments ( common )
		try
		{
			fg = getFragments( category );
		}
		catch ( RuntimeException e )
		{
			// if any error occur then restart application properly
			e.printStackTrace();
			getMyApp().initApplication();
			startActivity( getIntent() );
			getInstance().finish();
			return;
		}
		viewPager = (ViewPager)findViewById( R.id.vpFood );
		viewPager.setAdapter( new FoodAdapter( getSupportFragmentManager(), fg ) );



	}

	/********************************************************
	 * This start the Admob initialisation process
	 * This is also check if all the necessary prequests
	 * are filled in case if thos is not it won't init Admob
	 ********************************************************/
	private void initAdmob(LinearLayout ll) {
		// Each failed check hides the ad wrapper and leaves adView null, which is why the
		// lifecycle methods below test it.
		if (!Utils.isNetworkAvailable(getInstance())) {
			ll.setVisibility(View.GONE);
			return;
		}

		if (!Utils.isGooglePlayInstalled(getInstance())) {
			ll.setVisibility(View.GONE);
			return;
		}
		if(!(Utils.isGooglePlayServiceEnabled(getInstance()))){
			ll.setVisibility(View.GONE);
			return;
		}

		try {
			adView = new AdView(getInstance());
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			AdRequest adRequest = new AdRequest.Builder().build();
			ll.addView(adView);
			adView.loadAd(adRequest);


		} catch (NoSuchMethodError error) {
			error.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView is null whenever initAdmob returned early or failed, hence the check here and in
		// onPause and onDestroy.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}



	/**
	 * Matches on toString, the same form ActivityMain puts into the intent. It throws
	 * NullPointerException rather than returning null when nothing matches, including for a null
	 * argument.
	 */
	private Category getCategory( String szCategory ) throws NullPointerException
	{
		for ( Category cat : Category.values() )
		{
			if ( cat.toString().equals( szCategory ) )
			{
				return cat;
			}
		}

		throw new NullPointerException( "Category not found !" );
	}

	/**
	 * Builds one fragment per food, in list order, each with its index and food id; for example,
	 * three foods give fragments at positions 0, 1 and 2. Search fragments get a null category and
	 * the search action, while category fragments get the category name and -1.
	 */
	private ArrayList<BaseFragment> getFragments( Category category )
	{
		ArrayList<Food> foods;

		if ( category == null )
		{
			foods = getMyApp().getSearchFoods();

			ArrayList<BaseFragment> fragments = new ArrayList<>();

			for ( int i = 0; i < foods.size(); i++ )
			{
				fragments.add( FragmentFood.newInstance( null, i, foods.get( i ).getId(), Constants.INTENT_ACTION_SEARCH ) );
			}

			return fragments;
		}

		foods = getMyApp().getFoods( category );

		ArrayList<BaseFragment> fragments = new ArrayList<>();


		for ( int i = 0; i < foods.size(); i++ )
		{
			fragments.add( FragmentFood.newInstance( category.toString(), i, foods.get( i ).getId(), -1 ) );
		}

		return fragments;
	}
	
	private ActivityFood getInstance()
	{
		return this;
	}

	public MyDietApplication getMyApp()
	{
		return ( MyDietApplication )getApplication();
	}
}
