/*
 * Holds one offer category and loads offer data from the server. getAll fills offerCategoryList
 * with the categories. getAllOffers and getCategoryOffers both refill the same offerList, so
 * whichever runs last decides its contents. Each loader starts a request through Util and polls
 * its getResult flag once a second, blocking the caller until the response arrives.
 * getCategoryOffers uses this instance's id, so it is meant for objects that came from getAll; a
 * freshly built object has id 0.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferCategory implements Serializable{
    private int id;
    private String title;
    private String icon;
    private ArrayList<OfferCategory> offerCategoryList = new ArrayList<>();
    private ArrayList<Offer> offerList = new ArrayList<>();
    public OfferCategory(){

    }
    /**
     * Reads only id, title and icon, so parsed categories start with empty offer lists. A missing
     * key skips the fields after it.
     */
    private void getfromJSON(JSONObject obj) {
        try {
            id=obj.getInt("id");
            title=obj.getString("title");
            icon=obj.getString("icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtered by language only, with no category or country.
     */
    public ArrayList getAllOffers(Context context, String lang){
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "offer.php?getAllOffers=1&lang="+lang);
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        offerList.clear();
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                Offer offer = new Offer();
                offer.getfromJSON(obj);
                offerList.add(offer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return offerList;
    }
    public ArrayList getCategoryOffers(Context context, String lang){
        Util u = new Util();
        // The category id goes in as the value of getCategoryOffers, along with the language and
        // the GlobalVar.countries id, which must already be set.
        u.voolyGetJsonArrayRequest(context, "offer.php?getCategoryOffers="+id+"&lang="+lang+"&country="+GlobalVar.countries.getId());
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing shares its effect with getAllOffers, so the two results cannot be held at the
        // same time on one object.
        offerList.clear();
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                Offer offer = new Offer();
                offer.getfromJSON(obj);
                offerList.add(offer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return offerList;
    }
    /**
     * Each returned category is a new OfferCategory with no offers loaded. Fetching its offers
     * needs a later getCategoryOffers call on that element.
     */
    public ArrayList getAll(Context context, String lang) {
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "offer.php?getAllOfferCategories=1&lang="+lang);
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        offerCategoryList.clear();
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                OfferCategory c = new OfferCategory();
                c.getfromJSON(obj);
                offerCategoryList.add(c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return offerCategoryList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<OfferCategory> getOfferCategoryList() {
        return offerCategoryList;
    }

    public void setOfferCategoryList(ArrayList<OfferCategory> offerCategoryList) {
        this.offerCategoryList = offerCategoryList;
    }

    public ArrayList<Offer> getOfferList() {
        return offerList;
    }

    public void setOfferList(ArrayList<Offer> offerList) {
        this.offerList = offerList;
    }
}
