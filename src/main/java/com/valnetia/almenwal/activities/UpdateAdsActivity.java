/*
 * Fills a form with the passed ad's fields and lets the user pick a new category through
 * chooseCategoryActivity2. It then posts the edits to the server on a worker thread. The static
 * category field is the only link between the two activities: the chooser writes it, and onResume
 * here reads it when the user returns. On success the user goes back to AccountActivity; on
 * failure the form stays filled so the user can try again.
 */
package com.valnetia.almenwal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one of the customer's ads, passed as the "ads" extra. chooseCategoryActivity2 sets
 * category when the user picks a new one; the ad keeps its category otherwise.
 */
public class UpdateAdsActivity extends AppCompatActivity {
    private EditText title, description, price_str, phone, url;
    private LinearLayout categoryLayout;
    /**
     * It is static, so it outlives this activity, and null means no new category was picked.
     */
    public static Category category;
    private Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_ads);
        getSupportActionBar().setTitle(getString(R.string.updateAds));
        ads = (Ads) getIntent().getSerializableExtra("ads");
        // It is reset on every open, or a category picked while editing an earlier ad would be
        // sent with this one.
        category = null;
        title = (EditText) findViewById(R.id.title);
        title.setText(ads.getTitle());
        description = (EditText) findViewById(R.id.description);
        description.setText(ads.getDescription());
        price_str = (EditText) findViewById(R.id.price);
        price_str.setText(ads.getPrice_str());
        phone = (EditText) findViewById(R.id.phone);
        phone.setText(ads.getPhone());
        url = (EditText) findViewById(R.id.url);
        url.setText(ads.getUrl());
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
    }

    public void categoryFun(View view) {
        startActivity(new Intent(this, chooseCategoryActivity2.class));
    }

    @Override
    protected void onResume() {
        // This runs on every resume, including the first, when category is still null and the
        // layout keeps its original content. After a pick, the layout's content is replaced by the
        // chosen title.
        if (category != null) {
            categoryLayout.removeAllViews();
            TextView t = new TextView(this);
            t.setText(category.getTitle());
            t.setTextColor(Color.parseColor("#000000"));
            categoryLayout.addView(t);
        }
        super.onResume();
    }

    public void updateFun(View view) {
        final Map<String, String> params = new HashMap<>();
        params.put("updateAd", "" + ads.getId());
        if (category != null) {
            params.put("categoryId", "" + category.getId());
        }
        params.put("title", title.getText().toString());
        params.put("description", description.getText().toString());
        params.put("url", url.getText().toString());
        params.put("phone", phone.getText().toString());
        params.put("price_str", price_str.getText().toString());
        // The dialog is created on the UI thread before the request starts and is hidden by the
        // UI-thread callback once update returns.
        final ProgressDialog progressDialog = Util.showProgressDialog(this, getString(R.string.loading));
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // update blocks until the server answers, which is why it runs here and not on the
                // UI thread. It returns true when the server answers with a number above zero.
                final boolean res = ads.update(UpdateAdsActivity.this, params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.hideProgressDialog(progressDialog);
                        if (res) {
                            Toast.makeText(getApplicationContext(), R.string.update_successfully, Toast.LENGTH_SHORT).show();
                            // a new AccountActivity loads the changed list
                            Intent i = new Intent(UpdateAdsActivity.this, AccountActivity.class);
                            // With CLEAR_TOP, any activities above an existing AccountActivity in
                            // the task are closed, and finish also closes this form, so Back does
                            // not lead to it.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.errorTryAgin, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        new Thread(run).start();
    }
}
