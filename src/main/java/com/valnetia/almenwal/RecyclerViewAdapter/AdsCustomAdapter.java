/*
 * Binds a list of ads to grid rows inflated from list_row_ads, showing each ad's title, price text
 * and main image. Tapping a row opens the ad in AdsActivity, with the whole Ads object passed as
 * the serializable "ads" extra. The adapter keeps the caller's list by reference and reads its
 * size live, so the list must not change unless the adapter is notified.
 */
package com.valnetia.almenwal.RecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.activities.AdsActivity;
import com.valnetia.almenwal.classes.Ads;
import com.valnetia.almenwal.util.Util;

import java.util.ArrayList;

/**
 * Ads with their image, title and price; tapping one opens it in AdsActivity.
 */
public class AdsCustomAdapter extends RecyclerView.Adapter<AdsCustomAdapter.ViewHolder> {

    private final ArrayList<Ads> list;
    private final Context context;

    public AdsCustomAdapter(ArrayList<Ads> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Ads ads = list.get(position);
        holder.title.setText(ads.getTitle());
        holder.price_str.setText(ads.getPrice_str());
        // The image URL is the ad's file name appended to Util.imageurlAds. The same def drawable
        // shows while the image loads and when the load fails.
        Picasso.with(context).load(Util.imageurlAds + ads.getImg())
                .placeholder(R.drawable.def)
                .error(R.drawable.def)
                .into(holder.img);
        // The listener is set again on every bind, so a recycled row opens the ad it now shows and
        // not the one it was first created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The extra carries the full object, so its key words and extra images travel with
                // it.
                bundle.putSerializable("ads", ads);
                Intent i = new Intent(context, AdsActivity.class);
                i.putExtras(bundle);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title, price_str;

        ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.title);
            price_str = (TextView) v.findViewById(R.id.price_str);
        }
    }
}
