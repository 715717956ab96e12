package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.valnetia.almenwal.activities.AdsActivity;
import com.valnetia.almenwal.activities.CountryActivity;
import com.valnetia.almenwal.activities.LuncherActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.GlobalVar;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsTheMasterAdAndSkipsToTheCountries() {
        LuncherActivity launcher = start(LuncherActivity.class);
        View buttons = launcher.findViewById(R.id.btnLayout);
        waitUntil(() -> buttons.getVisibility() == View.VISIBLE);

        launcher.findViewById(R.id.img).performClick();
        Ads ad = (Ads) nextIntent(launcher).getSerializableExtra("ads");
        assertEquals("سيارة تويوتا ٢٠١٥", ad.getTitle());

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        launcher.findViewById(R.id.call).performClick();
        Intent call = nextIntent(launcher);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07900000100", call.getDataString());

        launcher.findViewById(R.id.skip).performClick();
        next(launcher, CountryActivity.class);
        assertEquals(2, GlobalVar.countriesList.size());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void skipGoesToTheMainScreenWhenACountryIsSaved() {
        chooseCountry(1, "الأردن");
        LuncherActivity launcher = start(LuncherActivity.class);
        launcher.findViewById(R.id.skip).performClick();
        next(launcher, MainActivity.class);
    }
}
