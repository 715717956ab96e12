package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Runs the app in Robolectric against a fresh stand-in server for each test, on one port that the
 * almenwal.server setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected static StubServer server;

    @Before
    public void freshState() throws Exception {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    /** Waits for the screen that the given one starts next, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    protected static Intent nextIntent(Activity from) {
        Intent[] intent = new Intent[1];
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
        c.setBalance(5);
        new SharedPreference(app()).saveCustomer(c);
        GlobalVar.customer = c;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return app().getString(id);
    }
}
