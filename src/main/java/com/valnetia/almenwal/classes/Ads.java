/*
 * Models an ad parsed from the server's JSON and wraps the ads.php calls that fetch lists of ads
 * or change a single ad. The list calls parse a JSON array into new Ads objects, store them in
 * this object's adsList and return that list. The write calls post form parameters and read a
 * plain number back. Every call builds its own Util request and waits for the answer, so all of
 * them block and belong off the UI thread.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.Util;
import com.valnetia.almenwal.util.VolleyMultipartRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad, with its key words and extra images, plus a list field that the list requests fill.
 */
public class Ads implements Serializable {
    private int id;
    private String title;
    private String description;
    private String price_str;
    private String phone;
    private String url;
    private String img;
    private int views_count;
    private String create_date;
    /**
     * These lists start empty and are only ever appended to, so an ad whose JSON lacks the arrays
     * keeps empty lists rather than null.
     */
    private ArrayList<KeyWord> keyWordList = new ArrayList<>();
    private ArrayList<AdsImages> adsImagesList = new ArrayList<>();
    /**
     * It holds the result of the last list call made through this object, and it travels with the
     * object when the object is serialized.
     */
    private ArrayList<Ads> adsList = new ArrayList<>();

    /**
     * A missing key stops parsing, leaving later fields at their defaults.
     */
    void getfromJSON(JSONObject obj) {
        try {
            id = obj.getInt("id");
            title = obj.getString("title");
            description = obj.getString("description");
            price_str = obj.getString("price_str");
            phone = obj.getString("phone");
            url = obj.getString("url");
            img = obj.getString("img");
            views_count = obj.getInt("views_count");
            create_date = obj.getString("create_date");
            // The arrays are read after the scalar fields. A key word entry without id or title
            // therefore stops parsing, keeps the key words added before it and leaves
            // adsImagesList empty.
            JSONArray arr = obj.getJSONArray("keyWordList");
            for (int i = 0; i < arr.length(); i++) {
                keyWordList.add(new KeyWord(arr.getJSONObject(i)));
            }
            arr = obj.getJSONArray("adsImagesList");
            for (int i = 0; i < arr.length(); i++) {
                adsImagesList.add(new AdsImages(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and refills the same adsList and returns it, so a second call on one object would
     * empty a list that an earlier caller still holds. AdsFragment and NewestFragment use a fresh
     * Ads for each load. An element that is not a JSON object is skipped. An element that lacks a
     * key is still added, only partly filled.
     */
    private ArrayList fillList(JSONArray result) {
        adsList.clear();
        for (int i = 0; i < result.length(); i++) {
            try {
                Ads ads = new Ads();
                ads.getfromJSON(result.getJSONObject(i));
                adsList.add(ads);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adsList;
    }

    /**
     * The launcher's ads. Sends no country, since none may be chosen yet.
     */
    public ArrayList getMasterAds(Context context, String lang) {
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "ads.php?getMasterAds=1&lang=" + lang);
        u.waitForResult();
        return fillList(u.JSONArrayResult);
    }

    public ArrayList getCustomerAds(Context context, int customerId) {
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "ads.php?getCustomerAds=" + customerId);
        u.waitForResult();
        return fillList(u.JSONArrayResult);
    }

    /**
     * Key-word ads, a search or the newest ads, as the params ask.
     */
    public ArrayList getSearch(Context context, Map<String, String> params) {
        Util u = new Util();
        u.voolyPOSTJsonArrayRequest(context, "ads.php", params);
        u.waitForResult();
        return fillList(u.JSONArrayResult);
    }

    /**
     * The server answers with a number: above zero is success (or the new ad's id).
     */
    private int post(Context context, Map<String, String> params) {
        Util u = new Util();
        u.voolyPOSTStringRequest(context, "ads.php", params);
        u.waitForResult();
        // Integer.parseInt throws NumberFormatException unless the answer is exactly an integer
        // such as 12, with no spaces or line breaks around it.
        return Integer.parseInt(u.Stringresult);
    }

    /**
     * The returned number is ignored, so a failed count is never reported to the caller.
     */
    public void adsViewed(Context context, Map<String, String> params) {
        post(context, params);
    }

    public boolean delete(Context context, Map<String, String> params) {
        return post(context, params) > 0;
    }

    public boolean update(Context context, Map<String, String> params) {
        return post(context, params) > 0;
    }

    /**
     * It returns the raw number, so a caller gets the new id, or zero or less on failure.
     */
    public int addAd(Context context, Map<String, String> params) {
        return post(context, params);
    }

    public boolean addAdsImage(Context context, Map<String, String> params, Map<String, VolleyMultipartRequest.DataPart> dataPartparams) {
        Util u = new Util();
        u.voolyPOSTStringRequestforUpload(context, "ads.php", params, dataPartparams);
        u.waitForResult();
        // The upload answer is trimmed before parsing, so whitespace around the number is accepted
        // here.
        return Integer.parseInt(u.Stringresult.trim()) > 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice_str() {
        return price_str;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public String getCreate_date() {
        return create_date;
    }

    public ArrayList<KeyWord> getKeyWordList() {
        return keyWordList;
    }

    public ArrayList<AdsImages> getAdsImagesList() {
        return adsImagesList;
    }

    public ArrayList<Ads> getAdsList() {
        return adsList;
    }
}
