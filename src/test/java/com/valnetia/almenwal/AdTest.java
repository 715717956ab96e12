/*
 * Checks the ad screen, reached by tapping the master ad on the launcher, and the key-word list it
 * leads to. Tests read the ad's fields, slider images and key words from its views. They follow
 * the link and share buttons through the intents these start. They also check that opening the ad
 * raised its view count on the StubServer.
 */
package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.valnetia.almenwal.activities.AdsActivity;
import com.valnetia.almenwal.activities.KeyWordAdsActivity;
import com.valnetia.almenwal.activities.LuncherActivity;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.util.Util;

import org.junit.Test;

import java.util.List;

public class AdTest extends AppTest {

    /** The master ad, opened from the launcher as the user opens it. */
    private static AdsActivity openMasterAd() {
        LuncherActivity launcher = start(LuncherActivity.class);
        View img = launcher.findViewById(R.id.img);
        // The image gets its click listener only once the master ad has loaded, so the test waits
        // before tapping.
        waitUntil(img::hasOnClickListeners);
        img.performClick();
        return next(launcher, AdsActivity.class);
    }

    private static TextView keyWord(AdsActivity ad, int index) {
        // The key words sit in the first child of key_word_layou, one TextView per word, indexed
        // from zero.
        ViewGroup words = (ViewGroup) ((ViewGroup) ad.findViewById(R.id.key_word_layou)).getChildAt(0);
        return (TextView) words.getChildAt(index);
    }

    @Test
    public void anAdShowsItsFieldsImagesAndKeyWordsAndIsCounted() {
        AdsActivity ad = openMasterAd();
        assertEquals("سيارة تويوتا ٢٠١٥", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("8000 دينار", ((TextView) ad.findViewById(R.id.price_str)).getText().toString());
        SliderLayout slider = ad.findViewById(R.id.slider);
        slider.setCurrentPosition(1);
        assertEquals(Util.imageurlAds + "ad100b.png", slider.getCurrentSlider().getUrl());
        assertEquals("تويوتا", keyWord(ad, 0).getText().toString());
        assertEquals("سيارة", keyWord(ad, 1).getText().toString());
        // The view count is raised by a separate request, so the test waits for the server's copy
        // to reach 1.
        waitUntil(() -> server.ads.get(0).get("views_count").equals(1));

        ad.findViewById(R.id.urlBTN).performClick();
        Intent link = nextIntent(ad);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/ads/100", link.getDataString());

        ad.findViewById(R.id.shareBTN).performClick();
        // The share button starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = nextIntent(ad).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Util.adsurl + "100"));
    }

    @Test
    public void aLinkThatNothingOpensShowsBadUrl() {
        server.ads.get(0).put("url", "no link");
        AdsActivity ad = openMasterAd();
        // With activity checking on, an ACTION_VIEW intent that nothing resolves cannot be
        // started. The screen reports this with the bad-URL toast.
        shadowOf(app()).checkActivities(true);
        ad.findViewById(R.id.urlBTN).performClick();
        assertEquals(string(R.string.badURL), toast());
    }

    @Test
    public void aKeyWordListsTheCountrysAdsThatCarryIt() {
        chooseCountry(1, "الأردن");
        AdsActivity ad = openMasterAd();
        keyWord(ad, 1).performClick();
        KeyWordAdsActivity list = next(ad, KeyWordAdsActivity.class);
        RecyclerView rv = list.findViewById(R.id.RecyclerView);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(List.of("سيارة تويوتا ٢٠١٥", "إطارات جديدة"), adTitles(rv));
        // Only the chosen country's ads carrying the key word are listed, in two columns. Tapping
        // a row passes its Ads object as the "ads" extra.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        adRows(rv).get(1).performClick();
        assertEquals("إطارات جديدة", ((Ads) nextIntent(list).getSerializableExtra("ads")).getTitle());
    }
}
