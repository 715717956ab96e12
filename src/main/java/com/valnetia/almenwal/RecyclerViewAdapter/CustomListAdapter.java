/*
 * Shows countries as rows with a name and an image loaded by Picasso, and makes tapping a row
 * switch the app's current country. On tap, the chosen entry is saved through SharedPreference,
 * given the whole list, and stored in GlobalVar.countries. The GlobalVar.category subcategory list
 * is then emptied, MainActivity is started with CLEAR_TOP, and the hosting Activity finishes.
 */
package com.valnetia.almenwal.RecyclerViewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.classes.Countries;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;

import java.util.ArrayList;

/**
 * Backed by the same ArrayList it was given; the field keeps that reference so positions resolve
 * against it in getView and in the click handler.
 */
public class CustomListAdapter extends ArrayAdapter<Countries> {

    /**
     * Kept as an Activity, not a plain Context, because rows are inflated with its LayoutInflater
     * and the click handler calls finish() on it.
     */
    private final Activity context;
    private ArrayList<Countries> list;

    public CustomListAdapter(Activity context, ArrayList<Countries> list) {
        super(context, R.layout.list_row_category_line, list);
        this.context = context;
        this.list = list;

    }


    /**
     * Always inflates a new row and leaves the passed-in view unused, so each row gets its own
     * listener bound to its final position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_row_category_line, null, true);
        LinearLayout liner = (LinearLayout) rowView.findViewById(R.id.liner);
        liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference sharedPreference=new SharedPreference(context);
                sharedPreference.saveCountry(list.get(position));
                list.get(position).setCountriesList(list);
                GlobalVar.countries=list.get(position);
                // GlobalVar.category must already be set; subcategories gathered under the
                // previous country are dropped.
                GlobalVar.category.getSubCategories().clear();
                Intent i=new Intent(context,MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are removed and it receives this intent; finish() then removes this screen as
                // well.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                context.finish();

            }
        });
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        txtTitle.setText(list.get(position).getName());
        // The URL is the Util.imageurlcountry prefix plus the entry's img value; the def drawable
        // shows while loading and when the load fails.
        Picasso.with(context).load(Util.imageurlcountry + list.get(position).getImg())
                .placeholder(R.drawable.def)
                .error(R.drawable.def)
                .into(imageView);


        return rowView;
    }


}
