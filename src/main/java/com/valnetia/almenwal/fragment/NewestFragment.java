/*
 * Changes only what AdsFragment loads: the request sends getNewestAds=1 with the country, and no
 * fragment arguments are read.
 */
package com.valnetia.almenwal.fragment;

import android.content.Context;

import com.valnetia.almenwal.classes.Ads;

import java.util.ArrayList;

/**
 * The chosen country's newest ads, newest first.
 */
public class NewestFragment extends AdsFragment {

    @Override
    ArrayList<Ads> loadAds(Context context, String lang) {
        return new Ads().getSearch(context, countryParams(lang, "getNewestAds", "1"));
    }
}
