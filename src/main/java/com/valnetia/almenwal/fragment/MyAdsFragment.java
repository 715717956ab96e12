/*
 * Shows the logged-in customer's ads as rows of a table, with a delete button on each row and
 * tap-to-edit. onCreateView shows the progress bar and starts a worker thread. The worker loads
 * the ads into the shared `ads` object through getCustomerAds, then posts fillTable and hides the
 * bar on the UI thread, so the table is built only after loading returns. A confirmed delete runs
 * on another worker thread and removes that ad's row only when the delete reports success.
 */
package com.valnetia.almenwal.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.activities.UpdateAdsActivity;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MyAdsFragment extends Fragment {
    /**
     * One instance is shared by the loader thread, which fills it through getCustomerAds, by
     * fillTable, which reads getAdsList, and by every row's delete handler, which calls delete on
     * it.
     */
    Ads ads = new Ads();
    /**
     * fillTable keeps the child at index 0 and replaces all the others, so the layout's first
     * child survives every refill.
     */
    TableLayout table;
    ProgressBar progressBar;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public MyAdsFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the arguments bundle rather than fields, so the framework can
     * restore them when it re-creates the fragment; onCreate copies them back into mParam1 and
     * mParam2.
     */
    public static MyAdsFragment newInstance(String param1, String param2) {
        MyAdsFragment fragment = new MyAdsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance; the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v=inflater.inflate(R.layout.fragment_my_ads, container, false);
        progressBar=v.findViewById(R.id.progressBar);
        table = v.findViewById(R.id.talab_table);
        // getCustomerAds runs on this worker thread so the UI thread is not blocked. The UI work
        // is posted only after it returns.
        Runnable runnable = new Runnable() {
            public void run() {

                ads.getCustomerAds(getContext(), GlobalVar.customer.getId());

                try {
                    // View changes must happen on the UI thread. If the fragment is detached,
                    // getActivity() returns null, the exception is caught and printed, and the
                    // table is never filled.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            fillTable();
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        // Shown before the thread starts; the posted runnable hides it once the table is built.
        progressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread(runnable);
        t.start();
        return v;
    }

    private void fillTable() {
        // Removes children from index 1 to the end: with 4 children it removes 3, leaving only
        // index 0.
        table.removeViews(1,table.getChildCount()-1);
        int i = 0;
        for (final Ads tal : ads.getAdsList()) {
            i++;
            final TableRow row=new TableRow(getContext());
            // i is incremented before the test, so the 2nd, 4th, 6th… rows get the grey background
            // and the first row keeps the default.
            if(i%2==0)
            row.setBackgroundColor(Color.parseColor("#cfcfcf"));
            // lp is shared by the cell layout, the row and the three text views. Its weight of 1.0
            // splits the width equally among the texts, while the delete button's weight 0 keeps
            // it at its wrapped size.
            TableRow.LayoutParams lp=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT,(float)1.0);
            LinearLayout btnLay=new LinearLayout(getContext());
            btnLay.setLayoutParams(lp);
row.setLayoutParams(lp);
row.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            TextView t = new TextView(getContext());
            // Long titles are cut to 50 characters: a 60-character title shows only characters 0
            // to 49.
            if (tal.getTitle().length() > 50)
                t.setText(tal.getTitle().substring(0, 50));
            else
                t.setText(tal.getTitle());
            t.setTextSize(14);
            t.setPadding(20,20,20,20);
            t.setLayoutParams(lp);
            t.setTextColor(Color.parseColor("#000000"));
            t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btnLay.addView(t);

            TextView t1 = new TextView(getContext());
            // The price string is capped at 50 characters the same way as the title.
            if (tal.getPrice_str().length() > 50)
                t1.setText(tal.getPrice_str().substring(0, 50));
            else
                t1.setText(tal.getPrice_str());
            t1.setTextSize(14);
            t1.setPadding(20,20,20,20);
            t1.setLayoutParams(lp);
            t1.setTextColor(Color.parseColor("#000000"));
            t1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btnLay.addView(t1);

            TextView t2 = new TextView(getContext());
            t2.setText(tal.getCreate_date());
            t2.setTextSize(14);
            t2.setPadding(20,20,20,20);
            t2.setLayoutParams(lp);
            t2.setTextColor(Color.parseColor("#000000"));
            t2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btnLay.addView(t2);
            ImageButton del = new ImageButton(getContext());
            del.setImageResource(R.drawable.ic_delete_forever_black_24dp);
            del.setBackgroundResource(R.drawable.button_style);
            del.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,(float)0.0));
            del.setPadding(10,10,10,10);
            // Only the dialog's positive button starts the deletion; the negative button has a
            // null listener and just dismisses.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.delete_confermatio)
                            .setMessage(R.string.delete_confermatio_message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The request carries the deleteAd flag and this row's ad id
                                    // converted to a string.
                                    final Map<String, String> params = new HashMap<String, String>();
                                    params.put("deleteAd", "1");
                                    params.put("id", ""+tal.getId());
                                    final ProgressDialog progressDialog = Util.showProgressDialog(getContext(), getString(R.string.loading));
                                    // The worker keeps this activity, as getActivity() is null once the user has left.
                                    final Activity activity = getActivity();

                                    Runnable run=new Runnable() {
                                        @Override
                                        public void run() {
                                            // The delete runs on the worker thread. The captured
                                            // row is removed only when the delete returns true. On
                                            // failure the table is unchanged, and the progress
                                            // dialog is hidden in both cases.
                                            final boolean res=ads.delete(activity,params);
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                        // Result is True
                                                        if (res) {

                                                            Toast.makeText(activity,activity.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                                                            table.removeView(row);
                                                            } else {

                                                            // The failure message is a fixed literal rather than
                                                            // a string resource.
                                                            Toast.makeText(activity,"عذرا هناك خطا في الارسال يرجى المحاولة من جديد",Toast.LENGTH_SHORT).show();
                                                        }
                                                    Util.hideProgressDialog(progressDialog);
                                                }
                                            });

                                        }
                                    };

                                    Thread t=new Thread(run);
                                    t.start();
                                }})
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });
            btnLay.addView(del);
            // Tapping anywhere on the row opens UpdateAdsActivity with this ad passed as a
            // Serializable under the key "ads".
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent i=new Intent(getContext(),
                            UpdateAdsActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("ads", tal);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
            // btnLay holds all four cells, so each row has a single child.
            row.addView(btnLay);
            table.addView(row);


        }
    }

    /**
     * Forwards the uri to the listener, and does nothing while none is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback a host can implement to receive onButtonPressed's uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
