/*
 * Checks how food pictures load and show: the cropped picture on a food page, the full-screen
 * zoomable view it opens with its progress dialog, the error text for a picture that fails, and
 * the crop and circle helpers on a drawn bitmap. Loading tests poll with waitFor while real
 * threads fetch. The helper test uses native graphics so that pixels can be read back.
 */
package com.evritia.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evritia.mydiet.activities.ActivityFood;
import com.evritia.mydiet.activities.ActivityImage;
import com.evritia.mydiet.utils.BitmapFunctions;
import com.evritia.mydiet.utils.Constants.Category;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PictureTest extends AppTestBase {

    @Test
    public void pageShowsTheCroppedPictureWhichOpensFullScreen() throws Exception {
        startApp();
        String url = app().getFoods(Category.LUNCH).get(0).getSmallImageUrl();
        ActivityFood food = open(lunch());
        View page = page(food, 0);
        ImageView picture = page.findViewById(R.id.iv_food);
        // Waits for the picture, which loads off the main thread.
        waitFor(() -> picture.getDrawable() != null);

        // the 200x150 placeholder, decoded at most 150 wide (150x112), cropped to its centre square
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The 112 comes from 150 * 150 / 200 = 112.5, truncated; the centre square then takes the
        // shorter side, 112.
        assertEquals(112, shown.getWidth());
        assertEquals(112, shown.getHeight());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_errorLoadingPhoto).getVisibility());

        // Tapping the picture starts the full-screen view, passing the food's small picture
        // address.
        picture.performClick();
        Intent full = shadowOf(food).getNextStartedActivity();
        assertEquals(url, full.getStringExtra("BUNDLE_IMAGE_URL"));
        ActivityImage image = Robolectric.buildActivity(ActivityImage.class, full).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows while the full picture loads, and it closes once the picture
        // is in the zoom view.
        assertTrue(progress.isShowing());

        ImageViewTouch zoom = image.findViewById(R.id.iv_image);
        waitFor(() -> zoom.getDrawable() != null);
        assertFalse(progress.isShowing());
        assertEquals(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN, zoom.getDisplayType());

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap, which closes the
        // full-screen view once the looper runs past it.
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(image.isFinishing());
    }

    @Test
    public void cancellingTheProgressDialogClosesTheFullScreenPicture() {
        startApp();
        Intent full = intent(ActivityImage.class).putExtra("BUNDLE_IMAGE_URL", "http://localhost:8089/lunch_1_big.png");
        ActivityImage image = Robolectric.buildActivity(ActivityImage.class, full).setup().get();

        // Cancelling the progress dialog finishes the full-screen activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.isFinishing());
    }

    @Test
    public void pictureThatCannotLoadShowsTheErrorText() throws Exception {
        startApp();
        // Changes the first lunch food's picture address before the page is built, so the page
        // loads the missing one.
        app().getFoods(Category.LUNCH).get(0).setSmallImageUrl("http://localhost:8089/missing.png");
        View page = page(open(lunch()), 0);

        waitFor(() -> page.findViewById(R.id.tv_errorLoadingPhoto).getVisibility() == View.VISIBLE);
        // On failure the progress bar is removed from the layout and the error text is shown.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropKeepsTheCentreSquareThenACircle() {
        // 30x10: red, green and blue thirds
        Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        // Columns 0-9 are red, 10-19 green, 20-29 blue.
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, x < 10 ? Color.RED : x < 20 ? Color.GREEN : Color.BLUE);
            }
        }
        // size = min(30, 10) = 10, x = (30 - 10) / 2 = 10, y = 0, so the crop is exactly the green
        // third.
        Bitmap square = BitmapFunctions.getRectangleBitmap(bitmap);
        assertEquals(10, square.getWidth());
        assertEquals(10, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        assertEquals(Color.GREEN, square.getPixel(9, 9));

        // A circle of radius 5 about (5, 5): the corner lies outside it and is transparent, while
        // the centre keeps its colour.
        Bitmap circle = BitmapFunctions.getCircleBitmap(square);
        assertEquals(10, circle.getWidth());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.GREEN, circle.getPixel(5, 5));
    }

}
