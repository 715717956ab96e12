/*
 * The constructor reads the img key and throws JSONException when the key is absent, which makes
 * Ads stop reading that ad's image list.
 */
package com.valnetia.almenwal.classes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extra image of an ad, by its file name under Util.imageurlAds.
 */
public class AdsImages implements Serializable {
    private String img;

    AdsImages(JSONObject obj) throws JSONException {
        img = obj.getString("img");
    }

    public String getImg() {
        return img;
    }
}
