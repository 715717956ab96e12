/*
 * Changes the logged-in customer's password. validate checks the old password against
 * GlobalVar.customer's stored password before any request is made. regFun then checks that the new
 * password matches its confirmation. Next it sends the updatePassword flag, the customer id, and
 * the new and old passwords to Customer.customerFUN on a worker thread, and posts the outcome back
 * to the UI thread. Both validate and the request read GlobalVar.customer, so this screen expects
 * a logged-in customer to be set.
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

public class UpdatePasswordActivity extends AppCompatActivity {
    private EditText oldPassword,password, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        getSupportActionBar().setTitle(getString(R.string.updatePassword));
        oldPassword = (EditText) findViewById(R.id.reg_oldpassword);
        password = (EditText) findViewById(R.id.reg_password);
        confirmPassword = (EditText) findViewById(R.id.reg_confirm_password);
    }

    /**
     * Follows the same thread and dialog sequence as registration: validate, compare the
     * confirmation, show the dialog, run the request on a thread, handle the result on the UI
     * thread.
     */
    public void regFun(final View view) {
        if (validate()){
            if (password.getText().toString().equals(confirmPassword.getText().toString())) {
                final Customer customer = new Customer();
                final ProgressDialog progressDialog = Util.showProgressDialog(UpdatePasswordActivity.this, getString(R.string.loading));


                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("updatePassword", "1");
                        // The numeric id is turned into a string by concatenation with an empty
                        // string.
                        params.put("id", "" + GlobalVar.customer.getId());
                        params.put("password", password.getText().toString());
                        params.put("oldPassword", oldPassword.getText().toString());
                        final boolean res = customer.customerFUN(UpdatePasswordActivity.this, params);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (res) {
                                    Toast.makeText(UpdatePasswordActivity.this, R.string.update_successfully, Toast.LENGTH_SHORT).show();
                                    // The stored customer is replaced by the fresh instance given
                                    // to customerFUN, not by the object read from GlobalVar above.
                                    GlobalVar.customer = customer;
                                    SharedPreference sharedPreference = new SharedPreference(UpdatePasswordActivity.this);
                                    sharedPreference.saveCustomer(customer);
                                    startActivity(new Intent(UpdatePasswordActivity.this, MainActivity.class));
                                    finish();
                                } else {
                                    Toast.makeText(UpdatePasswordActivity.this, getString(R.string.old_passwordwrong), Toast.LENGTH_SHORT).show();
                                    // A rejected update clears only the old password, matching the
                                    // message that it was wrong.
                                    oldPassword.setText("");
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
     * The new password only has to be non-empty. The old password must be non-empty and equal to
     * the locally stored password. The else-if shows the "wrong" toast only for a typed,
     * mismatching value. The old-password check runs second, so if both fields are empty, focus
     * ends on oldPassword. Confirmation equality is checked afterwards in regFun.
     */
    private boolean validate() {
        boolean res = true;
        if (password.getText().toString().length() <1) {
            res = false;
            password.requestFocus();
        }
        if (oldPassword.getText().toString().length() <1) {
            res = false;
            oldPassword.requestFocus();
        }else if (!oldPassword.getText().toString().equals(GlobalVar.customer.getPassword())) {
            Toast.makeText(this, getString(R.string.old_passwordwrong), Toast.LENGTH_SHORT).show();
            res = false;
            oldPassword.requestFocus();
        }


        return res;
    }
}
