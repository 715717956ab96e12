/*
 * Filled by getfromJSON after construction. The title is read first, so an answer without img
 * keeps its title and leaves img null.
 */
package com.valnetia.almenwal.classes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer, as the offers tab shows it: a title and an image under Util.imageurlAds.
 */
public class Offer implements Serializable {
    private String title;
    private String img;

    /**
     * The method is package-private, so only classes in this package can fill an offer.
     */
    void getfromJSON(JSONObject obj) {
        try {
            title = obj.getString("title");
            img = obj.getString("img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
