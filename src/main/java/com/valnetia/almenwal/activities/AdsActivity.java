/*
 * Shows one ad passed in the intent under "ads": its title, its description as HTML in a WebView,
 * its price, a slider of its main and extra images, and tappable keywords. On creation a
 * background thread reports the view to the server and raises the local view count. The buttons
 * dial the ad's phone, open its URL, or share a text block that ends with a link built from the ad
 * id.
 */
package com.valnetia.almenwal.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.AdsImages;
import com.valnetia.almenwal.classes.KeyWord;
import com.valnetia.almenwal.util.PredicateLayout;
import com.valnetia.almenwal.util.Util;
import com.valnetia.almenwal.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class AdsActivity extends AppCompatActivity {

    private TextView title, price_str;
    private WebView description;
    private SliderLayout mDemoSlider;
    private Ads ads;
    private LinearLayout key_word_layou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        // The ad must be in the extras as a Serializable; every other method reads this field, so
        // the extra is required.
        ads = (Ads) getIntent().getSerializableExtra("ads");
        // Runs at the same time as init(); the count is raised on the worker thread after the
        // request returns, and no view here is updated with it.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("adId", "" + ads.getId());
                // adId and viewAd both carry the same ad id.
                params.put("viewAd", "" + ads.getId());
                ads.adsViewed(AdsActivity.this, params);
                ads.setViews_count(ads.getViews_count() + 1);
            }
        };
        new Thread(run).start();
        // init must run before loadSliderImage and loadKeyWords, because they use the views it
        // looks up.
        init();
        loadSliderImage();
        loadKeyWords();
    }

    private void loadKeyWords() {
        // Old views are cleared first, then every keyword becomes a bordered TextView inside one
        // PredicateLayout.
        key_word_layou.removeAllViews();
        PredicateLayout l = new PredicateLayout(this);
        key_word_layou.addView(l);
        for (final KeyWord k : ads.getKeyWordList()) {
            TextView t = new TextView(this);
            t.setText(k.getTitle());
            t.setTextSize(20f);
            t.setBackgroundResource(R.drawable.border);
            t.setTextColor(Color.parseColor("#000000"));
            t.setPadding(15, 15, 15, 15);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Tapping a keyword opens KeyWordAdsActivity with that keyword's id in the
                    // "keyWord" int extra.
                    bundle.putInt("keyWord", k.getId());
                    Intent i = new Intent(AdsActivity.this, KeyWordAdsActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            });
            l.addView(t);
        }
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText(ads.getTitle());
        description = (WebView) findViewById(R.id.description);
        // The description is rendered as HTML, not shown as plain text.
        description.loadData(ads.getDescription(), "text/html; charset=utf-8", "UTF-8");
        price_str = (TextView) findViewById(R.id.price_str);
        price_str.setText(ads.getPrice_str());
        key_word_layou = (LinearLayout) findViewById(R.id.key_word_layou);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
    }

    /**
     * The ad's main image is always the first slide, followed by one slide per entry of
     * getAdsImagesList, with every URL built on Util.imageurlAds. Each slide's bundle keeps its
     * URL under "url", and the click listeners do nothing.
     */
    private void loadSliderImage() {
        TextSliderView textSliderView1 = new TextSliderView(this);
        String url1 = Util.imageurlAds + ads.getImg();
        textSliderView1
                .image(url1)
                .setScaleType(BaseSliderView.ScaleType.CenterInside)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {

                    }
                });

        //add your extra information
        textSliderView1.bundle(new Bundle());
        textSliderView1.getBundle()
                .putString("url", url1);
        mDemoSlider.addSlider(textSliderView1);
        for (AdsImages img : ads.getAdsImagesList()) {
            TextSliderView textSliderView = new TextSliderView(this);
            String url = Util.imageurlAds + img.getImg();
            Log.e("url", url);
            textSliderView
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                        }
                    });

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("url", url);

            mDemoSlider.addSlider(textSliderView);
        }
    }

    public void callFUN(View view) {
        Utility.makeCall(this, ads.getPhone());

    }

    public void urlFUN(View view) {
        // Any exception here shows the badURL toast, for example a null URL in Uri.parse or no app
        // to open the link.
        try {
            Uri uriUrl = Uri.parse(ads.getUrl());
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.badURL), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFUM(View view) {
        // The shared text is the title, the raw description (markup included), and Util.adsurl
        // followed by the ad id, each on its own line.
        String shareBody = ads.getTitle() + "\n" + ads.getDescription() + "\n" + Util.adsurl + ads.getId();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
