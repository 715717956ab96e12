/*
 * Main screen. It hosts tab fragments in R.id.frame under a bottom navigation bar, with an options
 * menu for the country flag, logout and search. The static CURRENT_TAG picks what getHomeFragment
 * builds, and loadHomeFragment swaps it in through a Handler post, using the tag map entry both as
 * the toolbar title and as the fragment tag. Fragments pushed with addTostack are popped by later
 * home loads and back presses instead of building a new HomeFragment, and any bottom-bar selection
 * clears them. A search submit replaces the frame with an AdsFragment and sets CURRENT_TAG to 15,
 * so back returns to home.
 */
package com.valnetia.almenwal.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import com.squareup.picasso.Picasso;
import com.valnetia.almenwal.R;
import com.valnetia.almenwal.classes.GlobalVar;
import com.valnetia.almenwal.fragment.AdsFragment;
import com.valnetia.almenwal.fragment.HomeFragment;
import com.valnetia.almenwal.fragment.NewestFragment;
import com.valnetia.almenwal.fragment.OfferFragment;
import com.valnetia.almenwal.util.BottomNavigationViewHelper;
import com.valnetia.almenwal.util.SharedPreference;
import com.valnetia.almenwal.util.Util;

import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends AppCompatActivity {
    // index of the selected tab: 0 home, 1 newest, 2 offer, 15 search
    public static int CURRENT_TAG = 0;
    /**
     * Set only in onCreateOptionsMenu. It is null until a menu is inflated, which is why
     * changeCountry and onResume check it.
     */
    private Menu mainMenu;
    private BottomNavigationView bottomNavigationView;
    private Handler mHandler;
    // toolbar titles / fragment tags for each tab index
    private HashMap<Integer, String> tag = new HashMap();
    /**
     * Fragments queued by addTostack. The top one is shown by the next home load or back press,
     * and every bottom-bar selection empties the stack.
     */
    public  Stack<Fragment>stackFragment=new Stack<>() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mHandler = new Handler();
        SharedPreference spref = new SharedPreference(this);
        // The customer saved at login is restored into the global before the menu and onResume
        // check it.
        GlobalVar.customer = spref.getCustomer();
        // The menu is not created yet at this point, so mainMenu is null and this call does
        // nothing. The first flag is set in onCreateOptionsMenu.
        changeCountry();
        init();
    }

    private void init() {
        tag.put(0, getString(R.string.home));
        tag.put(1, getString(R.string.newest));
        tag.put(2, getString(R.string.offer));

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        //clear the bottomNavigation view Animation
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);

        // listener to bottom navigation view item click
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Queued fragments are dropped first. loadHomeFragment then reloads only if no
                // fragment carrying that tab's tag is attached, so re-tapping the current tab
                // changes nothing.
                stackFragment.clear();
                switch (item.getItemId()) {

                    case R.id.menu_home:
                        CURRENT_TAG = 0;
                        loadHomeFragment();
                        break;
                    case R.id.menu_newest:
                        CURRENT_TAG = 1;
                        loadHomeFragment();
                        break;
                    case R.id.menu_offer:
                        CURRENT_TAG = 2;
                        loadHomeFragment();
                        break;

                    case R.id.menu_addAds:
                        // These two items open separate activities and leave CURRENT_TAG
                        // unchanged.
                        startActivity(new Intent(MainActivity.this, AddAdsActivity.class));
                        break;
                    case R.id.menu_profile:
                        startActivity(new Intent(MainActivity.this, AccountActivity.class));
                        break;
                    default:
                        break;
                }
                // Returning true marks the tapped item as selected in the bar, including the
                // add-ad and profile items.
                return true;
            }
        });
    }

    /***
     * Loads the fragment of the current tab, unless it is already shown
     * and no fragment is waiting on the stack.
     */
    private void loadHomeFragment() {

        // set toolbar title for the current tag
        setToolbarTitle();

        // Example: on home with the home fragment attached and an empty stack, nothing is posted.
        // After addTostack has pushed one fragment, the size is 1, so the posted runnable pops it
        // and replaces the frame with it.
        if (getSupportFragmentManager().findFragmentByTag(tag.get(CURRENT_TAG)) == null || stackFragment.size()!=0) {
            // the fragment is loaded through a runnable with a cross fade effect
            Runnable mPendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // update the main content by replacing fragments
                    Fragment fragment = getHomeFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.frame, fragment, tag.get(CURRENT_TAG));
                    // commitAllowingStateLoss lets the posted swap run even if the activity state
                    // was saved in between. The cost is that this transaction can be lost when the
                    // state is restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            };

            // If mPendingRunnable is not null, then add to the message queue
            if (mPendingRunnable != null) {
                // Posting defers the swap to a later message on the main thread rather than doing
                // it inside the caller.
                mHandler.post(mPendingRunnable);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setToolbarTitle() {
        try {
            // For index 15 the map has no entry, so the title is set to null. The catch swallows
            // the failure when there is no action bar.
            getSupportActionBar().setTitle(tag.get(CURRENT_TAG));

        } catch (Exception e) {

        }
    }

    private Fragment getHomeFragment() {

        switch (CURRENT_TAG) {


            case 0:

                // Popping shows each pushed fragment once. With a stack of A then B, back shows B,
                // then A, and the next back exits.
                if(stackFragment.size()>0){
                 return    stackFragment.pop();
                }else {
                    Bundle bundle = new Bundle();
                    // Only the home tab receives GlobalVar.category, as a Serializable "category"
                    // argument.
                    bundle.putSerializable("category", GlobalVar.category);
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    return homeFragment;
                }


            case 1:

                return new NewestFragment();


            case 2:

                return new OfferFragment();

            // Any other index gets a HomeFragment with no arguments.
            default:
                return new HomeFragment();

        }
    }

    @Override
    public void onBackPressed() {
        // if not Home, navigate to first nav menu item on back pressed
        if (CURRENT_TAG != 0) {
            CURRENT_TAG = 0;
            loadHomeFragment();
            bottomNavigationView.setSelectedItemId(R.id.menu_home);
        }
        // else if first item is selected but not shown show it
        //after click back navigate top frament
        else if (stackFragment.size() > 0) {
            loadHomeFragment();

        } else {
            // Else app will exit
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setSelectedItemId runs the navigation listener, which clears stackFragment. So home is
        // re-selected only when the stack is empty, to keep queued fragments.
        if (CURRENT_TAG == 0) {

            if (stackFragment.size() == 0) {
                bottomNavigationView.setSelectedItemId(R.id.menu_home);
            }
        } else if (CURRENT_TAG == 1) {

            bottomNavigationView.setSelectedItemId(R.id.menu_newest);
        }  else if (CURRENT_TAG == 2) {

            bottomNavigationView.setSelectedItemId(R.id.menu_offer);
        }
        // Logout visibility follows GlobalVar.customer when the user comes back from the login or
        // account screens.
        if (mainMenu != null) {
            if (GlobalVar.customer == null) {
                mainMenu.findItem(R.id.menu_logout).setVisible(false);
            } else {
                mainMenu.findItem(R.id.menu_logout).setVisible(true);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        mainMenu = menu;
        // mainMenu was just assigned, so in practice only the country check decides here.
        if (GlobalVar.countries != null && mainMenu != null) {
            final ImageView iv = new ImageView(this);
            Picasso.with(this).load(Util.imageurlcountry + GlobalVar.countries.getImg())
                    .placeholder(R.drawable.def)
                    .error(R.drawable.def)
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon is replaced again once the flag has downloaded, on
                                    // the UI thread.
                                    mainMenu.findItem(R.id.menu_country).setIcon(iv.getDrawable());
                                    Log.e("oncreatSuccess","");
                                }
                            });

                        }

                        @Override
                        public void onError() {

                        }
                    });

            // This sets whatever the view holds right now: the placeholder or an already cached
            // image.
            mainMenu.findItem(R.id.menu_country).setIcon(iv.getDrawable());
        }
        if (GlobalVar.customer == null) {
            menu.findItem(R.id.menu_logout).setVisible(false);
        }
        // Search
        // Initialize the search manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Search view code
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(this.getComponentName())
        );


        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final MenuItem searchMenuItem = mainMenu.findItem(R.id.menu_search);
                // Expanding the action view opens the search field when the collapsed view is
                // tapped.
                searchMenuItem.expandActionView();
                view.requestFocus();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle bundle = new Bundle();
                // The "search" flag and the query are handed to AdsFragment as arguments.
                bundle.putInt("search",1);
                bundle.putString("query", query);
                Log.e("searchQuery",query);
                AdsFragment fragment = new AdsFragment();
                fragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // The search result goes straight into the frame under the tag "searchFragment",
                // which is not in the tag map. stackFragment is left as it is.
                fragmentTransaction.replace(R.id.frame, fragment, "searchFragment");
                fragmentTransaction.commitAllowingStateLoss();
                getSupportActionBar().setTitle("بحث");
                // With index 15, onBackPressed treats the screen as not home and returns to the
                // home tab, and onResume matches none of its branches, so the bar stays as it is.
                MainActivity.CURRENT_TAG=15;
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_logout) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.logout_confermatio))
                    .setMessage(getString(R.string.logout_confermatio_message))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Context context = MainActivity.this;
                            GlobalVar.logout(context);
                            // The logout item is hidden at once. onResume keeps it hidden while
                            // GlobalVar.customer is null.
                            item.setVisible(false);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();


        } else if (item.getItemId() == R.id.menu_country) {
            startActivity(new Intent(this, CountryActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the flag icon for the current country. It does nothing until the menu exists, and
     * only the asynchronous callback sets the icon here.
     */
    public void changeCountry() {
        if (GlobalVar.countries != null && mainMenu != null) {
            final ImageView iv = new ImageView(this);
            Picasso.with(this).load(Util.imageurlcountry + GlobalVar.countries.getImg())
                    .placeholder(R.drawable.def)
                    .error(R.drawable.def)
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainMenu.findItem(R.id.menu_country).setIcon(iv.getDrawable());
                                    Log.e("changeCountrySuccess","");
                                }
                            });
                        }

                        @Override
                        public void onError() {

                        }
                    });


        }
    }

    /**
     * The fragment is only queued here, not shown. The next home load or back press pops and
     * displays it.
     */
    public  void addTostack(final Fragment fragment){
        stackFragment.push(fragment);
        Log.e("number:",""+ stackFragment.size());
    }
}
