/*
 * Login screen. loginFun checks that both fields are filled, then sends the username, the password
 * and a "login" flag through Customer.customerFUN on a worker thread. On success, back on the UI
 * thread, that same Customer becomes GlobalVar.customer, is saved through SharedPreference and the
 * screen closes. On failure the password field is cleared. onResume closes the screen whenever a
 * customer is already set, and two button handlers open registration and password reset.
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

public class LoginActivity extends AppCompatActivity {
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle(getString(R.string.login));
        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
    }

    public void loginFun(View view) {
        // A fresh Customer is made for each attempt. The object passed to customerFUN is the same
        // one published and saved on success.
        final Customer customer = new Customer();
        if (validate()) {
            final ProgressDialog progressDialog = Util.showProgressDialog(LoginActivity.this, getString(R.string.loginLoading));

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", email.getText().toString());
                    params.put("password", password.getText().toString());
                    params.put("login", "1");


                    final boolean res = customer.customerFUN(LoginActivity.this, params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (res) {
                                Toast.makeText(LoginActivity.this, getString(R.string.welcom), Toast.LENGTH_SHORT).show();
                                // Setting the global and saving it together keeps this session and
                                // the next start in step. MainActivity reads the saved customer
                                // back in its onCreate and uses the global for the logout item.
                                GlobalVar.customer = customer;
                                SharedPreference sharedPreference=new SharedPreference(LoginActivity.this);
                                sharedPreference.saveCustomer(customer);
                                onBackPressed();

                            } else {
                                Toast.makeText(LoginActivity.this, getString(R.string.wrongUsernameOrPassword), Toast.LENGTH_SHORT).show();
                                // Only the password is cleared, so the email stays for another
                                // try.
                                password.setText("");

                            }
                            Util.hideProgressDialog(progressDialog);
                        }
                    });

                }
            };
            Thread t = new Thread(run);
            t.start();
        }
    }

    /**
     * Both checks always run, and the email check comes last. Example: with both fields empty, the
     * password field takes focus, then the email field takes it, and the method returns false, so
     * focus ends on the email field.
     */
    private boolean validate() {
        boolean res = true;
        if (password.getText().toString().length() < 1) {
            res = false;
            password.requestFocus();
        }
        if (email.getText().toString().length() < 1) {
            res = false;
            email.requestFocus();

        }

        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a customer is already set when this screen comes to the front, it closes at once.
        // This also covers coming back from another screen that set GlobalVar.customer.
        if (GlobalVar.customer != null) {
            onBackPressed();
        }
    }

    public void regFUN(View view) {
        startActivity(new Intent(this, RegisterAvtivity.class));
    }

    public void forgetPasswordFUN(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }
}
