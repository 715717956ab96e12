/*
 * Lists countries to pick from. When GlobalVar.countriesList already has entries they are used
 * directly; otherwise they are fetched on a worker thread while a progress dialog shows, and
 * stored back into that global so later visits skip the fetch.
 */
package com.valnetia.almenwal.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.RecyclerViewAdapter.CustomListAdapter;
import com.valnetia.almenwal.classes.Countries;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.Util;

public class CountryActivity extends AppCompatActivity {
    ListView listView;
    CustomListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        getSupportActionBar().setTitle(getString(R.string.chooseCountry));
        listView = (ListView) findViewById(R.id.list);
        // GlobalVar.countriesList must be non-null; an empty list starts the fetch.
        if (GlobalVar.countriesList.size() > 0)
            fillList();
        else {
            final ProgressDialog progressDialog = Util.showProgressDialog(this, getString(R.string.loading));
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    final Countries countries = new Countries();
                    // Blocking call kept off the UI thread; the result is read back later through
                    // getCountriesList.
                    countries.getAll(CountryActivity.this, getString(R.string.app_lang));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The global is assigned and the list filled on the UI thread, and the
                            // dialog is hidden only after the adapter is set.
                            GlobalVar.countriesList = countries.getCountriesList();
                            fillList();
                            Util.hideProgressDialog(progressDialog);
                        }
                    });
                }
            };
            Thread t = new Thread(run);
            t.start();
        }
    }

    private void fillList() {
        // The adapter is given the global list object itself; no copy is made here.
        listAdapter = new CustomListAdapter(CountryActivity.this, GlobalVar.countriesList);
        listView.setAdapter(listAdapter);
    }
}
