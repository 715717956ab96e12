/*
 * Shows one level of the category tree as rows and moves down the tree on tap. When the category
 * has no children yet, they are fetched on a worker thread before the rows are built; otherwise
 * the rows are built at once. Each tap swaps the frame to the next screen and pushes a copy of
 * this screen onto MainActivity's stack.
 */
package com.valnetia.almenwal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.activities.MainActivity;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.Util;

/**
 * The children of the "category" argument (the root, GlobalVar.category, without one). A category
 * with children opens a HomeFragment for it, a leaf its ads; MainActivity's stack leads back here.
 */
public class HomeFragment extends Fragment {
    private Category category;
    private LinearLayout mainLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_choose_category2, container, false);
        mainLayout = v.findViewById(R.id.mainLayout);
        category = getArguments() == null ? GlobalVar.category : (Category) getArguments().getSerializable("category");
        // only the root can be empty: it is emptied whenever the country changes
        if (category.getSubCategories().isEmpty()) {
            final Context context = getContext();
            final String lang = getString(R.string.app_lang);
            Runnable run = new Runnable() {
                public void run() {
                    // getAll fills the category's children in place, so the next HomeFragment
                    // built on the same object finds them and skips this load.
                    category.getAll(context, lang);
                    try {
                        // If the fragment is detached by now, getActivity returns null, the call
                        // ends in the catch and no rows are added.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                fillList(inflater);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(run).start();
        } else {
            fillList(inflater);
        }
        return v;
    }

    private void fillList(LayoutInflater inflater) {
        for (final Category cat : category.getSubCategories()) {
            View row = row(inflater, mainLayout, cat.getTitle(), Util.imageurlCat + cat.getIcone());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(cat);
                }
            });
        }
    }

    private void open(Category cat) {
        // A leaf gets an AdsFragment whose bundle has no search key, so it lists that category's
        // ads.
        Fragment fragment = cat.getSubCategories().size() > 0 ? new HomeFragment() : new AdsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", cat);
        fragment.setArguments(bundle);
        // A new fragment built from the same arguments is pushed, not this one. For the root the
        // arguments are null, so going back shows the root again.
        HomeFragment back = new HomeFragment();
        back.setArguments(getArguments());
        ((MainActivity) getActivity()).addTostack(back);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Adds a list_row_category_line row with the title and the image to the layout.
     */
    static View row(LayoutInflater inflater, LinearLayout layout, String title, String imageUrl) {
        // The row is inflated with attachToRoot set to false and added explicitly below, so the
        // caller gets the row itself rather than the layout.
        View row = inflater.inflate(R.layout.list_row_category_line, layout, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        Picasso.with(inflater.getContext()).load(imageUrl)
                .placeholder(R.drawable.def)
                .error(R.drawable.def)
                .into((ImageView) row.findViewById(R.id.img));
        layout.addView(row);
        return row;
    }
}
