/*
 * Covers browsing: choosing a country, walking the category tree down to a leaf's ads and back,
 * the newest and offer tabs, search, and parsing when JSON keys are missing. Tests start
 * MainActivity or CountryActivity, mostly with a country already chosen. They wait for fragments
 * and lists to fill from the StubServer, then compare row titles in order.
 */
package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.volley.NetworkDispatcher;
import com.valnetia.almenwal.activities.CountryActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;

import org.junit.Test;

import java.util.List;

public class BrowseTest extends AppTest {

    private static ListView countryList(CountryActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        // The adapter arrives only with the server's answer, and only after that can the rows be
        // populated.
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void choosingACountrySavesItAndEmptiesTheCategoryTree() {
        // A sub-category is planted first, so the test can see that choosing a country clears the
        // cached tree.
        GlobalVar.category.getSubCategories().add(new Category());
        CountryActivity activity = start(CountryActivity.class);
        ListView list = countryList(activity);
        assertEquals(List.of("الأردن", "مصر"), titles(list));

        // Taps the second country, whose id 2 must reach both SharedPreference and
        // GlobalVar.countries. The screen then finishes after starting MainActivity.
        list.getChildAt(1).performClick();
        assertEquals(2, new SharedPreference(app()).getCountry().getId());
        assertEquals(2, GlobalVar.countries.getId());
        assertTrue(GlobalVar.category.getSubCategories().isEmpty());
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMainMenuOpensTheCountryList() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        main.onOptionsItemSelected(menuItem(main, R.id.menu_country));
        next(main, CountryActivity.class);
    }

    /** The titles of the category rows that the home tab shows, once it shows some. */
    private static List<String> categories(MainActivity main) {
        ViewGroup rows = shown(main, R.id.frame).findViewById(R.id.mainLayout);
        // When the shown fragment has no mainLayout, an empty list is returned, so waitUntil keeps
        // polling instead of failing.
        return rows == null ? List.of() : titles(rows);
    }

    private static void tapCategory(MainActivity main, int index) {
        ((ViewGroup) shown(main, R.id.frame).findViewById(R.id.mainLayout)).getChildAt(index).performClick();
    }

    @Test
    public void categoriesOpenTheirChildrenThenTheLeafsAdsAndBackWalksUp() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> categories(main).equals(List.of("سيارات", "عقارات")));

        tapCategory(main, 0);
        waitUntil(() -> categories(main).equals(List.of("سيارات للبيع", "قطع غيار")));

        // This child is a leaf, so tapping it lists ads instead of further categories.
        tapCategory(main, 0);
        assertEquals(List.of("سيارة تويوتا ٢٠١٥"), adTitles(adList(main)));

        // Each back press walks up one level: first to the children, then to the top level.
        main.onBackPressed();
        waitUntil(() -> categories(main).equals(List.of("سيارات للبيع", "قطع غيار")));
        main.onBackPressed();
        waitUntil(() -> categories(main).equals(List.of("سيارات", "عقارات")));
        // every request goes through one queue, so its four network threads start only once
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    private static RecyclerView adList(MainActivity main) {
        RecyclerView[] ads = new RecyclerView[1];
        // Waits until the shown fragment holds the RecyclerView and its adapter has been set from
        // the server's answer.
        waitUntil(() -> (ads[0] = shown(main, R.id.frame).findViewById(R.id.RecyclerView)) != null && ads[0].getAdapter() != null);
        return ads[0];
    }

    @Test
    public void theNewestTabListsTheCountrysAdsNewestFirst() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_newest).performClick();
        assertEquals(List.of("إطارات جديدة", "شقة للإيجار", "سيارة تويوتا ٢٠١٥"), adTitles(adList(main)));
    }

    @Test
    public void theOfferTabListsAllOffersThenACategorysOffers() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_offer).performClick();
        ViewGroup[] categories = new ViewGroup[1];
        waitUntil(() -> (categories[0] = shown(main, R.id.frame).findViewById(R.id.offerCategories)) != null
                && categories[0].getChildCount() == 2);
        ViewGroup offers = shown(main, R.id.frame).findViewById(R.id.offers);
        assertEquals(List.of("وجبة مجانية", "خصم ٥٠٪", "عرض العائلة"), titles(offers));

        categories[0].getChildAt(0).performClick();
        waitUntil(() -> titles(offers).equals(List.of("وجبة مجانية")));
    }

    @Test
    public void aSearchShowsTheCountrysMatchingAds() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        shown(main, R.id.frame);
        ((SearchView) menuItem(main, R.id.menu_search).getActionView()).setQuery("سيارة", true);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("searchFragment") != null);
        assertEquals(List.of("سيارة تويوتا ٢٠١٥"), adTitles(adList(main)));
    }

    @Test
    public void aMissingKeyEndsParsingThere() {
        // With icone removed from the first category, that category keeps its title but gets no
        // sub-categories, yet the second category is still read. With img removed from the second
        // country, it keeps its name and gets a null img.
        server.categories.get(0).remove("icone");
        server.countries.get(1).remove("img");
        chooseCountry(1, "الأردن");
        Category root = GlobalVar.category;
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> root.getSubCategories().size() == 2);
        assertEquals("سيارات", root.getSubCategories().get(0).getTitle());
        assertTrue(root.getSubCategories().get(0).getSubCategories().isEmpty());
        assertEquals(2, root.getSubCategories().get(1).getId());

        CountryActivity countries = start(CountryActivity.class);
        countryList(countries);
        assertEquals("مصر", GlobalVar.countriesList.get(1).getName());
        assertNull(GlobalVar.countriesList.get(1).getImg());
    }
}
