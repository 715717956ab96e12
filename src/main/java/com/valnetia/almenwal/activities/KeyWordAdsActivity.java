/*
 * Shows, in a two-column grid, the ads for a keyword id passed in the launching intent under
 * "keyWord". onCreate sets up the list and shows the progress bar. Only for an id above zero does
 * it fetch results on a worker thread through Ads.getSearch, sending the app language, the current
 * country id and the keyword. fillREC then binds the returned list on the UI thread and hides the
 * progress bar.
 */
package com.valnetia.almenwal.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.RecyclerViewAdapter.AdsCustomAdapter;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KeyWordAdsActivity extends AppCompatActivity {

    private RecyclerView rvItems;
    private AdsCustomAdapter adapter;
    private Ads ads;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_word_ads);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        rvItems = (RecyclerView) findViewById(R.id.RecyclerView);
        rvItems.setHasFixedSize(false);
        GridLayoutManager gLL = new GridLayoutManager(this, 2);
        rvItems.setLayoutManager(gLL);
        progressBar.setVisibility(View.VISIBLE);
        // A missing extra reads as 0, so no request starts and the progress bar stays visible over
        // an empty grid.
        final int keyWord = getIntent().getIntExtra("keyWord", 0);
        if (keyWord > 0) {
            Runnable run = new Runnable() {
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("lang", getString(R.string.app_lang));
                    // GlobalVar.countries must be non-null here, since getId is called on it.
                    params.put("countryId", "" + GlobalVar.countries.getId());
                    params.put("getKeyWordAds", "" +keyWord);
                    // The field is assigned on the worker thread and read only by the UI runnable.
                    // That runnable is posted after getSearch has returned, so it sees the filled
                    // object.
                    ads = new Ads();
                    ads.getSearch(KeyWordAdsActivity.this, params);
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fillREC(ads.getAdsList());

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
            Thread t = new Thread(run);
            t.start();
        }

    }

    /**
     * A new adapter is built on each call. The progress bar is hidden only here, so it disappears
     * only after a fetch has completed.
     */
    private void fillREC(final ArrayList<Ads> adsList) {
        adapter = new AdsCustomAdapter(adsList, KeyWordAdsActivity.this);
        rvItems.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);


    }
}
