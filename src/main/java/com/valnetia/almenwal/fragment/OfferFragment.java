/*
 * Keeps one root OfferCategory for the whole fragment. The first load fills its category list and
 * all offers, and each category tap loads that category's offers into the category's own object.
 * Every load runs on a worker thread and hands the result to the UI thread. The UI thread adds the
 * category buttons only on the first load and redraws the offer list every time.
 */
package com.valnetia.almenwal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Offer;
import com.valnetia.almenwal.classes.OfferCategory;
import com.valnetia.almenwal.util.Util;

import java.util.ArrayList;

/**
 * The offer categories in a row above the offers: all of them at first, a category's once it is
 * chosen.
 */
public class OfferFragment extends Fragment {
    /**
     * The field is final and created with the fragment, so it survives a rebuild of the view,
     * while the views below are replaced on each onCreateView.
     */
    private final OfferCategory offerCategory = new OfferCategory();
    private LinearLayout categories, offers;
    private ProgressBar progressBar;
    /**
     * It is kept so that fillOffers, which runs later on the UI thread, can inflate rows.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_offer, container, false);
        categories = v.findViewById(R.id.offerCategories);
        offers = v.findViewById(R.id.offers);
        progressBar = v.findViewById(R.id.progressBar);
        load(offerCategory, true);
        return v;
    }

    /**
     * With all set, loads the categories and every offer; otherwise the category's offers.
     */
    private void load(final OfferCategory category, final boolean all) {
        // The bar is shown at the start of each load and hidden only by fillOffers.
        progressBar.setVisibility(View.VISIBLE);
        final Context context = getContext();
        final String lang = getString(R.string.app_lang);
        Runnable run = new Runnable() {
            public void run() {
                if (all) {
                    category.getAll(context, lang);
                    category.getAllOffers(context, lang);
                } else {
                    category.getCategoryOffers(context, lang);
                }
                try {
                    // If the fragment was detached in the meantime, getActivity returns null and
                    // the catch drops the result.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (all) {
                                fillCategories();
                            }
                            fillOffers(category.getOfferList());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(run).start();
    }

    private void fillCategories() {
        for (final OfferCategory c : offerCategory.getOfferCategoryList()) {
            TextView t = new TextView(getContext());
            t.setText(c.getTitle());
            t.setBackgroundResource(R.drawable.border);
            t.setTextColor(Color.parseColor("#000000"));
            // setPadding takes pixels, so the space around each title changes with screen density.
            t.setPadding(20, 20, 20, 20);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(c, false);
                }
            });
            categories.addView(t);
        }
    }

    private void fillOffers(ArrayList<Offer> list) {
        // The old rows are removed first, so picking a category replaces the offers instead of
        // adding to them.
        offers.removeAllViews();
        for (Offer offer : list) {
            HomeFragment.row(inflater, offers, offer.getTitle(), Util.imageurlAds + offer.getImg());
        }
        progressBar.setVisibility(View.GONE);
    }
}
