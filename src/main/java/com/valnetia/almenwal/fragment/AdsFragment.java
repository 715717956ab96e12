/*
 * Loads ads on a worker thread and shows them two per row through AdsCustomAdapter, hiding the
 * progress bar once they arrive. loadAds decides what to fetch and is the only step a subclass
 * changes, as NewestFragment does. countryParams builds the form shared by the country-filtered
 * requests.
 */
package com.valnetia.almenwal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.RecyclerViewAdapter.AdsCustomAdapter;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid of ads: with arguments search=1 and query the chosen country's ads that match the query,
 * with a category that category's ads.
 */
public class AdsFragment extends Fragment {
    private RecyclerView rvItems;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_key_word_ads, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        rvItems = v.findViewById(R.id.RecyclerView);
        rvItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The context and language are read here, on the UI thread while the fragment is attached,
        // because getString throws once the fragment is detached.
        final Context context = getContext();
        final String lang = getString(R.string.app_lang);
        Runnable run = new Runnable() {
            public void run() {
                final ArrayList<Ads> list = loadAds(context, lang);
                try {
                    // If the fragment was detached during the load, getActivity returns null, and
                    // the catch drops the result instead of crashing.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            rvItems.setAdapter(new AdsCustomAdapter(list, getContext()));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(run).start();
        return v;
    }

    /**
     * Runs on the worker thread and blocks until the server answers.
     */
    ArrayList<Ads> loadAds(Context context, String lang) {
        // getInt returns 0 when search is absent, so any bundle without search=1 takes the
        // category branch. The arguments bundle itself must be set.
        if (getArguments().getInt("search") == 1) {
            return new Ads().getSearch(context, countryParams(lang, "search", getArguments().getString("query")));
        }
        Category category = (Category) getArguments().getSerializable("category");
        return category.getCategoryAds(context, lang);
    }

    /**
     * For key search and value car, the map holds lang, countryId taken from GlobalVar.countries,
     * and search=car. GlobalVar.countries must be set before any load.
     */
    static Map<String, String> countryParams(String lang, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("lang", lang);
        params.put("countryId", "" + GlobalVar.countries.getId());
        params.put(key, value);
        return params;
    }
}
