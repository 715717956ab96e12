/*
 * Registers a new customer: it checks the sign-up fields locally, then sends them to
 * Customer.customerFUN on a background thread. The button handler regFun runs validate first, then
 * compares the password with its confirmation. Only after both pass does it show a progress dialog
 * and start a worker thread. The worker builds the request map, waits for customerFUN's boolean,
 * and posts the outcome back with runOnUiThread. On success the same Customer instance becomes
 * GlobalVar.customer, is saved through SharedPreference, and MainActivity replaces this screen.
 */
package com.valnetia.almenwal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Customer;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Map;

public class RegisterAvtivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read later by regFun's worker thread, so regFun depends on onCreate
     * having run first.
     */
    private EditText name,phone,address, email, username, password, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_avtivity);
        getSupportActionBar().setTitle(getString(R.string.regester));
        email = (EditText) findViewById(R.id.reg_email);
        password = (EditText) findViewById(R.id.reg_password);
        confirmPassword = (EditText) findViewById(R.id.reg_confirm_password);
        name = (EditText) findViewById(R.id.name);
        username = (EditText) findViewById(R.id.username);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);

    }

    /**
     * The View argument is unused; the signature matches a layout click handler. When validation
     * fails, nothing happens beyond the focus change validate already made.
     */
    public void regFun(final View view) {
        if (validate()) {
            if (password.getText().toString().equals(confirmPassword.getText().toString())) {
                final Customer customer = new Customer();
                // The dialog is shown before the thread starts, and the UI callback hides it on
                // both the success and the failure branch.
                final ProgressDialog progressDialog = Util.showProgressDialog(RegisterAvtivity.this, getString(R.string.loading));


                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // The fields' text is read on the worker thread at the moment the thread
                        // runs, not when the button was pressed.
                        Map<String, String> params = new HashMap<>();
                        params.put("name", name.getText().toString());
                        params.put("phone", phone.getText().toString());
                        params.put("address", address.getText().toString());
                        params.put("email", email.getText().toString());
                        params.put("username", username.getText().toString());
                        params.put("password", password.getText().toString());
                        params.put("register", password.getText().toString());
                        // Runs on the worker thread. The boolean picks the branch below, and the
                        // instance passed here is the one later stored globally and persisted.
                        final boolean res = customer.customerFUN(RegisterAvtivity.this, params);
                        // All widget, toast and navigation work is posted back to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (res) {
                                    Toast.makeText(RegisterAvtivity.this, R.string.registered_successfully, Toast.LENGTH_SHORT).show();
                                    GlobalVar.customer = customer;
                                    SharedPreference sharedPreference = new SharedPreference(RegisterAvtivity.this);
                                    sharedPreference.saveCustomer(customer);
                                    startActivity(new Intent(RegisterAvtivity.this, MainActivity.class));
                                    // finish removes registration from the back stack, so Back
                                    // from MainActivity does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(RegisterAvtivity.this, getString(R.string.usernameOrPasswordAlreadyExists), Toast.LENGTH_SHORT).show();
                                    // Only the confirmation is cleared; the other fields are kept
                                    // so the user can retry quickly.
                                    confirmPassword.setText("");
                                }
                                Util.hideProgressDialog(progressDialog);
                            }
                        });

                    }
                };
                Thread t = new Thread(run);
                t.start();
            } else {
                Toast.makeText(this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show();
                confirmPassword.requestFocus();
            }
        }
    }

    /**
     * Checks every rule without returning early, so each failing field takes focus in turn and the
     * last failure in source order keeps it. The rules are: password at least 4 characters,
     * username at least 3, email at least 7, and phone and name non-empty. For example, a password
     * "abc" plus an empty name fails twice, and focus ends on name.
     */
    private boolean validate() {
        boolean res = true;
        if (password.getText().toString().length() < 4) {
            res = false;
            password.requestFocus();
        }
        if (username.getText().toString().length() < 3) {
            res = false;
            username.requestFocus();
        }
        if (email.getText().toString().length() < 7) {
            res = false;
            email.requestFocus();
        }
        if (phone.getText().toString().length() < 1) {
            res = false;
            phone.requestFocus();
        }
        if (name.getText().toString().length() < 1) {
            res = false;
            name.requestFocus();
        }


        return res;
    }
}
