/*
 * Sets up the home layout with a drawer whose menu and header change the screen shown in
 * content_frame, and builds the shared location helpers that other screens read. onCreate wires
 * the menu button, the drawer items and the punch button, and loads two location settings from
 * preferences before it builds the helpers. On first creation only, it shows About Us or Login
 * according to the saved login flag. Every screen change goes through showFragment. A back press
 * folds the unfoldable view first, then closes the drawer, and only then runs the default.
 */
package com.midafen.making.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.google.android.material.navigation.NavigationView;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Fragments.Fragment_About_US;
import com.midafen.making.Fragments.Fragment_Category_Product;
import com.midafen.making.Fragments.Fragment_Contact_Us;
import com.midafen.making.Fragments.Fragment_Cultivation_Charts;
import com.midafen.making.Fragments.Fragment_Documents;
import com.midafen.making.Fragments.Fragment_Edit_Farmer;
import com.midafen.making.Fragments.Fragment_Expense_Master;
import com.midafen.making.Fragments.Fragment_Gallery;
import com.midafen.making.Fragments.Fragment_Login;
import com.midafen.making.Fragments.Fragment_Pin_Location;
import com.midafen.utils.GPSTracker;
import com.midafen.utils.GetLocationUsingGoogleApi;

/**
 * The host of every screen: the app bar, the drawer and content_frame, where the picked screen
 * goes. It holds the statics the screens share.
 */
public class Act_Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Minutes in the background after which Class_Global.getOnResumeBackground reopens this
     * activity.
     */
    public static int timeoutMinutes = 5;
    /**
     * Read by onBackPressed, which checks it for null before folding it back.
     */
    public static UnfoldableView unfoldableView;
    /**
     * Built in onCreate and read by other screens, for example by Fragment_Farmer_Registration
     * when it needs a position for a new farmer; it stays null until this activity has been
     * created.
     */
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
    public static GPSTracker gpsTracker;

    /**
     * Opened by the menu button and closed after every drawer pick, including the punch button.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        // Kept in Class_Global so code outside this activity can reach the app bar.
        Class_Global.ll_appbar = findViewById(R.id.ll_appbar);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // Each of the two location settings keeps its current static value as the default when no
        // entry is stored, and both are set before the helpers below are built.
        SharedPreferences prefs = getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = prefs.getInt("minLocationRadius", GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS);
        GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = prefs.getInt("minLocationCheckCount", GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT);
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        gpsTracker = new GPSTracker(this);

        // The label is chosen once, here: an isAttend of true shows OUT PUNCH, while false or
        // missing shows IN PUNCH. It does not change while this activity lives.
        TextView tv_in_out = navigationView.getHeaderView(0).findViewById(R.id.tv_in_out);
        tv_in_out.setText(prefs.getBoolean("isAttend", false) ? "OUT PUNCH" : "IN PUNCH");
        tv_in_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Dealers screen makes the punch, IN or OUT as its isAttend says.
                Fragment fragment = new Fragment_Pin_Location();
                Bundle args = new Bundle();
                // punch=true marks that the screen was opened from the punch button; the Dealers
                // menu item opens the same fragment with no arguments.
                args.putBoolean("punch", true);
                fragment.setArguments(args);
                showFragment(fragment);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Runs only on first creation, because after recreation the fragment manager restores the
        // screen in content_frame and a replace here would drop it. A saved is_login of exactly
        // "yes" opens About Us; any other or missing value opens Login.
        if (savedInstanceState == null) {
            showFragment("yes".equals(prefs.getString("is_login", "")) ? new Fragment_About_US() : new Fragment_Login());
        }
    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever is in content_frame without adding to the back stack, so back does not
        // return to the screen that was replaced.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_products) {
            fragment = new Fragment_Category_Product();
        } else if (id == R.id.nav_gallery || id == R.id.nav_certificates) {
            fragment = new Fragment_Gallery();
            Bundle args = new Bundle();
            // Gallery and Certificates share one fragment, told apart by the type argument:
            // "gallery" or "certificate".
            args.putString("type", id == R.id.nav_gallery ? "gallery" : "certificate");
            fragment.setArguments(args);
        } else if (id == R.id.nav_charts) {
            fragment = new Fragment_Cultivation_Charts();
        } else if (id == R.id.nav_contact) {
            fragment = new Fragment_Contact_Us();
        } else if (id == R.id.nav_documents) {
            fragment = new Fragment_Documents();
        } else if (id == R.id.nav_expense) {
            fragment = new Fragment_Expense_Master();
        } else if (id == R.id.nav_farmers) {
            fragment = new Fragment_Edit_Farmer();
        } else if (id == R.id.nav_dealers) {
            fragment = new Fragment_Pin_Location();
        } else if (id == R.id.nav_login) {
            fragment = new Fragment_Login();
        } else {
            // Any item not matched above shows About Us.
            fragment = new Fragment_About_US();
        }
        showFragment(fragment);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first folds a view that is shown and unfolded. Only when there is none does it
        // close an open drawer, and only after that does the default back run.
        if (unfoldableView != null && unfoldableView.isShown() && unfoldableView.isUnfolded()) {
            unfoldableView.foldBack();
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
