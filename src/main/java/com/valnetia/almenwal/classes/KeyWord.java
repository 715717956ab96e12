/*
 * The constructor reads id and title and throws JSONException if either is absent, which makes Ads
 * stop reading that ad's lists at this entry.
 */
package com.valnetia.almenwal.classes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key word of an ad; AdsActivity lists the ads that carry it by its id.
 */
public class KeyWord implements Serializable {
    private int id;
    private String title;

    KeyWord(JSONObject obj) throws JSONException {
        id = obj.getInt("id");
        title = obj.getString("title");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
