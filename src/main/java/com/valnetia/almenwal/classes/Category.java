/*
 * Holds a category tree node together with its ads, and loads both from the server. getAll fills
 * this object's subCategories with the top-level categories, and getCategoryAds fills adsList for
 * this category's id. Both start a request with Util.voolyGetJsonArrayRequest and poll its
 * getResult flag once a second, so they block the calling thread until the response arrives.
 * getfromJSON recurses into each subCategories array, which builds the tree that
 * chooseCategoryActivity2 draws. Both lists are cleared and refilled on each call, and the
 * returned reference is the field itself.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {
    private int id;
    private int main_category_id;
    private String title;
    private String icone;
    private int position;
    private int countAds;
    /**
     * Both lists start non-null, so callers can take size() before anything is loaded.
     */
    ArrayList<Category> subCategories = new ArrayList<>();
    ArrayList<Ads> adsList = new ArrayList<>();

    public Category() {
    }

    /**
     * GlobalVar builds its root this way with -1 as the parent id.
     */
    public Category(int main_category_id) {
        this.main_category_id = main_category_id;
    }

    /**
     * Fields are read in order, and the first missing or mistyped key throws, which skips the
     * rest. If "countAds" is missing, for example, the values read before it are kept but countAds
     * stays 0 and no subcategories are parsed.
     */
    private void getfromJSON(JSONObject obj) {
        try {
            id = obj.getInt("id");
            main_category_id = obj.getInt("main_category_id");
            title = obj.getString("title");
            icone = obj.getString("icone");
            position = obj.getInt("position");
            countAds = obj.getInt("countAds");
            JSONArray arr = obj.getJSONArray("subCategories");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject subobj = arr.getJSONObject(i);
                // Each child is parsed recursively, so nesting of any depth in the JSON becomes
                // the same depth of Category objects.
                Category c = new Category();
                c.getfromJSON(subobj);
                subCategories.add(c);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList getCategoryAds(Context context, String lang) {
        Util u = new Util();
        // The category id, language and GlobalVar.countries id form the query, so a country must
        // be selected before this is called.
        u.voolyGetJsonArrayRequest(context, "category.php?getCategoryAds=1&categoryId=" + id+"&lang="+lang+"&country="+GlobalVar.countries.getId());
        // The flag is checked before sleeping, so a response that is already complete is used at
        // once; otherwise it is noticed up to a second late.
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing first keeps repeated calls from adding duplicates of the same ads.
        adsList.clear();
        // An element that is not a JSON object is skipped, and the loop goes on with the next one.
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                Ads ads = new Ads();
                ads.getfromJSON(obj);
                adsList.add(ads);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adsList;
    }

    /**
     * Meant for the GlobalVar root node: the top-level categories for the given language and
     * selected country become its subCategories.
     */
    public ArrayList getAll(Context context, String lang) {
        Util u = new Util();
        u.voolyGetJsonArrayRequest(context, "category.php?getAllCategory=1&lang="+lang+"&country="+GlobalVar.countries.getId());
        while (!u.getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        subCategories.clear();
        for (int i = 0; i < u.JSONArrayResult.length(); i++) {
            try {
                JSONObject obj = u.JSONArrayResult.getJSONObject(i);
                Category c = new Category();
                c.getfromJSON(obj);
                subCategories.add(c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subCategories;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMain_category_id() {
        return main_category_id;
    }

    public void setMain_category_id(int main_category_id) {
        this.main_category_id = main_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public ArrayList<Ads> getAdsList() {
        return adsList;
    }

    public void setAdsList(ArrayList<Ads> adsList) {
        this.adsList = adsList;
    }

    public int getCountAds() {
        return countAds;
    }

    public void setCountAds(int countAds) {
        this.countAds = countAds;
    }
}
