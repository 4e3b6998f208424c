/*
 * Shows one remote image full screen with pinch zoom. onCreate takes the URL from the intent
 * extras, and loadImage shows a cancellable progress dialog while the shared Volley image loader
 * fetches the image at display size. Cancelling the dialog or tapping the loaded image finishes
 * the activity, and onDestroy cancels queued requests tagged with the URL. A runtime error while
 * starting the load re-initialises the application and relaunches this screen.
 */
package com.evritia.mydiet.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.utils.BaseDialog;
import com.evritia.mydiet.utils.Constants;
import com.evritia.mydiet.utils.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ActivityImage extends BaseFragmentActivity
{
	private ImageViewTouch ivTouch;
	private BaseDialog baseDialog;
	private String imageUrl;

	@Override
	protected void onCreate( Bundle savedInstance )
	{
		super.onCreate( savedInstance );
		setContentView( R.layout.activity_image );

		imageUrl = getIntent().getExtras().getString( Constants.BUNDLE_IMAGE_URL );
	
		initBaseDialog();

		try
		{
			loadImage();
		}
		catch ( RuntimeException e )
		{
			// something went wrong, restart application
			e.printStackTrace();
			getMyApp().initApplication();
			startActivity(getIntent());
			getInstance().finish();
		}

	}


	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView triggers this callback, so ivTouch is bound before onCreate calls
		// loadImage.
		ivTouch = (ImageViewTouch)findViewById(R.id.iv_image);
	}

	private void initBaseDialog()
	{
		baseDialog = new BaseDialog( getInstance() );
	}
	
	private void loadImage()
	{
		final ProgressDialog dialog = getBaseDialog().createProgressDialog();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				getInstance().finish();
			}
		});
		
		// Width and height are passed as the loader's maximum size, so the bitmap is not decoded
		// larger than the screen.
		int[] displaySize = Utils.getDisplaySize( getInstance() );
		
		dialog.show();
		MyDietApplication.imageLoader.get( imageUrl,
				new ImageLoader.ImageListener()
				{
					public void onErrorResponse( VolleyError error )
					{
						if ( isScreenReady() )
						{
							dialog.dismiss();
						}
					}
					public void onResponse( ImageLoader.ImageContainer response, boolean isImmediate)
					{
						if ( isScreenReady() )
						{
							// An immediate call without a bitmap means nothing was cached; the
							// loader calls again when the download completes, so the dialog stays
							// up until then.
							if ( isImmediate && response.getBitmap() == null )
							{
								return;
							}
							if ( response != null && response.getBitmap() != null )
							{
								dialog.dismiss();

								try
								{
									Bitmap bitmap = response.getBitmap();
									ivTouch.setImageBitmap( bitmap );
									ivTouch.setDisplayType( ImageViewTouchBase.DisplayType.FIT_TO_SCREEN );

									ivTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

										@Override
										public void onSingleTapConfirmed() {
											getInstance().finish();
										}
									});
									
									getBaseDialog().dismissProgressDialog();
								}
								catch ( OutOfMemoryError e )
								{
									// An out-of-memory error while setting the bitmap is only
									// logged, and the image view stays empty.
									e.printStackTrace();
								}
							}							
						}
					}
				},
				displaySize[ 0 ],
				displaySize[ 1 ]
				);
		}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getBaseDialog().dismissProgressDialog();
		
		MyDietApplication.requestQuee.cancelAll( imageUrl );
	}
	
	private BaseDialog getBaseDialog()
	{
		return baseDialog;
	}

	private ActivityImage getInstance()
	{
		return this;
	}

	private MyDietApplication getMyApp()
	{
		return ( MyDietApplication )getApplication();
	}

	/**
	 * Both loader callbacks check this, so they do nothing once the activity is finishing.
	 */
	private boolean isScreenReady()
	{
		return !isFinishing();
	}

}
