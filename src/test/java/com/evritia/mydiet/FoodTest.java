/*
 * Checks the food screens end to end: opening a meal from its tile, searching through the main
 * screen's dialog, opening one food from a notification's intent, handling unknown ids, and when
 * the ad banner shows. Each test starts the app through the splash, builds the food activity from
 * the intent the main screen started, and walks the pager's pages through the base class helpers.
 * Package installs and connectivity are set through Robolectric shadows before the screen opens.
 */
package com.evritia.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.evritia.mydiet.activities.ActivityFood;
import com.evritia.mydiet.activities.ActivityMain;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.utils.Constants.Category;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FoodTest extends AppTestBase {

    @Test
    public void mealTileOpensOnePagePerFoodInTheSavedOrder() {
        // order 3: calories, fewest first
        prefs().edit().putInt("SP_SPINNER_FOOD_ORDER", 3).commit();
        ActivityMain main = startApp();
        // Clicking the lunch tile starts the food activity, whose intent open then builds into a
        // real activity.
        main.findViewById(R.id.rl_lunch).performClick();

        ActivityFood food = open(shadowOf(main).getNextStartedActivity());
        // With order 3, lunch's 380, 450 and 560 kcal give soup, salad, salmon.
        assertEquals(Arrays.asList("Lentil soup", "Grilled chicken salad", "Baked salmon with rice"), pageTitles(food));

        View page = page(food, 1);
        assertEquals("450 kcal", text(page, R.id.tv_kcal));
        assertEquals("25 min", text(page, R.id.tv_time));
        assertTrue(text(page, R.id.tv_description).startsWith("Grill the chicken breast for six minutes a side.\nToss"));
        // The page counter is one-based over the page count: page index 1 of 3 shows 2/3.
        assertEquals("2/3", text(page, R.id.tv_pos));
        ViewGroup ingredients = page.findViewById(R.id.ll_ingredients);
        // One row per ingredient, in the list's order.
        assertEquals(5, ingredients.getChildCount());
        assertEquals("150 g chicken breast", text(ingredients.getChildAt(0), R.id.tv_ingredient));
    }

    @Test
    public void searchOfAllMealsOpensTheMatchingPages() throws Exception {
        ActivityMain main = startApp();
        // Spinner position 0 searches every meal, and letter case is ignored.
        Intent results = search(main, 0, "YoGuRt");

        assertEquals(Arrays.asList("Greek yogurt with berries", "Yogurt with honey", "Kiwi and yogurt"), pageTitles(open(results)));
    }

    @Test
    public void searchNeedsThreeLettersAndKeepsToTheChosenMeal() throws Exception {
        ActivityMain main = startApp();
        // Two letters are rejected with the no-results toast, as is a name nothing matches.
        // Neither starts an activity, so two toasts are shown in all.
        assertNull(search(main, 0, "Yo"));
        assertEquals("No results found!", ShadowToast.getTextOfLatestToast());
        assertNull(search(main, 0, "pizza"));
        assertEquals(2, ShadowToast.shownToastCount());

        // position 4 of the spinner: the afternoon snack
        assertEquals(Arrays.asList("Yogurt with honey"), pageTitles(open(search(main, 4, "yog"))));
    }

    @Test
    public void notificationActionOpensThatOneFood() {
        ActivityMain main = startApp();
        Food food = app().getFoods(Category.DINNER).get(2);
        Intent notification = intent(ActivityMain.class).putExtra("BUNDLE_INTENT_ACTION", 1)
                .putExtra("BUNDLE_CATEGORY", "DINNER").putExtra("BUNDLE_FOOD_ID", food.getId());
        // Rebuilds the main screen from the notification's intent: action 1, the meal name and the
        // food id.
        main = Robolectric.buildActivity(ActivityMain.class, notification).setup().get();

        ActivityFood activity = open(shadowOf(main).getNextStartedActivity());
        // A single food shows as one tagged fragment rather than pager pages, and its position
        // counter is hidden.
        View page = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_FOOD").getView();
        assertEquals(food.getTitle(), text(page, R.id.tv_title));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_pos).getVisibility());
    }

    @Test
    public void unknownFoodReloadsTheDataAndRetriesButAnUnknownMealFails() {
        startApp();
        Intent unknownFood = intent(ActivityFood.class).putExtra("BUNDLE_INTENT_ACTION", 1)
                .putExtra("BUNDLE_CATEGORY", "DINNER").putExtra("BUNDLE_FOOD_ID", 999);
        ActivityFood activity = open(unknownFood);
        // An id not found in dinner makes the screen finish and start again with the same food id.
        assertTrue(activity.isFinishing());
        assertEquals(999, shadowOf(activity).getNextStartedActivity().getIntExtra("BUNDLE_FOOD_ID", 0));

        Intent unknownMeal = intent(ActivityFood.class).putExtra("BUNDLE_CATEGORY", "BRUNCH");
        // A meal name outside Category throws NullPointerException while the screen opens.
        assertThrows(NullPointerException.class, () -> open(unknownMeal));
    }

    @Test
    public void adBannerShowsWithNetworkPlayStoreAndPlayServices() {
        startApp();
        // The banner needs the store package and the services package both present and enabled,
        // plus a network.
        install("com.android.vending", true);
        install("com.google.android.gms", true);

        ViewGroup wrapper = open(lunch()).findViewById(R.id.ll_adWrapper);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertTrue(wrapper.getChildAt(0) instanceof AdView);
    }

    @Test
    public void adBannerIsHiddenWhenAnyOfThemIsMissing() {
        startApp();
        // With neither package installed the banner wrapper is gone. Each case that follows hides
        // it too: one package disabled, then no network.
        assertEquals(View.GONE, open(lunch()).findViewById(R.id.ll_adWrapper).getVisibility());

        install("com.android.vending", true);
        install("com.google.android.gms", false);
        assertEquals(View.GONE, open(lunch()).findViewById(R.id.ll_adWrapper).getVisibility());

        install("com.google.android.gms", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(lunch()).findViewById(R.id.ll_adWrapper).getVisibility());
    }

    // ------------------------------------------------------------

    /** Searches through the main screen's dialog; gives the started results, or null. */
    private static Intent search(ActivityMain main, int meal, String name) throws Exception {
        // Records the toast count first, so that only a toast raised by this search ends the wait.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.btn_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.sp_category)).setSelection(meal);
        ((EditText) dialog.findViewById(R.id.et_foodName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Either a new toast or a started activity ends the wait, which polls because the search
        // result does not arrive within the click.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(main).peekNextStartedActivity() != null);
        // Null when the search ended in a toast.
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> pageTitles(ActivityFood activity) {
        ViewPager pager = activity.findViewById(R.id.vpFood);
        List<String> titles = new ArrayList<>();
        // Turns to each page so that its fragment has a view to read the title from.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(text(page(activity, i), R.id.tv_title));
        }
        return titles;
    }

    /**
     * Registers the package with the shadow package manager; enabled sets the flag that the
     * package check in Utils reads.
     */
    private static void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

}
