/*
 * Holds one country's record and loads the country list. getAll requests the list for a language
 * and blocks while polling the request's getResult flag every second. It then clears countriesList
 * and refills it with a new Countries instance parsed from each array element. The returned list
 * is the same countriesList field, so later calls overwrite what earlier callers hold.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Countries {
    private int id;
    private String name;
    private String code;
    private String img;
    private ArrayList<Countries> countriesList = new ArrayList<>();

    /**
     * Keys are read in order; a missing key stops parsing there and leaves the remaining fields
     * unset.
     */
    private void getfromJSON(JSONObject obj) {
        try {
            id = obj.getInt("id");
            name = obj.getString("name");
            code = obj.getString("code");
            img = obj.getString("img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the category and offer-category loaders, this query carries no country id, so it can
     * run before any country is chosen.
     */
    public ArrayList getAll(Context context, String lang) {
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "countries.php?getAllCountry=1&lang=" + lang);
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        countriesList.clear();
        // Elements that cannot be read as objects are skipped, so the list may be shorter than the
        // response.
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                Countries c = new Countries();
                c.getfromJSON(obj);
                countriesList.add(c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countriesList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<Countries> getCountriesList() {
        return countriesList;
    }

    public void setCountriesList(ArrayList<Countries> countriesList) {
        this.countriesList = countriesList;
    }
}
