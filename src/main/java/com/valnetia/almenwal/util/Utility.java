/*
 * Two static permission helpers: one starts a phone call once the call permission is in place, the
 * other checks read access to external storage and asks for it when missing.
 */
package com.valnetia.almenwal.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {
    // AddAdsActivity.onRequestPermissionsResult answers this code
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Dials the number once the CALL_PHONE permission is granted; otherwise Util asks for it.
     */
    public static void makeCall(Context context, String phone) {
        if (Util.checkCALL_PHONEPermission(context)) {
            // ACTION_CALL starts the call directly, without the dialer waiting for the user to
            // confirm.
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * Whether the app may read images; when it may not, it asks for the permission.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context must be an Activity or this cast throws. The request is asynchronous, so
        // false here only means the user's answer arrives later in the activity's result callback.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }
}
