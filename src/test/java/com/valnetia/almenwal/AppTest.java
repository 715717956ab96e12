/*
 * Shared base for the app's Robolectric tests. It gives each test a fresh StubServer on one port
 * kept for the whole run and resets the app's static state. Its helpers start screens, follow
 * started intents, seed a country or a customer, and read rows, menu items, dialogs and toasts.
 * Network answers land on the main looper, so helpers that read asynchronous results go through
 * waitUntil, which pumps that looper until a condition holds.
 */
package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnetia.almenwal.activities.AddAdsActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.activities.UpdateAdsActivity;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.Countries;
import com.valnetia.almenwal.classes.Customer;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Runs the app in Robolectric against a fresh stand-in server for each test, on one port that the
 * almenwal.server setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Chosen by the first server and reused after it, so the address in almenwal.server stays
     * valid for every later test.
     */
    private static int port;
    protected static StubServer server;

    @Before
    public void freshState() throws Exception {
        // The first test binds port 0 so the system picks a free port. Later tests stop the old
        // server and bind a new one to the same port, so each test sees untouched seeded data.
        if (server == null) {
            server = new StubServer();
            server.start(0);
            port = server.port();
            System.setProperty("almenwal.server", "http://127.0.0.1:" + port + "/");
        } else {
            server.stop();
            server = new StubServer();
            server.start(port);
        }
        // These statics outlive a test within one JVM. They are reset to no country or customer,
        // an empty country list, a root category with id -1 and CURRENT_TAG 0.
        GlobalVar.countries = null;
        GlobalVar.countriesList = new ArrayList<>();
        GlobalVar.category = new Category(-1);
        GlobalVar.customer = null;
        MainActivity.CURRENT_TAG = 0;
        AddAdsActivity.category = null;
        UpdateAdsActivity.category = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pumps the main looper, as the app's Volley answers and runOnUiThread need, until done. */
    protected static void waitUntil(BooleanSupplier done) {
        // Gives up after 30 seconds. Each pass advances the looper clock 10 ms and sleeps 10 ms,
        // so network threads can post their results.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // the clock moves too, for the delayed messages of Picasso's dispatcher
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    /** Waits for the screen that the given one starts next, and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        // Fails at once if the started intent targets another class, before the test drives the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextIntent(Activity from) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The country that CountryActivity would have saved. */
    protected static void chooseCountry(int id, String name) {
        Countries c = new Countries();
        c.setId(id);
        c.setName(name);
        c.setImg("x.png");
        new SharedPreference(app()).saveCountry(c);
        GlobalVar.countries = c;
    }

    /** The seeded customer, stored as LoginActivity stores it. */
    protected static void signIn() {
        Customer c = new Customer();
        c.setId(1);
        c.setActive(1);
        c.setName("أحمد");
        c.setUsername("ahmad");
        c.setEmail("ahmad@example.com");
        c.setPassword("1234");
        c.setPhone("0790000000");
        c.setAddress("عمان");
        c.setBalance(5);
        new SharedPreference(app()).saveCustomer(c);
        GlobalVar.customer = c;
    }

    /** The titles that a list of list_row_category_line rows shows. */
    protected static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The rows of a list of ads (AdsCustomAdapter), bound as the list binds them. */
    @SuppressWarnings("unchecked")
    protected static List<View> adRows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0 bound directly, so rows exist even
            // where the RecyclerView laid none out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    protected static List<String> adTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : adRows(list)) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** The fragment that MainActivity (or AccountActivity) shows in a frame, once it has a view. */
    protected static View shown(AppCompatActivity activity, int frame) {
        View[] view = new View[1];
        waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(frame);
            // The fragment can be found before its view exists, so both must be present before the
            // view is returned.
            return f != null && (view[0] = f.getView()) != null;
        });
        return view[0];
    }

    /** An item of the action bar's menu, as the user taps it. */
    protected static MenuItem menuItem(AppCompatActivity activity, int id) {
        // The toolbar is found by appcompat's action_bar id, and its menu holds the items the
        // activity inflated.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(id);
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dialog's click handler, and anything it posts, run before the
        // test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return app().getString(id);
    }
}
