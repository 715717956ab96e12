/*
 * Walks the app as a user first opens it: launcher, skip, country list, main screen. It prints the
 * server address and what each screen shows rather than checking much. At each step it waits for
 * the asynchronous load to land. It picks the first country and ends by asserting that the home
 * tab shows two category rows.
 */
package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnetia.almenwal.activities.CountryActivity;
import com.valnetia.almenwal.activities.LuncherActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.util.Util;

import org.junit.Test;

/**
 * The start, not a test (surefire leaves it out unless asked): the stand-in server and the app as
 * its users start it, from the launcher through skip to the country list and the main screen,
 * printing what each screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("stand-in server at " + System.getProperty("almenwal.server") + ", images at " + Util.imageurl);
        LuncherActivity launcher = start(LuncherActivity.class);
        View buttons = launcher.findViewById(R.id.btnLayout);
        // The call buttons become visible only after the master ad has loaded.
        waitUntil(() -> buttons.getVisibility() == View.VISIBLE);
        System.out.println("launcher: the master ad's image is shown with its call button");

        launcher.findViewById(R.id.skip).performClick();
        CountryActivity countries = next(launcher, CountryActivity.class);
        ListView list = countries.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        // Robolectric's ListView does not create its rows by itself. populateItems() makes them so
        // that getChildAt and titles() can read them.
        shadowOf(list).populateItems();
        System.out.println("countries: " + titles(list));

        list.getChildAt(0).performClick();
        MainActivity main = next(countries, MainActivity.class);
        ViewGroup[] rows = new ViewGroup[1];
        // The one-element array lets the lambda hand back the row container. The wait needs both
        // the fragment's view and at least one row in it.
        waitUntil(() -> (rows[0] = shown(main, R.id.frame).findViewById(R.id.mainLayout)) != null && rows[0].getChildCount() > 0);
        System.out.println("main screen, " + main.getSupportActionBar().getTitle() + ": " + titles(rows[0]));
        assertEquals(2, rows[0].getChildCount());
    }
}
