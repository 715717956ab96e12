/*
 * On every resume it decides what to show. With no signed-in customer it opens LoginActivity once,
 * and on the next resume it closes if the user is still signed out. With a customer it places
 * ProfileFragment and MyAdsFragment.
 */
package com.valnetia.almenwal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.fragment.MyAdsFragment;
import com.valnetia.almenwal.fragment.ProfileFragment;

/**
 * The signed-in customer's profile above their ads. Signed out, it sends the user to
 * LoginActivity, and closes when the user comes back still signed out.
 */
public class AccountActivity extends AppCompatActivity {
    /**
     * It is set before LoginActivity starts, so the resume that follows the return from login can
     * tell a declined login apart from the first visit.
     */
    private boolean loginShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getSupportActionBar().setTitle(getString(R.string.account));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalVar.customer == null) {
            if (loginShown) {
                finish();
            } else {
                loginShown = true;
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.profileFrame) == null) {
            // This is skipped once the fragments exist, so coming back to the activity does not
            // replace them again. Both are added in one transaction, so checking profileFrame also
            // covers myAdsFrame.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profileFrame, new ProfileFragment())
                    .replace(R.id.myAdsFrame, new MyAdsFragment())
                    .commit();
        }
    }
}
