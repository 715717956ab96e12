/*
 * Wraps Volley networking, the server URLs and a few UI helpers. Each instance runs one request at
 * a time. A vooly* method clears getResult and the matching result field, then enqueues a request
 * on the app-wide queue. Its listener later stores the response and sets getResult, and a
 * background thread can block in waitForResult() before reading JSONObjectResult, JSONArrayResult
 * or Stringresult. On network-type failures, most methods re-enqueue the same request object while
 * the instance's loop counter is below 3. The static helpers check connectivity, show dialogs,
 * request the phone-call permission, look up colors by name and open links in the Instagram app.
 */
package com.valnetia.almenwal.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valnetia.almenwal.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Used only as the initial timeout of the multipart upload's retry policy.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Passed to requestPermissions, so the Activity's onRequestPermissionsResult receives this
     * code for the phone-call request.
     */
    public static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    // the system property almenwal.server points the app at another server
    public static final String server = System.getProperty("almenwal.server", "https://www.classifieds.example/");
    /**
     * Every request URL is this base with fileName appended as given, so a GET caller can put a
     * query string in fileName.
     */
    public String url = server + "app/php/";


    /**
     * An ad's id is appended to this to form the link to that ad's page.
     */
    public static String adsurl = server + "single-ad.php?id=";

    /**
     * Image file names are appended to this folder or to one of the three subfolders below.
     */
    public static String imageurl = server + "app/images/";
    public static String imageurlAds = imageurl + "ad/";
    public static String imageurlcountry = imageurl + "country/";
    public static String imageurlCat = imageurl + "category/";
    public static int companyID = 26;
    /**
     * These three result fields are set by the success listeners, which Volley runs on the main
     * thread. Only the field that matches the last request started is meaningful, and only once
     * getResult is true.
     */
    public JSONObject JSONObjectResult;
    public JSONArray JSONArrayResult;
    public String Stringresult;
    /**
     * Each vooly* method sets this false when it starts. Only success listeners set it true, and
     * waitForResult polls it.
     */
    public Boolean getResult = false;
    /**
     * Requests are kept in fields so that the error listeners can re-add the same object. Each new
     * call replaces the field, so a retry resends the most recent request of that kind.
     */
    private JsonArrayRequest jsonArrayRequest;
    private JsonObjectRequest jsonObjReq;
    private StringRequest postRequest;
    /**
     * Counts re-enqueues across all requests on this instance. At 3, further network errors show a
     * toast instead of retrying. Nothing here sets it back to 0, and a successful array GET sets
     * it to 4, which is above the limit.
     */
    public int loop = 0;

    // one queue for the whole app, so its worker threads start only once
    private static RequestQueue sharedQueue;

    public Util() {
    }

    /**
     * Built from the application context, so the queue holds no Activity. Synchronized so that two
     * threads calling this for the first time cannot create two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }


    /**
     * GETs url + fileName and expects a JSON array, which Volley parses. On success the array goes
     * to JSONArrayResult, and loop is set to 4. Unlike the POST variants, this method does not
     * check connectivity first.
     */
    public void voolyGetJsonArrayRequest(final Context mContext, final String fileName) {
        getResult = false;
        JSONArrayResult = null;
        final RequestQueue requestQueue = getRequestQueue(mContext);
        jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url + fileName,
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e("bbbvoolyGetConnresponce", fileName);
                        Log.e("bbbvoolyGetConnresponce", response.toString());
                        JSONArrayResult = response;
                        getResult = true;
                        loop = 4;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only timeouts, missing connections and other network errors are retried.
                    // Server and parse errors are just logged, and getResult stays false.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                        if (loop < 3) {
                            requestQueue.add(jsonArrayRequest);
                            loop++;
                        } else {
                            Toast.makeText(mContext, R.string.networkErrorTryAgin, Toast.LENGTH_SHORT).show();
                        }
                    }


                    Log.e("bbbonErrorResponse", "" + error.getMessage());
                    Log.e("bbbonErrorResponse", error.toString());
                } catch (Exception ex) {
                }
            }
        });
        requestQueue.add(jsonArrayRequest);

    }


    /**
     * Sends params as a form POST and keeps the trimmed body in Stringresult. If no connection is
     * available, it shows the error dialog and sends nothing. It clears JSONObjectResult, not
     * Stringresult, so read Stringresult only after getResult becomes true.
     */
    public void voolyPOSTStringRequest(final Context mContext, final String fileName, final Map<String, String> params) {

        final RequestQueue requestQueue = getRequestQueue(mContext);

        getResult = false;
        JSONObjectResult = null;

        if (isConnectionAvailable(mContext)) {

            postRequest = new StringRequest(Request.Method.POST,
                    url + fileName,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.e("bbbvoolyGetConnresponce", fileName);
                            Log.e("bbbvoolyGetConnresponce", response.toString());
                            // Trimming strips surrounding whitespace and newlines, so callers can
                            // compare the body with exact words.
                            Stringresult = response.trim();
                            getResult = true;

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                            if (loop < 3) {
                                requestQueue.add(postRequest);
                                loop++;
                            } else {
                                Toast.makeText(mContext, R.string.networkErrorTryAgin, Toast.LENGTH_SHORT).show();
                            }
                        }

                        Log.e("bbbonErrorResponse", "" + error.getMessage());
                        Log.e("bbbonErrorResponse", error.toString());
                    } catch (Exception ex) {
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    return params;
                }
            };

            requestQueue.add(postRequest);
        } else {
            showErrorMsg(mContext, mContext.getString(R.string.networkErrorTryAgin),mContext.getString(R.string.networkErrorTryAgin));
        }

    }


    /**
     * Uploads a multipart POST by handing params through getParams and the data parts through
     * getByteData. Failures are only logged. This method never re-enqueues; any retrying comes
     * from the DefaultRetryPolicy set below. As in the other POST methods, nothing is sent when no
     * connection is available.
     */
    public void voolyPOSTStringRequestforUpload(final Context mContext, final String fileName, final Map<String, String> params, final Map<String, VolleyMultipartRequest.DataPart> dataPartparams) {

        getResult = false;
        JSONObjectResult = null;

        if (isConnectionAvailable(mContext)) {

            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url + fileName,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {

                            // new String(byte[]) decodes the raw body with the platform's default
                            // charset.
                            Stringresult = new String(response.data);

                            Log.e("bbbvoolyGetConnresponce", url + fileName);
                            Log.e("bbbvoolyGetConnresponce", Stringresult);
                            getResult = true;
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e("bbbonErrorResponse", "" + error.getMessage());
                            Log.e("bbbonErrorResponse", error.toString());
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {

                    return dataPartparams;
                }
            };

            // Sets a 50-second initial timeout and keeps Volley's default retry count and backoff
            // multiplier.
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = getRequestQueue(mContext);
            requestQueue.add(volleyMultipartRequest);
        } else {
            showErrorMsg(mContext, mContext.getString(R.string.networkErrorTryAgin),mContext.getString(R.string.networkErrorTryAgin));
        }
    }


    /**
     * POSTs params and parses the reply as a JSON array. There is no connectivity check before
     * sending.
     */
    public void voolyPOSTJsonArrayRequest(final Context mContext, final String fileName, final Map<String, String> params) {

        getResult = false;
        JSONArrayResult = null;

        final RequestQueue requestQueue = getRequestQueue(mContext);

        postRequest = new StringRequest(Request.Method.POST,
                url + fileName,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Logs the URL followed by the params map's toString(), to show in one
                        // line what was sent.
                        Log.e("bbbvoolyGetConnresponce", url + fileName + "?" + params.toString());
                        Log.e("bbbvoolyGetConnresponce", response.toString());


                        try {
                            // If the body is not a JSON array, JSONArrayResult stays null but
                            // getResult still becomes true, so callers must check for null.
                            JSONArrayResult = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getResult = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                        if (loop < 3) {
                            requestQueue.add(postRequest);
                            loop++;
                        } else {
                            Toast.makeText(mContext, R.string.networkErrorTryAgin, Toast.LENGTH_SHORT).show();
                        }
                    }

                    Log.e("bbbonErrorResponse", "" + error.getMessage());
                    Log.e("bbbonErrorResponse", error.toString());
                } catch (Exception ex) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };

        requestQueue.add(postRequest);


    }


    /**
     * GETs a JSON object, which Volley parses, into JSONObjectResult. There is no connectivity
     * check before sending.
     */
    public void voolyGetJsonObjectRequest(final Context mContext, final String fileName) {

        final RequestQueue requestQueue = getRequestQueue(mContext);

        getResult = false;
        JSONObjectResult = null;

        jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url + fileName,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("bbbvoolyGetConnresponce", fileName);
                        Log.e("bbbvoolyGetConnresponce", response.toString());
                        JSONObjectResult = response;
                        getResult = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                        if (loop < 3) {
                            requestQueue.add(jsonObjReq);
                            loop++;
                        } else {
                            Toast.makeText(mContext, R.string.networkErrorTryAgin, Toast.LENGTH_SHORT).show();
                        }
                    }


                    Log.e("bbbonErrorResponse", "" + error.getMessage());
                    Log.e("bbbonErrorResponse", error.toString());
                } catch (Exception ex) {
                }
            }
        });


        requestQueue.add(jsonObjReq);

    }


    /**
     * POSTs params and parses the reply as a JSON object. It shows the error dialog instead of
     * sending when no connection is available.
     */
    public void voolyPOSTJsonObjectRequest(final Context mContext, final String fileName, final Map<String, String> params) {

        final RequestQueue requestQueue = getRequestQueue(mContext);

        getResult = false;
        JSONObjectResult = null;

        if (isConnectionAvailable(mContext)) {

            postRequest = new StringRequest(Request.Method.POST,
                    url + fileName,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.e("bbbvoolyGetConnresponce", fileName);
                            Log.e("bbbvoolyGetConnresponce", response);
                            try {
                                // On a parse failure JSONObjectResult stays null while getResult
                                // still becomes true, so a null result after waiting means the
                                // body was not a JSON object.
                                JSONObjectResult = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getResult = true;

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                            if (loop < 3) {
                                requestQueue.add(postRequest);
                                loop++;
                            } else {
                                Toast.makeText(mContext, R.string.networkErrorTryAgin, Toast.LENGTH_SHORT).show();
                            }
                        }

                        Log.e("bbbonErrorResponse", "" + error.getMessage());
                        Log.e("bbbonErrorResponse", error.toString());
                    } catch (Exception ex) {
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    return params;
                }
            };

            requestQueue.add(postRequest);

        } else {
            showErrorMsg(mContext, mContext.getString(R.string.networkErrorTryAgin),mContext.getString(R.string.networkErrorTryAgin));
        }

    }


    /**
     * Blocks the calling thread, checking once a second, until the request has answered; so it
     * must not run on the UI thread.
     */
    public void waitForResult() {
        // A result is noticed up to one second after it arrives. An interrupt is only printed, and
        // the loop carries on, so interrupting the thread does not end the wait.
        while (!getResult) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true only when the active network reports connected, connected-or-connecting and
     * available together. A null manager or no active network gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }


    /**
     * The OK button has a null listener, so tapping it just dismisses the dialog.
     */
    public static void showErrorMsg(Context cntxt, String title, String msg) {
        new AlertDialog.Builder(cntxt)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton("موافق", null)
                .show();
    }


    /**
     * Below API 23 this returns true at once, because permissions are granted at install time.
     * Otherwise it returns true only when CALL_PHONE is already granted. When it is not granted,
     * it returns false and starts a request, either directly or through a rationale dialog. The
     * outcome arrives later with MAKE_CALL_PERMISSION_REQUEST_CODE. The context must be an
     * Activity because of the casts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkCALL_PHONEPermission(final Context context) {

        boolean callPhonePermission = true;

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                callPhonePermission = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                    // Show an explanation to the user *asynchronously*
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("CALL PHONE permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        }
        return callPhonePermission;

    }


    /**
     * The dialog is shown at once. Keep the returned reference and pass it to hideProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Context activity, String msg) {
        ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage(msg);
        pDialog.show();
        return pDialog;
    }


    /**
     * Accepts null, so callers can hide a dialog that was never shown.
     */
    public static void hideProgressDialog(ProgressDialog pDialog) {
        if (pDialog != null)
            pDialog.dismiss();
    }


    /**
     * Resolves a color resource by name at runtime. getIdentifier returns 0 when the package has
     * no color with that name.
     */
    public static int getcolorId(Context context, String colorName) {
        return context.getResources().getIdentifier("color/" + colorName, null, context.getPackageName());
    }



    public static boolean validateInstagram() {
        boolean inst = true;

        return inst;

    }

    /**
     * First targets the Instagram app's package. If that app is missing, startActivity throws
     * ActivityNotFoundException, and the same URI is opened with a plain VIEW intent that any
     * handler can take.
     */
    public static void instagramIntent(Context context, String instagramUrl) {

        String tmpIns = instagramUrl.trim();
        Log.e("instagramURL1",instagramUrl);
        // Rewrite profile links to the "_u/" form so the Instagram app opens them
        if(tmpIns.startsWith("https://instagram.com/") && !tmpIns.startsWith("_u/", 22)){
            instagramUrl = tmpIns.substring(0,22) + "_u/" + tmpIns.substring(22);
        }
        Log.e("instagramURLfinal", instagramUrl);

        Uri uri = Uri.parse(instagramUrl);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException anfe) {
            // The fallback uses the possibly rewritten URL, just without the package restriction.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(instagramUrl)));
        }


    }

}
