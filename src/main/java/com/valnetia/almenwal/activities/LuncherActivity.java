/*
 * Launch screen. It restores the stored country into GlobalVar.countries, then fetches the master
 * ads for the app language on a worker thread. If at least one ad comes back, Picasso loads the
 * first ad's image. The button layout appears once that image has loaded, and tapping the image
 * opens AdsActivity with the ad. skipFUN goes on to MainActivity when a country is known;
 * otherwise it loads the country list and opens CountryActivity. callFUN dials the first ad's
 * phone.
 */
package com.valnetia.almenwal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.Countries;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;
import com.valnetia.almenwal.util.Utility;

public class LuncherActivity extends AppCompatActivity {
    private Ads ads;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luncher);
        getSupportActionBar().hide();
        img = (ImageView) findViewById(R.id.img);

        SharedPreference sharedPreference = new SharedPreference(this);
        // This may be null when no country was stored, and countryFUN branches on that.
        GlobalVar.countries = sharedPreference.getCountry();

        ads = new Ads();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The request runs off the main thread, and the list it leaves in ads is read only
                // inside the UI runnable posted afterwards.
                ads.getMasterAds(LuncherActivity.this, getString(R.string.app_lang));

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list leaves the image unbound, the button layout untouched
                            // and the image without a click listener.
                            if (ads.getAdsList().size()>0) {
                                Picasso.with(LuncherActivity.this).load(Util.imageurlAds+ads.getAdsList().get(0).getImg())
                                        .placeholder(R.drawable.def)
                                        .error(R.drawable.def)
                                        .resize(750, 750)
                                        .into(img, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                RelativeLayout btn_layout = (RelativeLayout) findViewById(R.id.btnLayout);
                                                // The buttons are revealed only after a successful
                                                // image load; onError leaves the layout as it is.
                                                btn_layout.setVisibility(View.VISIBLE);

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        // The whole ad object travels as a Serializable extra
                                        // under the key "ads".
                                        bundle.putSerializable("ads", ads.getAdsList().get(0));
                                        Intent i = new Intent(LuncherActivity.this, AdsActivity.class);
                                        i.putExtras(bundle);

                                        startActivity(i);

                                    }
                                });


                            }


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

    public void callFUN(View view) {

        // This dials the phone of the same first ad whose image is shown.
        Utility.makeCall(this, ads.getAdsList().get(0).getPhone());
    }

    public void skipFUN(View view) {
        countryFUN();
    }

    private void countryFUN() {
        if (GlobalVar.countries != null) {
            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with finish() removes the launcher, so pressing back on the next
            // screen does not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            Runnable run = new Runnable() {
                @Override
                public void run() {


                    Countries countries = new Countries();
                    // The country list is filled before CountryActivity starts, so that screen
                    // finds GlobalVar.countriesList already set. The blocking call stays off the
                    // UI thread.
                    GlobalVar.countriesList = countries.getAll(LuncherActivity.this, getString(R.string.app_lang));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(LuncherActivity.this, CountryActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            // finish() runs only after the list has loaded, so the launcher stays
                            // on screen while the request is in flight.
                            finish();

                        }
                    });

                }
            };
            Thread t = new Thread(run);
            t.start();
        }
    }
}
