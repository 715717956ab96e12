/*
 * Keeps the logged-in customer, the chosen country and a language code in Android
 * SharedPreferences. Customer and country fields share one private file named by
 * loginInfoPREFERENCES. They are written through one editor per save and read back field by field
 * into new objects. An id of 0 means "nothing stored", so the getters return null then, and
 * logout() relies on that by setting the id to 0. The language code lives in a separate "settings"
 * file and is handled by static methods that need only a Context.
 */
package com.valnetia.almenwal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valnetia.almenwal.classes.Countries;
import com.valnetia.almenwal.classes.Customer;

public class SharedPreference {

    private static final String loginInfoPREFERENCES = "loginInfo";
    /**
     * Opened once in the constructor. Every instance, from any Context, reads and writes the same
     * file, so separate instances see each other's saves.
     */
    SharedPreferences sharedpreferences;
    public static final String id = "id";
    public static final String active = "active";
    private static final String name = "name";
    private static final String username = "username";
    private static final String email = "email";
    private static final String password = "password";
    private static final String phone = "phone";
    private static final String address = "address";
    private static final String balance = "balance";

    /**
     * Country keys carry a c prefix because they sit in the same file as the customer keys; for
     * example, name and cname are separate entries.
     */
    private static final String cid = "cid";
    private static final String cname = "cname";
    private static final String ccode = "ccode";
    private static final String cimg = "cimg";

    private static final String langPref = "Language";


    public SharedPreference(Context context) {
        sharedpreferences = context.getSharedPreferences(loginInfoPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * All nine fields are staged on one editor and committed together by apply(), which writes to
     * disk in the background. A customer whose id is 0 is still written, but getCustomer will then
     * report it as absent.
     */
    public void saveCustomer(Customer cust) {

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(name, cust.getName());
        editor.putString(username, cust.getUsername());
        editor.putString(email, cust.getEmail());
        editor.putString(password, cust.getPassword());
        editor.putString(phone, cust.getPhone());
        editor.putString(address, cust.getAddress());
        editor.putInt(active, cust.getActive());
        editor.putInt(balance, cust.getBalance());
        editor.putInt(id, cust.getId());

        editor.apply();
    }

    /**
     * Absent keys fall back to defaults: active to 1, balance and id to 0, strings to "". The
     * object is built first and then dropped when the id is 0. Example: after logout() the name
     * and email are still stored, but id is 0, so this returns null.
     */
    public Customer getCustomer() {

        Customer cust = new Customer();

        cust.setId(sharedpreferences.getInt(id, 0));
        cust.setActive(sharedpreferences.getInt(active, 1));
        cust.setName(sharedpreferences.getString(name, ""));
        cust.setEmail(sharedpreferences.getString(email, ""));
        cust.setUsername(sharedpreferences.getString(username, ""));
        cust.setPassword(sharedpreferences.getString(password, ""));
        cust.setPhone(sharedpreferences.getString(phone, ""));
        cust.setAddress(sharedpreferences.getString(address, ""));
        cust.setBalance(sharedpreferences.getInt(balance, 0));

        if (cust.getId() == 0) {
            cust = null;
        }
        return cust;
    }

    /**
     * Works like saveCustomer for the country keys and also logs the name and id. A country with
     * id 0 is stored, but getCountry will return null for it.
     */
    public void saveCountry(Countries country) {

        SharedPreferences.Editor editor = sharedpreferences.edit();

        Log.e("savecname", country.getName());
        Log.e("savecid", "" + country.getId());

        editor.putString(cname, country.getName());
        editor.putString(ccode, country.getCode());
        editor.putString(cimg, country.getImg());
        editor.putInt(cid, country.getId());


        editor.apply();
    }

    /**
     * Returns null when cid is 0 or was never saved. The name and image are logged before that
     * check.
     */
    public Countries getCountry() {

        Countries country = new Countries();

        country.setId(sharedpreferences.getInt(cid, 0));
        country.setName(sharedpreferences.getString(cname, ""));
        country.setCode(sharedpreferences.getString(ccode, ""));
        country.setImg(sharedpreferences.getString(cimg, ""));

        Log.e("getcname", country.getName());
        Log.e("getcid", "" + country.getId());
        Log.e("getcimg", "" + country.getImg());


        if (country.getId() == 0) {
            country = null;
        }
        return country;
    }


    /**
     * Only two entries change. The id is set to 0 rather than removed, which makes getCustomer
     * return null, and the password is removed. Name, email, balance and the saved country stay in
     * the file.
     */
    public void logout() {

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(id, 0);
        editor.remove(password);
        editor.apply();
    }

    /**
     * Mode 0 is MODE_PRIVATE. Because this is a separate file, logout() never touches the
     * language.
     */
    public static void saveLanguageSettings(Context context, String lang) {
        SharedPreferences settings = context.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(langPref, lang);
        editor.apply();
    }

    /**
     * Returns an empty string when no language has been saved.
     */
    public static String loadLanguageSettings(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", 0);
        String lang = settings.getString(langPref, "");
        return lang;
    }
}
