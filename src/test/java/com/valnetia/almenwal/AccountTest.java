/*
 * Drives the account screens end to end in Robolectric against the StubServer from AppTest:
 * registration, login, forgotten password, the account screen signed in and out, profile editing,
 * password change and logout. Each test starts a screen with start() or next(), fills fields with
 * type() and taps buttons. It then waits for a toast, a started screen or a state change. Finally
 * it checks the places a customer lives: GlobalVar.customer, SharedPreference and
 * server.customers.
 */
package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnetia.almenwal.activities.AccountActivity;
import com.valnetia.almenwal.activities.ForgetPasswordActivity;
import com.valnetia.almenwal.activities.LoginActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.activities.RegisterAvtivity;
import com.valnetia.almenwal.activities.UpdatePasswordActivity;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class AccountTest extends AppTest {

    /**
     * Reaches the register screen as a user does, through the login screen's register button. It
     * fills every other field with valid values and submits nothing.
     */
    private static RegisterAvtivity fillRegister(String username, String password, String confirm) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.regBTN).performClick();
        RegisterAvtivity reg = next(login, RegisterAvtivity.class);
        type(reg, R.id.name, "سارة");
        type(reg, R.id.username, username);
        type(reg, R.id.phone, "0791111111");
        type(reg, R.id.address, "إربد");
        type(reg, R.id.reg_email, "sara@example.com");
        type(reg, R.id.reg_password, password);
        type(reg, R.id.reg_confirm_password, confirm);
        return reg;
    }

    @Test
    public void registeringStoresTheNewCustomerAndOpensTheMainScreen() {
        chooseCountry(1, "الأردن");
        RegisterAvtivity reg = fillRegister("sara", "abcd", "abcd");
        reg.findViewById(R.id.regBTN).performClick();
        next(reg, MainActivity.class);
        // Memory and SharedPreference must agree on the id. The server list gains the new customer
        // at index 1, after the seeded one at index 0.
        assertEquals("sara", GlobalVar.customer.getUsername());
        assertEquals(GlobalVar.customer.getId(), new SharedPreference(app()).getCustomer().getId());
        assertEquals("sara", server.customers.get(1).get("username"));
    }

    @Test
    public void registeringRefusesATakenUsernameAndChecksTheFieldsFirst() {
        // The seeded customer's username is reused, so the server refuses it. The screen then
        // empties only the confirm-password field.
        RegisterAvtivity reg = fillRegister("ahmad", "abcd", "abcd");
        reg.findViewById(R.id.regBTN).performClick();
        waitUntil(() -> string(R.string.usernameOrPasswordAlreadyExists).equals(toast()));
        assertEquals("", ((EditText) reg.findViewById(R.id.reg_confirm_password)).getText().toString());

        // A mismatch is caught on the screen itself, so the toast is checked at once without
        // waitUntil, and the focus moves to the confirm field.
        type(reg, R.id.reg_confirm_password, "abce");
        reg.findViewById(R.id.regBTN).performClick();
        assertEquals(string(R.string.password_mismatch), toast());
        assertTrue(reg.findViewById(R.id.reg_confirm_password).isFocused());

        // every check runs: a short password and an empty name leave the focus on the name
        type(reg, R.id.reg_password, "ab");
        type(reg, R.id.name, "");
        reg.findViewById(R.id.regBTN).performClick();
        assertTrue(reg.findViewById(R.id.name).isFocused());
        type(reg, R.id.name, "سارة");
        // A two-character username is also refused locally, and the focus moves to that field.
        type(reg, R.id.username, "sa");
        reg.findViewById(R.id.regBTN).performClick();
        assertTrue(reg.findViewById(R.id.username).isFocused());
        // None of the refused attempts reached the server, which still holds only the seeded
        // customer.
        assertEquals(1, server.customers.size());
    }

    @Test
    public void loggingInStoresTheCustomerAndAWrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        // An empty form is stopped before any request, with the focus on the first login field.
        login.findViewById(R.id.loginBTN).performClick();
        assertTrue(login.findViewById(R.id.login_email).isFocused());

        type(login, R.id.login_email, "ahmad");
        type(login, R.id.login_password, "4321");
        login.findViewById(R.id.loginBTN).performClick();
        // A wrong password needs a server round trip, so the test waits for the toast. The
        // password field is then cleared and no customer is set.
        waitUntil(() -> string(R.string.wrongUsernameOrPassword).equals(toast()));
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        assertNull(GlobalVar.customer);

        type(login, R.id.login_password, "1234");
        login.findViewById(R.id.loginBTN).performClick();
        waitUntil(() -> GlobalVar.customer != null);
        // After the correct password, the stored customer carries the server's email and the login
        // screen finishes itself.
        assertEquals("ahmad@example.com", new SharedPreference(app()).getCustomer().getEmail());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsSentToAKnownEmailOnly() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgetBTN).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.reg_email, "nobody@example.com");
        forget.findViewById(R.id.sendBTN).performClick();
        // An unknown email gets the generic error toast and the screen stays open. A known email
        // gets the sent message and the screen closes.
        waitUntil(() -> string(R.string.errorTryAgin).equals(toast()));
        assertFalse(forget.isFinishing());

        type(forget, R.id.reg_email, "ahmad@example.com");
        forget.findViewById(R.id.sendBTN).performClick();
        waitUntil(() -> string(R.string.forgetPasswordMSG).equals(toast()));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void signedOutTheAccountGoesToLoginAndClosesWhenTheUserComesBack() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_profile).performClick();
        // With nobody signed in, the profile tab starts AccountActivity. It is built from that
        // intent so the test can drive its lifecycle.
        Intent intent = nextIntent(main);
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        next(account.get(), LoginActivity.class);
        // Coming back through restart and resume, still signed out, makes the account screen
        // finish instead of showing again.
        account.pause().stop().restart().start().resume();
        assertTrue(account.get().isFinishing());
    }

    @Test
    public void signedInTheAccountShowsTheProfileAndTheCustomersAds() {
        signIn();
        AccountActivity account = start(AccountActivity.class);
        assertEquals("أحمد", ((EditText) shown(account, R.id.profileFrame).findViewById(R.id.name)).getText().toString());
        android.widget.TableLayout table = shown(account, R.id.myAdsFrame).findViewById(R.id.talab_table);
        // The profile is filled from the signed-in customer straight away. The ads table fills
        // only after the server answers, so the test waits for three rows.
        waitUntil(() -> table.getChildCount() == 3);
    }

    @Test
    public void editingTheProfileReplacesTheStoredCustomer() {
        chooseCountry(1, "الأردن");
        signIn();
        AccountActivity account = start(AccountActivity.class);
        shown(account, R.id.profileFrame);
        type(account, R.id.name, "أحمد علي");
        type(account, R.id.address, "الزرقاء");
        // The submitted edit must reach the server record, GlobalVar.customer and the stored
        // customer alike, then lead to MainActivity.
        account.findViewById(R.id.updateBTN).performClick();
        next(account, MainActivity.class);
        Map<String, Object> customer = server.customers.get(0);
        assertEquals("أحمد علي", customer.get("name"));
        assertEquals("الزرقاء", customer.get("address"));
        assertEquals("أحمد علي", GlobalVar.customer.getName());
        assertEquals("الزرقاء", new SharedPreference(app()).getCustomer().getAddress());
    }

    @Test
    public void aProfileEditFinishesAfterTheUserHasLeft() {
        signIn();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        shown(account.get(), R.id.profileFrame);
        type(account.get(), R.id.name, "أحمد علي");
        account.get().findViewById(R.id.updateBTN).performClick();
        // The activity is destroyed before the answer arrives. The update must still start
        // MainActivity, show the success toast and store the new name.
        account.pause().stop().destroy();
        next(account.get(), MainActivity.class);
        assertEquals(string(R.string.update_successfully), toast());
        assertEquals("أحمد علي", new SharedPreference(app()).getCustomer().getName());
    }

    @Test
    public void changingThePasswordChecksTheOldOneFirst() {
        chooseCountry(1, "الأردن");
        signIn();
        AccountActivity account = start(AccountActivity.class);
        shown(account, R.id.profileFrame).findViewById(R.id.update_password).performClick();
        UpdatePasswordActivity update = next(account, UpdatePasswordActivity.class);
        type(update, R.id.reg_oldpassword, "0000");
        type(update, R.id.reg_password, "abcd");
        type(update, R.id.reg_confirm_password, "abcd");
        update.findViewById(R.id.regBTN).performClick();
        // The old password is compared locally with the signed-in customer's, so a wrong one is
        // refused with no request and focuses that field.
        assertEquals(string(R.string.old_passwordwrong), toast());
        assertTrue(update.findViewById(R.id.reg_oldpassword).isFocused());

        type(update, R.id.reg_oldpassword, "1234");
        update.findViewById(R.id.regBTN).performClick();
        next(update, MainActivity.class);
        // The new password must now be in all three places: the server record, GlobalVar.customer
        // and SharedPreference.
        assertEquals("abcd", server.customers.get(0).get("password"));
        assertEquals("abcd", GlobalVar.customer.getPassword());
        assertEquals("abcd", new SharedPreference(app()).getCustomer().getPassword());
    }

    @Test
    public void theServerRefusesAPasswordChangeWithAWrongOldPassword() {
        signIn();
        // Changing the server's copy makes the locally correct old password wrong on the server,
        // so this test reaches the server's refusal. The wait ends once the old-password field is
        // cleared.
        server.customers.get(0).put("password", "9999");
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class);
        type(update, R.id.reg_oldpassword, "1234");
        type(update, R.id.reg_password, "abcd");
        type(update, R.id.reg_confirm_password, "abcd");
        update.findViewById(R.id.regBTN).performClick();
        waitUntil(() -> "".equals(((EditText) update.findViewById(R.id.reg_oldpassword)).getText().toString()));
        assertEquals(string(R.string.old_passwordwrong), toast());
        assertEquals("9999", server.customers.get(0).get("password"));
    }

    @Test
    public void loggingOutForgetsTheCustomerAndHidesTheItem() {
        signIn();
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        MenuItem logout = menuItem(main, R.id.menu_logout);
        assertTrue(logout.isVisible());
        // Logout goes through the options menu and then a dialog, whose positive button confirm()
        // taps.
        main.onOptionsItemSelected(logout);
        confirm();
        assertNull(GlobalVar.customer);
        assertNull(new SharedPreference(app()).getCustomer());
        // Besides the customer object, the password key in the loginInfo preferences must be gone,
        // and the menu item hidden.
        assertFalse(app().getSharedPreferences("loginInfo", 0).contains("password"));
        assertFalse(logout.isVisible());
    }
}
