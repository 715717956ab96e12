/*
 * Holds the customer's fields and sends the customer.php requests that change them. customerFUN
 * expects a JSON object and copies it into this object only when it carries an id. customerFUN2
 * expects a bare number. Each builds its own Util request and waits for the answer before
 * returning.
 */
package com.valnetia.almenwal.classes;

import android.content.Context;

import com.valnetia.almenwal.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer. Login, register, profile and password updates all post to
 * customer.php and read the customer back from the answer.
 */
public class Customer {
    private int id;
    private int active;
    private String name;
    private String username;
    private String email;
    private String password;
    private String phone;
    private String address;
    /**
     * The field is an int, so getInt truncates a fractional balance from the JSON.
     */
    private int balance;

    /**
     * A missing key stops parsing, leaving later fields at their defaults.
     */
    private void getfromJSON(JSONObject obj) {
        // Fields are assigned in key order. After a failure, the earlier fields already hold the
        // new values and the later ones keep whatever this object held before.
        try {
            id = obj.getInt("id");
            active = obj.getInt("active");
            name = obj.getString("name");
            username = obj.getString("username");
            email = obj.getString("email");
            password = obj.getString("password");
            phone = obj.getString("phone");
            address = obj.getString("address");
            balance = obj.getInt("balance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the server answers with a customer, which then fills this object. A refusal is an
     * empty object. Blocks with one-second checks, so call it off the UI thread.
     */
    public boolean customerFUN(Context context, Map<String, String> params) {
        Util u = new Util();
        u.voolyPOSTJsonObjectRequest(context, "customer.php", params);
        u.waitForResult();
        // Both checks run before any parsing, so when the method returns false this object keeps
        // its earlier values and nothing is partly overwritten.
        if (u.JSONObjectResult == null || !u.JSONObjectResult.has("id")) {
            return false;
        }
        getfromJSON(u.JSONObjectResult);
        return true;
    }

    /**
     * The server's numeric answer; above zero is success.
     */
    public int customerFUN2(Context context, Map<String, String> params) {
        Util u = new Util();
        u.voolyPOSTStringRequest(context, "customer.php", params);
        u.waitForResult();
        // The body is parsed as it arrives, so anything other than a bare integer, surrounding
        // spaces included, throws NumberFormatException.
        return Integer.parseInt(u.Stringresult);
    }

    public int getId() {
        return id;
    }

    /**
     * The setters change only this object. A change reaches the server only through customerFUN or
     * customerFUN2.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
