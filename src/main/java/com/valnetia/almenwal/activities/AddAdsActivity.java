/*
 * Form for posting a new ad with a category and one to three photos. Photos from the camera or
 * gallery are compressed to JPEG at quality 50 and stored in imageArrByte under a running key,
 * each shown as a thumbnail with an X that removes it. The map goes into the instance state and
 * onCreate rebuilds the thumbnails from it. The category comes from the public static category
 * field and is shown in onResume. Submitting needs a logged-in customer: the fields are posted
 * first, and only a positive ad id from the server starts a second request that uploads the
 * images, lowers the local balance and returns to MainActivity.
 */
package com.valnetia.almenwal.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;
import com.valnetia.almenwal.util.Utility;
import com.valnetia.almenwal.util.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AddAdsActivity extends AppCompatActivity {
    private EditText title, description, price_str, phone, url;
    private TextView imgCount;
    private LinearLayout categoryLayout, imgLyaout;
    /**
     * Static, so it outlives this activity instance; onResume, validate and addAdsFun all read it,
     * and nothing here clears it after a post.
     */
    public static Category category;
    /**
     * REQUEST_CAMERA and SELECT_FILE are the request codes matched in onActivityResult; i is the
     * next key for imageArrByte and only grows, so a deleted image's key is not handed out again
     * by this instance.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, imageindex = 0, i = 0;
    /**
     * Carries the latest compressed JPEG from the result handler to addToImgeTable, which stores
     * this field rather than the Bitmap.
     */
    private byte[] imagebytesArray;

    /**
     * Maps each image key to its JPEG bytes; the map size is the n/3 count and imageTake caps it
     * at 3. A HashMap is Serializable, so it can go straight into the Bundle.
     */
    private HashMap<Integer, byte[]> imageArrByte = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ads);
        getSupportActionBar().setTitle(getString(R.string.addAds));
        init();
        // Runs only when the activity is re-created: the empty map is replaced by the saved one
        // and a thumbnail is rebuilt for each entry.
        if (savedInstanceState != null) {
            Log.e("image count1 : ", "" + imageArrByte.size());
            imageArrByte = (HashMap) savedInstanceState.getSerializable("imageArrByte");
            Log.e("image count2 : ", "" + imageArrByte.size());
            for (Map.Entry<Integer, byte[]> entry : imageArrByte.entrySet()) {
                byte[] q = entry.getValue();
                // keep the saved key so deleting removes this image and new images don't overwrite it
                final int indexDel = entry.getKey();
                // Example: saved keys 0 and 2 leave i at 3, so the next added image gets key 3.
                i = Math.max(i, indexDel + 1);
                final RelativeLayout rel = new RelativeLayout(this);
                ImageView iv = new ImageView(this);
                // The preview is decoded again from the stored JPEG bytes and stretched to 450x500
                // without filtering.
                iv.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(q, 0, q.length), 450, 500, false));
                imgCount.setText(imageArrByte.size() + "/3");
                TextView del = new TextView(this);
                del.setBackgroundColor(Color.parseColor("#FFFFFF"));
                del.setText("X");
                del.setTextColor(Color.parseColor("#FF0000"));
                del.setBackgroundResource(R.drawable.border);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgLyaout.removeView(rel);
                        imageArrByte.remove(indexDel);
                        imgCount.setText(imageArrByte.size() + "/3");
                    }
                });
                rel.setPadding(30, 0, 30, 0);
                rel.addView(iv);
                rel.addView(del);

                imgLyaout.addView(rel);
            }
        }
    }

    private void init() {
        title = (EditText) findViewById(R.id.title);
        description = (EditText) findViewById(R.id.description);
        price_str = (EditText) findViewById(R.id.price);
        phone = (EditText) findViewById(R.id.phone);
        url = (EditText) findViewById(R.id.url);
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        title.requestFocus();
        imgCount = (TextView) findViewById(R.id.imgCount);
        imgLyaout = (LinearLayout) findViewById(R.id.imgLyaout);
    }

    /**
     * The category picked on the opened screen appears here when this activity resumes, through
     * onResume.
     */
    public void categoryFun(View view) {
        startActivity(new Intent(this, chooseCategoryActivity2.class));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole map, bytes included, so onCreate can rebuild every thumbnail.
        outState.putSerializable("imageArrByte", imageArrByte);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.e("image count1 : ", "" + imageArrByte.size());
        // Reads the same "imageArrByte" key written in onSaveInstanceState, replacing the current
        // map before super runs.
        imageArrByte = (HashMap) savedInstanceState.getSerializable("imageArrByte");
        Log.e("image count2 : ", "" + imageArrByte.size());
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        // Runs on every resume so a newly picked category shows; clearing the layout first keeps a
        // single label.
        if (category != null) {
            categoryLayout.removeAllViews();
            TextView t = new TextView(this);
            t.setText(category.getTitle());
            t.setBackgroundResource(R.drawable.border);
            t.setTextColor(Color.parseColor("#000000"));
            t.setPadding(10, 10, 10, 10);
            categoryLayout.addView(t);
        }
        super.onResume();
    }


    public void imageTake(View view) {
        // Taps are ignored once three images are held.
        if (imageArrByte.size() < 3)
            selectImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Continues the action picked before the permission prompt, using userChoosenTask;
                // a denied or empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                break;
        }
    }

    /**
     * Remembers the dialog choice so onRequestPermissionsResult can carry it out after a
     * permission prompt.
     */
    private String userChoosenTask;

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddAdsActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When this returns false nothing starts here, and the chosen action is left to
                // onRequestPermissionsResult.
                boolean result = Utility.checkPermission(AddAdsActivity.this);
                Log.e("dialo choos", "" + items[item].toString());
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Log.e("galleryIntent", "1");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        Log.e("galleryIntent", "2");
    }

    private void cameraIntent() {
        // No output URI is given, so the camera app returns only a small bitmap in the "data"
        // extra, which onCaptureImageResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The compressed bytes are what gets uploaded; the Bitmap itself is used only for the
        // preview.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        imagebytesArray = bytes.toByteArray();
        addToImgeTable(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                // Loads the full image from the content URI; on IOException a toast shows and bm
                // stays null.
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.errorTryAgin, Toast.LENGTH_SHORT).show();
            }
        }
        // Nothing is added when there was no data or the load failed.
        if (bm == null)
            return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        imagebytesArray = bytes.toByteArray();

        addToImgeTable(bm);
    }

    /**
     * Must run right after imagebytesArray is set. The key is captured before i is incremented so
     * the X removes exactly this entry; for example, the first image gets key 0 and i becomes 1.
     */
    private void addToImgeTable(Bitmap bm) {
        imageArrByte.put(i, imagebytesArray);
        final int indexDel = i;
        i++;

        final RelativeLayout rel = new RelativeLayout(this);
        ImageView iv = new ImageView(this);
        // This preview is scaled to 450x500 with filtering.
        iv.setImageBitmap(Bitmap.createScaledBitmap(bm, 450, 500, true));
        imgCount.setText(imageArrByte.size() + "/3");
        TextView del = new TextView(this);
        del.setBackgroundColor(Color.parseColor("#FFFFFF"));
        del.setText("X");
        del.setTextColor(Color.parseColor("#FF0000"));
        del.setBackgroundResource(R.drawable.border);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgLyaout.removeView(rel);
                // Removing by key frees a slot, so imageTake allows another image, and the count
                // text is refreshed.
                imageArrByte.remove(indexDel);
                imgCount.setText(imageArrByte.size() + "/3");
            }
        });
        rel.setPadding(30, 0, 30, 0);
        rel.addView(iv);
        rel.addView(del);

        imgLyaout.addView(rel);

    }

    public void addAdsFun(View view) {
        // Without a logged-in customer, the login screen opens instead.
        if (GlobalVar.customer != null) {
            if (validate()) {
                final JSONArray images = new JSONArray();
                int i = 0;
                final Map<String, VolleyMultipartRequest.DataPart> dataPartparams = new HashMap<>();
                // HashMap values come in no fixed key order, and parts are named images0, images1
                // and so on in iteration order; for example, keys 0 and 2 left after deleting 1
                // still become images0 and images1.
                Collection<byte[]> imageArr = imageArrByte.values();
                for (byte[] q : imageArr) {
                    // The file name is the current milliseconds plus the loop index, so names
                    // within one submit differ even inside the same millisecond.
                    long imagename = System.currentTimeMillis() + i;
                    dataPartparams.put("images" + i, new VolleyMultipartRequest.DataPart(imagename + ".jpeg", q));

                    i++;
                }
                Log.e("bbResult", images.length() + ":" + images.toString());

                final Map<String, String> params = new HashMap<>();
                params.put("lang", getString(R.string.app_lang));
                // GlobalVar.countries must be set here; validate checks only category and images.
                params.put("country", "" + GlobalVar.countries.getId());
                params.put("customerId", "" + GlobalVar.customer.getId());
                params.put("categoryId", "" + category.getId());
                params.put("title", "" + title.getText().toString());
                params.put("description", "" + description.getText().toString());
                params.put("url", "" + url.getText().toString());
                params.put("phone", "" + phone.getText().toString());
                params.put("price_str", "" + price_str.getText().toString());
                params.put("addAd", "1");

                final ProgressDialog progressDialog = Util.showProgressDialog(this, getString(R.string.loading));
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        final Ads ads = new Ads();
                        // Blocking request on a worker thread; a result above zero is taken as the
                        // new ad's id.
                        final int res = ads.addAd(AddAdsActivity.this, params);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (res > 0) {
                                    final Map<String, String> params2 = new HashMap<>();
                                    // The image request points to the ad just created through
                                    // uploadAdsImage.
                                    params2.put("uploadAdsImage", "" + res);

                                    Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            Ads ads = new Ads();
                                            // Images are uploaded in a separate request, and only
                                            // after the ad exists.
                                            final boolean res = ads.addAdsImage(AddAdsActivity.this, params2, dataPartparams);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (res) {
                                                        Toast.makeText(getApplicationContext(), R.string.added_successfully, Toast.LENGTH_SHORT).show();
                                                        // The local balance drops by one and is saved
                                                        // through SharedPreference; no balance is read back
                                                        // from the server here.
                                                        GlobalVar.customer.setBalance(GlobalVar.customer.getBalance() - 1);
                                                        SharedPreference sharedPreference = new SharedPreference(AddAdsActivity.this);
                                                        sharedPreference.saveCustomer(GlobalVar.customer);
                                                        Intent i = new Intent(AddAdsActivity.this, MainActivity.class);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(i);
                                                        finish();
                                                    } else
                                                        Toast.makeText(getApplicationContext(), R.string.errorTryAgin, Toast.LENGTH_SHORT).show();
                                                    // The dialog is hidden on both outcomes of the image
                                                    // upload; when the first request fails it is hidden
                                                    // at the else branch below.
                                                    Util.hideProgressDialog(progressDialog);
                                                }
                                            });
                                        }
                                    };
                                    Thread t = new Thread(run);
                                    t.start();

                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.errorTryAgin, Toast.LENGTH_SHORT).show();
                                    Util.hideProgressDialog(progressDialog);
                                }
                            }
                        });
                    }
                };
                Thread t = new Thread(run);
                t.start();

            }
        } else
            startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Checks the category first, then that at least one image is held, and shows only the first
     * failing message; the text fields are not checked.
     */
    private boolean validate() {
        boolean res = true;
        if (category == null) {
            res = false;
            Toast.makeText(getApplicationContext(), R.string.chooseCategory, Toast.LENGTH_SHORT).show();
        } else if (imageArrByte.size() < 1) {
            res = false;
            Toast.makeText(getApplicationContext(), R.string.addImage, Toast.LENGTH_SHORT).show();
        }
        return res;
    }

}
