package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperTest extends AppTest {

    @Test
    public void instagramLinksOpenInTheAppInTheirUFormOrElseInTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.instagramIntent(activity, "https://instagram.com/abcdef");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://instagram.com/_u/abcdef", app.getDataString());
        assertEquals("com.instagram.android", app.getPackage());

        Util.instagramIntent(activity, "https://instagram.com/_u/abcdef");
        assertEquals("https://instagram.com/_u/abcdef", shadowOf(activity).getNextStartedActivity().getDataString());
        // a short name, with spaces around the link
        Util.instagramIntent(activity, " https://instagram.com/ab ");
        assertEquals("https://instagram.com/_u/ab", shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri link = Uri.parse("https://instagram.com/_u/abcdef");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), browser);
        shadowOf(app()).checkActivities(true);
        Util.instagramIntent(activity, "https://instagram.com/abcdef");
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, fallback.getData());
        assertNull(fallback.getPackage());
    }

    @Test
    public void theLanguageSettingIsStoredAndReadBack() {
        assertEquals("", SharedPreference.loadLanguageSettings(app()));
        SharedPreference.saveLanguageSettings(app(), "ar");
        assertEquals("ar", SharedPreference.loadLanguageSettings(app()));
    }
}
