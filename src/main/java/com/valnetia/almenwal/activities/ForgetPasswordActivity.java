/*
 * Lets the user ask for a password reset by email. sendFun reads the email field, shows a progress
 * dialog and sends the "forgetPassword" flag and the email through Customer.customerFUN2 on a new
 * thread. The result goes back to the UI thread: a positive value shows a confirmation and closes
 * the screen, and anything else shows a retry message. The dialog is hidden in both cases.
 */
package com.valnetia.almenwal.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Customer;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().setTitle(getString(R.string.resetPassword));

    }

    public void sendFun(View view) {
        final EditText email = (EditText) findViewById(R.id.reg_email);
        // An empty field does nothing at all: no dialog, no request and no message.
        if (email.getText().toString().length() > 0) {
            final ProgressDialog progressDialog = Util.showProgressDialog(ForgetPasswordActivity.this, getString(R.string.loading));

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("forgetPassword", "1");
                    params.put("email", email.getText().toString());

                    // no customer is logged in while resetting a password
                    Customer customer = GlobalVar.customer != null ? GlobalVar.customer : new Customer();
                    // This blocking call runs on the worker thread. Only a result above zero
                    // counts as success, so 0 or a negative value goes to the error branch.
                    final int res = customer.customerFUN2(ForgetPasswordActivity.this.getApplicationContext(), params);
                    // Toasts and dialog changes must run on the UI thread, so the result is handed
                    // back through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (res > 0) {
                                Toast.makeText(ForgetPasswordActivity.this, R.string.forgetPasswordMSG, Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, getString(R.string.errorTryAgin), Toast.LENGTH_SHORT).show();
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
}
