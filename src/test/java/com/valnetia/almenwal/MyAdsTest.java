package com.valnetia.almenwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valnetia.almenwal.activities.AccountActivity;
import com.valnetia.almenwal.activities.AddAdsActivity;
import com.valnetia.almenwal.activities.LoginActivity;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.activities.UpdateAdsActivity;
import com.valnetia.almenwal.activities.chooseCategoryActivity2;
import com.valnetia.almenwal.classes.GlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MyAdsTest extends AppTest {

    private static TableLayout myAds(AccountActivity account) {
        TableLayout table = shown(account, R.id.myAdsFrame).findViewById(R.id.talab_table);
        waitUntil(() -> table.getChildCount() == 3);
        return table;
    }

    /** The main screen, once its home tab has loaded the category tree. */
    private static MainActivity mainScreen() {
        chooseCountry(1, "الأردن");
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> GlobalVar.category.getSubCategories().size() == 2);
        return main;
    }

    /** Picks the leaf category at the given row of chooseCategoryActivity2's top level. */
    private static void pickCategory(Activity from, int row) {
        chooseCategoryActivity2 choose = next(from, chooseCategoryActivity2.class);
        ViewGroup rows = (ViewGroup) ((ViewGroup) choose.findViewById(R.id.mainLayout)).getChildAt(0);
        rows.getChildAt(row).performClick();
    }

    @Test
    public void deletingAnAdAsksFirstThenRemovesItsRow() {
        signIn();
        AccountActivity account = start(AccountActivity.class);
        TableLayout table = myAds(account);
        ViewGroup cells = (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        assertEquals("سيارة تويوتا ٢٠١٥", ((TextView) cells.getChildAt(0)).getText().toString());
        cells.getChildAt(3).performClick();
        assertEquals(4, server.ads.size());
        confirm();
        waitUntil(() -> table.getChildCount() == 2);
        assertEquals(3, server.ads.size());
        assertFalse(server.ads.stream().anyMatch(a -> a.get("id").equals(100)));
    }

    @Test
    public void aDeleteFinishesAfterTheUserHasLeft() {
        signIn();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        ViewGroup cells = (ViewGroup) ((ViewGroup) myAds(account.get()).getChildAt(1)).getChildAt(0);
        cells.getChildAt(3).performClick();
        confirm();
        account.pause().stop().destroy();
        waitUntil(() -> string(R.string.delete_successfully).equals(toast()));
        assertEquals(3, server.ads.size());
    }

    @Test
    public void editingAnAdSavesItsFieldsAndNewCategory() {
        signIn();
        MainActivity main = mainScreen();
        main.findViewById(R.id.menu_profile).performClick();
        AccountActivity account = next(main, AccountActivity.class);
        myAds(account).getChildAt(2).performClick();
        UpdateAdsActivity update = next(account, UpdateAdsActivity.class);
        assertEquals("إطارات جديدة", ((EditText) update.findViewById(R.id.title)).getText().toString());
        type(update, R.id.title, "إطارات مستعملة");
        update.findViewById(R.id.categoryLayout).performClick();
        pickCategory(update, 2);
        update.findViewById(R.id.saveBTN).performClick();
        next(update, AccountActivity.class);
        Map<String, Object> ad = server.ads.get(1);
        assertEquals("إطارات مستعملة", ad.get("title"));
        assertEquals(2, ad.get("categoryId"));
        assertEquals("200 دينار", ad.get("price_str"));
    }

    @Test
    public void signedOutPostingAnAdGoesToLogin() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.menu_addAds).performClick();
        AddAdsActivity add = next(main, AddAdsActivity.class);
        add.findViewById(R.id.addBTN).performClick();
        next(add, LoginActivity.class);
    }

    @Test
    public void postingAnAdUploadsItsImageAndSpendsOneOfTheBalance() {
        signIn();
        MainActivity main = mainScreen();
        main.findViewById(R.id.menu_addAds).performClick();
        AddAdsActivity add = next(main, AddAdsActivity.class);
        add.findViewById(R.id.addBTN).performClick();
        assertEquals(string(R.string.chooseCategory), toast());

        add.findViewById(R.id.categoryLayout).performClick();
        pickCategory(add, 2);
        add.findViewById(R.id.addBTN).performClick();
        assertEquals(string(R.string.addImage), toast());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.imageBTN).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Intent camera = nextIntent(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("1/3", ((TextView) add.findViewById(R.id.imgCount)).getText().toString());

        type(add, R.id.title, "دراجة هوائية");
        type(add, R.id.price, "50 دينار");
        add.findViewById(R.id.addBTN).performClick();
        next(add, MainActivity.class);
        Map<String, Object> ad = server.ads.get(4);
        assertEquals("دراجة هوائية", ad.get("title"));
        assertEquals(2, ad.get("categoryId"));
        assertTrue(server.images.containsKey("ad/" + ad.get("img")));
        assertEquals(4, server.customers.get(0).get("balance"));
        assertEquals(4, GlobalVar.customer.getBalance());
    }
}
