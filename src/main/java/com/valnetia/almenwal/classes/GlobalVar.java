/*
 * Keeps app-wide static state: the country list, the selected country, the root category (created
 * with parent id -1), and the logged-in customer. logout clears the persisted login through
 * SharedPreference and then drops the in-memory customer.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.SharedPreference;

import java.util.ArrayList;

public class GlobalVar {
    public static ArrayList<Countries> countriesList= new ArrayList<>();
    public static Countries countries;
    public static Category category = new Category(-1);
    public static Customer customer;
    public static void logout(Context context){
        SharedPreference sharedPreference = new SharedPreference(context);
        sharedPreference.logout();
        GlobalVar.customer = null;
    }
}
