/*
 * Renders the subcategory tree of GlobalVar.category as nested vertical LinearLayouts. The whole
 * tree is built up front, with every child block hidden. A row that has children toggles its block
 * open and closed. A leaf row writes its Category into the static category fields of
 * AddAdsActivity and UpdateAdsActivity and then goes back, so the calling screen reads the choice
 * from those fields. If GlobalVar.category still holds its empty default list, the screen shows
 * nothing.
 */
package com.valnetia.almenwal.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.Category;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.util.Util;

import java.util.ArrayList;

public class chooseCategoryActivity2 extends AppCompatActivity {

    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category2);
        getSupportActionBar().setTitle(getString(R.string.chooseCategory));
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Logs the number of top-level subcategories about to be drawn.
        Log.e("bbchooseCategory", "" + GlobalVar.category.getSubCategories().size());
        mainLayout.addView(expandable(GlobalVar.category.getSubCategories(), 0));


    }

    // Builds a nested, collapsible list of categories; leaf rows select the category.
    private LinearLayout expandable(final ArrayList<Category> list, final int level) {

        // Recurses once per nesting depth and returns one vertical container that holds, for each
        // category, its row followed by its hidden child block.
        LinearLayout mainLiner = new LinearLayout(this);
        mainLiner.setOrientation(LinearLayout.VERTICAL);

        for (final Category cat : list) {
            LinearLayout liner = new LinearLayout(this);
            liner.setOrientation(LinearLayout.HORIZONTAL);
            liner.setBackgroundResource(R.drawable.border);
            // Indentation grows by 60 px per depth on both sides; at level 2 the padding is 120 px
            // left and right, with 25 px top and bottom.
            liner.setPadding(level * 60, 25, level * 60, 25);
            buildlistRow(cat, liner, this);
            final ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            // Inserted at index 0 so the arrow comes before the icon and title that buildlistRow
            // already added.
            liner.addView(iv, 0);
            mainLiner.addView(liner);
            // The child block is built eagerly and added directly after its row, so expanding it
            // shows the children right under their parent.
            if (cat.getSubCategories().size() > 0) {

                final LinearLayout subLayout = expandable(cat.getSubCategories(), level + 1);
                mainLiner.addView(subLayout);
                subLayout.setVisibility(View.GONE);
                liner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The block's visibility is the only expand state; the arrow icon is
                        // swapped to match it.
                        if (subLayout.getVisibility() == View.GONE) {
                            subLayout.setVisibility(View.VISIBLE);
                            iv.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                        } else {
                            subLayout.setVisibility(View.GONE);
                            iv.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                        }
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles line up with
                // sibling rows that do have arrows.
                iv.setVisibility(View.INVISIBLE);
                liner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both editing screens receive the selection, so whichever screen opened
                        // this chooser finds it when it resumes.
                        AddAdsActivity.category = cat;
                        UpdateAdsActivity.category = cat;
                        onBackPressed();
                    }
                });
            }

        }

        return mainLiner;
    }

    /**
     * Adds a 100x100 px icon loaded by Picasso from Util.imageurlCat plus the category's icon
     * name, with R.drawable.def shown while loading and on error. It then adds the title in black
     * text.
     */
    private void buildlistRow(Category cat, LinearLayout liner, Context context) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                100, 100));
        Picasso.with(context).load(Util.imageurlCat + cat.getIcone())
                .placeholder(R.drawable.def)
                .error(R.drawable.def)
                .into(iv);
        liner.addView(iv);
        TextView t = new TextView(context);
        t.setText(cat.getTitle());
        t.setPadding(10, 10, 10, 10);
        t.setTextColor(Color.parseColor("#000000"));
        liner.addView(t);

    }
}
