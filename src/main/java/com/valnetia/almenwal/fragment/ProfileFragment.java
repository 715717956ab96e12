/*
 * Shows the logged-in customer's profile in editable fields filled from GlobalVar.customer. The
 * update button checks the fields, then sends them on a worker thread. On success the new Customer
 * becomes the global customer, is saved through SharedPreference, and MainActivity is started. A
 * separate link opens the password screen.
 */
package com.valnetia.almenwal.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetia.almenwal.R;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.activities.UpdatePasswordActivity;
import com.valnetia.almenwal.classes.Customer;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled in onCreateView; validate and the update worker read their text later.
     */
    private EditText email,name,phone,address;
    private TextView update_password;
    private Button update;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {
        // Required empty public constructor
    }


    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_profile, container, false);
        email=v.findViewById(R.id.reg_email);
        // GlobalVar.customer must already be set when the view is created, since every field reads
        // from it.
        email.setText(GlobalVar.customer.getEmail());
        name=v.findViewById(R.id.name);
        name.setText(GlobalVar.customer.getName());
        phone=v.findViewById(R.id.phone);
        phone.setText(GlobalVar.customer.getPhone());
        address=v.findViewById(R.id.address);
        address.setText(GlobalVar.customer.getAddress());
        update=v.findViewById(R.id.updateBTN);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFun();
            }
        });
        update_password=v.findViewById(R.id.update_password);
        update_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdatePasswordActivity.class));

            }
        });
        return v;
    }

    /**
     * Nothing is sent unless validate passes; validate has already moved focus to a failing field.
     */
    private void updateFun() {

        if(validate()){
            // This new instance, not the old global one, is passed to customerFUN and becomes
            // GlobalVar.customer and the saved customer on success.
            final Customer customer=new Customer();
            final ProgressDialog progressDialog2 = Util.showProgressDialog(getContext(), getString(R.string.loading));
            // The worker keeps this activity, as getActivity() is null once the user has left.
            final Activity activity = getActivity();
            Runnable run=new Runnable() {
                @Override
                public void run() {
                    // customerId and username come from the current global customer, and the other
                    // four values from the form fields, read on the worker thread.
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("update", "1");
                    params.put("customerId", "" + GlobalVar.customer.getId());
                    params.put("username", "" + GlobalVar.customer.getUsername());
                    params.put("name",name.getText().toString());
                    params.put("phone", phone.getText().toString());
                    params.put("address", address.getText().toString());
                    params.put("email",email.getText().toString() );

                    // The activity captured before the thread started is used for the call and for
                    // posting back, because getActivity() may be null by now.
                    final boolean res=customer.customerFUN(activity,params);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // On success the toast, global swap, save and MainActivity start all
                            // happen. On failure only an error toast shows and the stored customer
                            // is untouched. The dialog closes either way.
                            if (res) {

                                // store the logged in customer
                                Toast.makeText(activity, R.string.update_successfully,Toast.LENGTH_SHORT).show();
                                GlobalVar.customer=customer;
                                SharedPreference sharedPreference=new SharedPreference(activity);
                                sharedPreference.saveCustomer(customer);
                                activity.startActivity(new Intent(activity,
                                        MainActivity.class));

                            } else {
                                Toast.makeText(activity,activity.getString(R.string.errorTryAgin),Toast.LENGTH_SHORT).show();
                            }
                            Util.hideProgressDialog(progressDialog2);
                        }
                    });

                }
            };
            Thread t=new Thread(run);
            t.start();
        }

    }

    /**
     * All three checks run without stopping early, so the last failing one keeps the focus: if the
     * email and the name both fail, the name field ends up focused. An email of 6 characters fails
     * and one of 7 passes. The address is never checked.
     */
    private boolean validate() {
        boolean res=true;
        if(email.getText().toString().length()<7){
            res=false;
            email.requestFocus();
        }
        if(phone.getText().toString().length()<1){
            res=false;
            phone.requestFocus();
        }
        if(name.getText().toString().length()<1){
            res=false;
            name.requestFocus();
        }
        return res;
    }


    /**
     * Calls the listener only when one is set.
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
