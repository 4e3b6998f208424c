/*
 * Shows one food's details inside an ActivityFood: image, calories, description, title,
 * preparation time and ingredient rows. The arguments set by newInstance choose the source: the
 * search action takes the food at the given position in the app's search results, and any other
 * action looks it up by category and id. The image is fetched through the shared Volley
 * ImageLoader, cropped to a rectangle and then a circle in a BitmapWorker, and faded in; tapping
 * it opens ActivityImage with its URL. Callbacks check isScreenReady before touching views, and
 * onDestroy cancels queued requests tagged with the food's image URL.
 */
package com.evritia.mydiet.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evritia.mydiet.MyDietApplication;
import com.evritia.mydiet.R;
import com.evritia.mydiet.activities.ActivityFood;
import com.evritia.mydiet.activities.ActivityImage;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.threads.BitmapWorker;
import com.evritia.mydiet.utils.BitmapFunctions;
import com.evritia.mydiet.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FragmentFood extends BaseFragment {

    /**
     * Shows "position of total" for the current food; it is made invisible when the position is
     * -1.
     */
    private TextView tvPosition;
    private TextView tvErrorPhoto;
    private ProgressBar progressBar;
    /**
     * The food being shown, kept so that onDestroy can cancel its image request; it stays null
     * until a populate method runs.
     */
    private Food food;

    /**
     * Reads the URL that onDone stored in the tapped view's tag and passes it to ActivityImage.
     */
    private View.OnClickListener onClickListenerFoodImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String imgUrl = (String) v.getTag();

            Intent i = new Intent(getMyActivity(), ActivityImage.class);
            i.putExtra(Constants.BUNDLE_IMAGE_URL, imgUrl);

            startActivity(i);
        }
    };

    // ------------------------------------------------------------
    // Static Constructor
    // ------------------------------------------------------------

    /**
     * Constructs a new Fragment with the given arguments.
     * @param szCategory - The Category of the requested Fragment
     * @param pos - desired position for a specific item
     * @param foodId - desired food id for a specific item
     * @param actionId - action id telling how the foods are listed
     * @return FragmentFood
     */
    public static FragmentFood newInstance( String szCategory, int pos, int foodId, int actionId ) {
        FragmentFood ff = new FragmentFood();

        Bundle bundle = new Bundle();
        // All four values go into the arguments bundle, so they survive re-creation of the
        // fragment; onCreateView and the populate methods read them back.
        bundle.putInt(Constants.BUNDLE_INTENT_ACTION, actionId);
        bundle.putString(Constants.BUNDLE_CATEGORY, szCategory);
        bundle.putInt(Constants.BUNDLE_POSITION, pos);
        bundle.putInt(Constants.BUNDLE_FOOD_ID, foodId);
        ff.setArguments( bundle );

        return ff;
    }

    // ------------------------------------------------------------
    // View Constructor
    // ------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food, container, false);

        // get bundle arguments that contains the food id and category
        Bundle bundle = getArguments();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvErrorPhoto = (TextView) view.findViewById(R.id.tv_errorLoadingPhoto);

        if (bundle != null) {
            int actionId = bundle.getInt(Constants.BUNDLE_INTENT_ACTION);

            // Only the search action has its own path; every other action id falls through to the
            // category lookup below.
            switch (actionId) {
                case Constants.INTENT_ACTION_SEARCH: // search
                    return populateSearchFoods(view);
            }
        }

        return populateCategoryFoods(view);
    }

    // populate foods by searching
    private View populateSearchFoods(View view) {

        Bundle bundle = getArguments();

        this.tvPosition = (TextView) view.findViewById(R.id.tv_pos);

        final int pos = bundle.getInt(Constants.BUNDLE_POSITION);
        ArrayList<Food> foods = getMyApp().getSearchFoods();

        // The size is captured now because the runnable that displays it runs later.
        final int totalSize = foods.size();

        // The counter text is set in a posted runnable, which runs after the view is attached, so
        // the fragment may be gone by then and is checked again. Example: pos 2 in a list of 10
        // results formats the string with 3 and 10.
        tvPosition.post(new Runnable() {

            @Override
            public void run() {
                if (!isScreenReady())
                    return;

                if (pos == -1) {
                    tvPosition.setVisibility(View.INVISIBLE);
                } else {
                    tvPosition.setText( getString(R.string.position, (pos + 1), totalSize));
                }
            }
        });

        // populate views
        food = foods.get(pos);
        return _poplateViews(view, food);
    }

    // populate foods by category
    private View populateCategoryFoods(View view) {

        Bundle bundle = getArguments();

        this.tvPosition = (TextView) view.findViewById(R.id.tv_pos);

        // Throws NullPointerException when the stored name matches no Category constant.
        final Constants.Category cat = getCategory(bundle.getString(Constants.BUNDLE_CATEGORY));
        final int pos = bundle.getInt(Constants.BUNDLE_POSITION);
        final int foodId = bundle.getInt(Constants.BUNDLE_FOOD_ID);

        // The category list size gives the total for the counter, while the food itself is found
        // by id further down.
        final int totalSize = getMyApp().getFoods( cat ).size();

        tvPosition.post(new Runnable() {

            @Override
            public void run() {
                if (!isScreenReady())
                    return;

                if (pos == -1) {
                    tvPosition.setVisibility(View.INVISIBLE);
                } else {
                    tvPosition.setText( getString(R.string.position, (pos + 1), totalSize));
                }
            }
        });

        // populate Views
        food = getMyApp().getFood( cat, foodId );
        // The food is looked up by category and id rather than by position; pos only drives the
        // counter.
        return _poplateViews(view, food);
    }

    /**
     * Fills the inflated view from the food and starts the image load; ingredient rows are
     * appended to ll_ingredients, not replaced.
     */
    private View _poplateViews( View view, Food food ) {
        // populate views
        // image
        ImageView ivFood = (ImageView) view.findViewById(R.id.iv_food);
        // The load is asynchronous; the progress bar stays visible until loadImage's callbacks
        // hide it.
        loadImage( food.getSmallImageUrl(), ivFood );

        // kcal
        TextView tvKcal = (TextView) view.findViewById(R.id.tv_kcal);
        tvKcal.setText( getString( R.string.kcal, food.getKcal() ) );

        // description
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvDescription.setText( food.getDescription());

        // food title
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText( food.getTitle());
        tvTitle.setTypeface(getMyApp().getTrebuchetTypeFace());

        // food preparation time
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText( food.getTime() );
        tvTime.setTypeface(getMyApp().getTrebuchetTypeFace());

        animateFadeIn( tvKcal );
        animateFadeIn( tvTime );

        // A null or empty ingredient list adds no rows.
        if( food.getIngredients() != null && food.getIngredients().size() > 0 ) {
            // add ingredients to Linear Layout
            LinearLayout llIngredients = (LinearLayout) view.findViewById( R.id.ll_ingredients );

            LayoutInflater rowInflater = LayoutInflater.from( getMyActivity() );

            for( String ingredient : food.getIngredients() ) {
                // Each row is inflated without a parent, so the layout params of its root in the
                // XML are ignored; it is then added to llIngredients.
                View row = rowInflater.inflate(R.layout.view_ingredient_row, null, false);

                TextView tvIngredient = (TextView) row.findViewById( R.id.tv_ingredient );
                tvIngredient.setText( ingredient );

                llIngredients.addView( row );
            }
        }

        return view;
    }

    private void loadImage( final String imageUrl, ImageView targetImageView ) {

        // A weak reference lets the ImageView be collected if the view is discarded before the
        // response arrives.
        final WeakReference<ImageView> imageView = new WeakReference<ImageView>( targetImageView );

        // The width and height are passed to ImageLoader as maximum sizes, so the loaded bitmap is
        // scaled down to fit the food image dimensions.
        int w = getResources().getDimensionPixelSize(R.dimen.food_image_width);
        int h = getResources().getDimensionPixelSize(R.dimen.food_image_height);

        // hide the error message
        tvErrorPhoto.setVisibility( View.INVISIBLE );

        // ImageLoader may call onResponse first synchronously with isImmediate true (holding a
        // cached bitmap or null), and then again when the request completes.
        MyDietApplication.imageLoader.get( imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse( VolleyError error ) {
                    if( isScreenReady() )
                        showErrorLoadingPhotoView();
                }

                @Override
                public void onResponse( final ImageLoader.ImageContainer response, boolean isImmediate ) {
                    if( !isScreenReady() )
                        return;

                    // an immediate response without a bitmap means the image is still loading
                    if( isImmediate && response.getBitmap() == null ) {
                        // This waits for the later, non-immediate call instead of showing an
                        // error.
                        return;
                    }

                    // update the ImageView with the correct bitmap
                    if( response == null || response.getBitmap() == null ) {
                        // A completed response with no bitmap is treated as a failed load.
                        showErrorLoadingPhotoView();
                        return;
                    }

                    // onStart crops the bitmap and onDone shows it; both check isScreenReady again
                    // because the fragment can go away between them.
                    new BitmapWorker() {

                        @Override
                        protected Bitmap onStart() {
                            // update the ImageView with the correct bitmap
                            Bitmap bitmap = response.getBitmap();

                            try {
                                // Returns null when the screen is gone; onDone then returns early
                                // on its own check.
                                if (!isScreenReady())
                                    return null;

                                // rounded rect
                                bitmap = BitmapFunctions.getRectangleBitmap(bitmap);

                                // circle
                                bitmap = BitmapFunctions.getCircleBitmap(bitmap);

                            } catch (OutOfMemoryError oome) {
                                // On OutOfMemoryError the bitmap keeps the result of the last step
                                // that succeeded: if the circle step fails, the rectangle version
                                // is returned.
                                oome.printStackTrace();
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onDone(Bitmap bitmap) {
                            if (!isScreenReady())
                                return;

                            progressBar.setVisibility(View.GONE);

                            // The reference may already be cleared, in which case only the
                            // progress bar is hidden.
                            final ImageView ivFood = imageView.get();
                            if (ivFood != null) {
                                // The URL is stored in the tag for onClickListenerFoodImage to
                                // read.
                                ivFood.setTag(imageUrl);
                                ivFood.setOnClickListener(onClickListenerFoodImage);
                                ivFood.setImageBitmap(bitmap);
                                animateFadeIn(ivFood);
                            }
                        }
                    };
                }

            }, w, h );
    }

    /**
     * Replaces the progress bar with the error text.
     */
    private void showErrorLoadingPhotoView() {

        if( !isScreenReady() )
            return;

        progressBar.setVisibility(View.GONE);
        tvErrorPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Fades a view from transparent to opaque over 500 ms; setFillAfter keeps it opaque once the
     * animation ends.
     */
    private void animateFadeIn(View view) {
        AlphaAnimation an = new AlphaAnimation(0.0f, 1.0f);
        an.setDuration(500);
        an.setFillAfter(true);

        view.startAnimation(an);
    }

    /**
     * Casts the host activity, so any host other than ActivityFood throws ClassCastException; the
     * result is null when the fragment is not attached.
     */
    private ActivityFood getMyActivity() {
        return ( ActivityFood )getActivity();
    }

    private MyDietApplication getMyApp() {
        // Reaches the application through the host activity, so the fragment has to be attached.
        return getMyActivity().getMyApp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // food is still null if onCreateView never reached a populate method.
        if( food != null )
            MyDietApplication.requestQuee.cancelAll( food.getSmallImageUrl() );
    }

    /**
     * True only while a host activity exists, the fragment is added and neither detached nor being
     * removed, and the activity is not finishing.
     */
    private boolean isScreenReady() {
        return getMyActivity() != null && isAdded() && !isDetached() && !isRemoving() && !getMyActivity().isFinishing();
    }

    /**
     * Compares each constant's toString with the name in order and returns the first match; a null
     * or unknown name throws NullPointerException.
     */
    private Constants.Category getCategory( String szCategory ) throws NullPointerException {

        for( Constants.Category cat : Constants.Category.values() ) {

            if( cat.toString().equals( szCategory ) ) {
                return cat;
            }
        }

        throw new NullPointerException("Category not found !");
    }

}
