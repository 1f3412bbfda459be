/*
 * Lets the user search farmers by name through a remote call and open an edit or remark screen for
 * a chosen row. Typing in the name field is debounced by a two-second Timer. getFarmerList then
 * posts user_id and the trimmed text, stores the returned list and shows it through
 * RecycleFarmerAdapter. The add button and each row's actions check isAttend, read from shared
 * preferences when the view is created: if it is set they put another fragment into content_frame
 * with a back-stack entry, and if not they show an IN punch prompt. getLocation fills latitude and
 * longitude from the GetLocationUsingGoogleApi held statically by Act_Home, and the remark screen
 * needs both to be non-zero.
 */
package com.midafen.making.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.model.FarmerDetails;
import com.midafen.model.GlobalRetroResponse;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.GetLocationUsingGoogleApi;
import com.midafen.utils.MyRetrofit;
import com.midafen.utils.My_AutoCompleteTextView;
import com.midafen.utils.RetrofitAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Edit_Farmer extends Fragment {
    /**
     * Root view inflated in onCreateView; init finds every child view through it, so init has to
     * run after inflation.
     */
    private View myview;
    String user_id;
    /**
     * These values and isAttend are read once per onCreateView, so a change to the preferences
     * while this view exists is only seen after the view is built again.
     */
    String user_name, is_login;
    SharedPreferences prefs;
    TextView tvShowFarmerLabel;
    RetrofitAPI retrofitAPI;


    Class_ConnectionDetector cd;
    My_AutoCompleteTextView atvFarmerName;
    TextView btnAddFarmer;
    ImageView imgRefresh;

    /**
     * Reassigned to the list from each successful response rather than filled in place, so an
     * adapter built earlier may still hold the previous list object.
     */
    private ArrayList<FarmerDetails> arrayListFarmer = new ArrayList<>();
    /**
     * Filled only by performSearch, which rebuilds it from arrayListFarmer on each call.
     */
    ArrayList<FarmerDetails> arrayListFarmerFiltered = new ArrayList<>();

    RecycleFarmerAdapter farmerAdapter;
    RecyclerView recyclerView;
    /**
     * Both stay 0.0 until a fix is read; the remark action treats a zero in either one as having
     * no location.
     */
    double latitude, longitude;
    /**
     * Passed to enableGps as the request code when the add button needs GPS switched on.
     */
    public static final int REQUEST_ID = 222;
    boolean isAttend;
    /**
     * Shared by the text watcher, its timer task and the refresh button; it holds the last trimmed
     * text, not a value captured per search.
     */
    String strSearchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Set to true when IN is chosen on any punch prompt, and to false when the add button goes on
     * to registration.
     */
    boolean callAddInOutFunction = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        myview = inflater.inflate(R.layout.xml_edti_farmer, container, false);
        prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getString("is_login", "");
        isAttend = prefs.getBoolean("isAttend", false);

        // Fetches a location before the views exist; init tries again when online, so a helper
        // created here has a second chance to have a fix.
        getLocation();
        init();

        return myview;
    }


    public void init() {
        // Connection checks gate the debounced search, the refresh button and the second location
        // attempt.
        cd = new Class_ConnectionDetector(getActivity());
        // MyRetrofit's lenient Gson accepts loosely formed JSON from the server, and it hands the
        // answers over on the main thread, where the callbacks touch the views.
        retrofitAPI = MyRetrofit.getRetrofitAPI();

        btnAddFarmer = myview.findViewById(R.id.btnAddFarmer);
        atvFarmerName = (My_AutoCompleteTextView) myview.findViewById(R.id.atvFarmerName);
        imgRefresh = myview.findViewById(R.id.imgRefresh);
        recyclerView = myview.findViewById(R.id.recycleFarmer);
        tvShowFarmerLabel = myview.findViewById(R.id.tvShowFarmerLabel);
        // The refresh icon stays hidden until a search has answered, and the label stays visible
        // until results are shown.
        imgRefresh.setVisibility(View.INVISIBLE);
        tvShowFarmerLabel.setVisibility(View.VISIBLE);
        // Row sizes do not change the RecyclerView's own size, so layout can skip re-measuring it
        // on adapter changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btnAddFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a punch-in recorded, registration opens only after the GPS and permission
                // checks in openPinLocationFragment.
                if (isAttend) {
                    callAddInOutFunction = false;
                    openPinLocationFragment(new Fragment_Farmer_Registration(), REQUEST_ID);

                } else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    callAddInOutFunction = true;
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:

                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // This prompt can be dismissed by tapping outside, while the row prompts below
                    // are built with setCancelable(false).
                    builder.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                            .setNegativeButton("Later", dialogClickListener).setCancelable(true).setTitle("Exit").show();
                }
            }
        });


        atvFarmerName.addTextChangedListener(new TextWatcher() {
            // Each edit cancels the pending timer and starts a new one, so only the last edit in a
            // burst searches. For example, typing "r", "a", "m" 500 ms apart sends one search for
            // "ram", 2000 ms after the "m".
            private Timer timer = new Timer();
            private final long DELAY = 2000; // 2 seconds in milliseconds
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    imgRefresh.setVisibility(View.INVISIBLE);
                    strSearchText = atvFarmerName.getText().toString().trim();

                    // A cancelled Timer cannot schedule again, which is why a new Timer is made
                    // before each schedule.
                    timer.cancel();
                    // A search needs at least two characters after trimming and a connection. For
                    // example, "a" or "  a " clears the list at once and sends nothing.
                    if (strSearchText.length() > 1 && cd.isConnectingToInternet()) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // TimerTask runs on the Timer's own thread, so the search and
                                    // all view changes are posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // strSearchText is read when the task runs, not when
                                            // it was scheduled, so it sees the latest stored text.
                                            if (!strSearchText.equals("")) {

                                                getFarmerList(strSearchText);
                                            } else {
                                                tvShowFarmerLabel.setVisibility(View.VISIBLE);
                                                hideKeyboard();
                                                recyclerView.setAdapter(null);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, DELAY);

                    } else {
                        tvShowFarmerLabel.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Repeats the last stored search under the same two-character and connection rule,
                // and also refreshes the location used by the remark action.
                if (strSearchText.length() > 1 && cd.isConnectingToInternet()) {
                    getLocation();
                    getFarmerList(strSearchText);

                } else {
                    tvShowFarmerLabel.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(null);
                }


            }
        });

        // The second location attempt only runs when a connection is present.
        if (cd.isConnectingToInternet()) {
            getLocation();
        }

    }


    /**
     * The progress dialog cannot be cancelled by the user, so the screen stays blocked until
     * onResponse or onFailure dismisses it.
     */
    public void getFarmerList(final String farmerName) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading Farmers Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        // The request carries the preference user_id, which is an empty string when the key was
        // never stored, along with the search text.
        hashMap.put("user_id", user_id);
        hashMap.put("farmerName", farmerName);

        retrofitAPI.getFramerList(hashMap).enqueue(new Callback<GlobalRetroResponse<FarmerDetails>>() {
            @Override
            public void onResponse(Call<GlobalRetroResponse<FarmerDetails>> call, Response<GlobalRetroResponse<FarmerDetails>> response) {
                // The screen was left before the answer: its dialog went with the activity.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                // The lists are emptied before parsing, so an unusable response leaves nothing
                // stale in them. The shown adapter holds the emptied list, so it is taken off
                // until a new one is set.
                arrayListFarmer.clear();
                arrayListFarmerFiltered.clear();
                recyclerView.setAdapter(null);
                try {
                    GlobalRetroResponse<FarmerDetails> model = response.body();
                    // A null body or a null list throws inside this try, and the catch shows the
                    // exception text, leaving the lists empty and the adapter removed.
                    arrayListFarmer=model.getModelArrayList();

                    boolean response1 = model.isResponse();
                    String message = model.getMessage();

                    // All three conditions must hold: a non-empty list, a true response flag and
                    // the exact message "Record Found". For example, a true flag with "Record
                    // Found" but zero farmers still shows "Farmer Not Available!".
                    if (arrayListFarmer.size() > 0 && response1 && message.equals("Record Found")) {
                        // The refresh icon is shown in both branches so the same text can be
                        // searched again.
                        imgRefresh.setVisibility(View.VISIBLE);
                        tvShowFarmerLabel.setVisibility(View.GONE);
                        hideKeyboard();
                        addAdapter(arrayListFarmer);
                    } else {
                        imgRefresh.setVisibility(View.VISIBLE);
                        tvShowFarmerLabel.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Farmer Not Available!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the views above ends here, after the
                    // dialog has already been dismissed.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GlobalRetroResponse<FarmerDetails>> call, Throwable t) {
                // Same guard as onResponse: once the activity is gone there is no dialog to
                // dismiss or toast to show.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The adapter keeps the given list object, so later changes to that list show up only after
     * another notify or a new adapter.
     */
    public void addAdapter(ArrayList<FarmerDetails> farmerDetailsList) {

        farmerAdapter = new RecycleFarmerAdapter(getActivity(), farmerDetailsList);
        recyclerView.setAdapter(farmerAdapter);
        farmerAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the row's subviews once per inflated row so binding does not look them up again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPinLocation;
        TextView tvFarmerName;
        LinearLayout llFarmerEdit, ll_add_remark;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPinLocation = itemView.findViewById(R.id.imgPinLocation);
            tvFarmerName = itemView.findViewById(R.id.tv_name);
            llFarmerEdit = itemView.findViewById(R.id.ll_edit);
            ll_add_remark = itemView.findViewById(R.id.ll_add_remark);
        }
    }

    /**
     * getCurrentFocus can return null when nothing has focus; the exception that follows is caught
     * and printed, and the keyboard stays as it is.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Farmer names are lowercased but the constraint is not, so callers need to pass it in
     * lowercase. For example, "Ram" never matches the name "Ram", while "ram" does. A null name
     * counts as "", which only an empty constraint matches, and an empty constraint matches every
     * farmer.
     */
    private void performSearch(String constraint) {
        if (arrayListFarmer != null) {
            arrayListFarmerFiltered.clear();
            for (int i = 0; i < arrayListFarmer.size(); i++) {
                String text = arrayListFarmer.get(i).getFld_farmer_name() != null ? arrayListFarmer.get(i).getFld_farmer_name().toLowerCase() : "";
                if (text.contains(constraint)) {
                    arrayListFarmerFiltered.add(arrayListFarmer.get(i));
                }
            }
        }
        // Both branches give the RecyclerView an adapter over the filtered list; an empty result
        // differs only by its toast.
        if (arrayListFarmerFiltered.size() == 0) {
            Toast.makeText(getActivity(), "No Farmer Found.!", Toast.LENGTH_SHORT).show();
            farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmerFiltered);
            recyclerView.setAdapter(farmerAdapter);

        } else {
            farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmerFiltered);
            recyclerView.setAdapter(farmerAdapter);
        }

    }

    /**
     * Builds rows from the list reference passed in; the fragment's search methods decide which
     * list is shown.
     */
    public class RecycleFarmerAdapter extends RecyclerView.Adapter<Fragment_Edit_Farmer.ViewHolder> {
        Context context;
        ArrayList<FarmerDetails> farmerDetailsList;

        RecycleFarmerAdapter(Context context, ArrayList<FarmerDetails> farmerDetailsList) {
            this.context = context;
            this.farmerDetailsList = farmerDetailsList;
        }

        @Override
        public Fragment_Edit_Farmer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xml_edit_farmer_row, parent, false);
            Fragment_Edit_Farmer.ViewHolder vh = new Fragment_Edit_Farmer.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(Fragment_Edit_Farmer.ViewHolder holder, final int position) {
            // Each row shows only the farmer's name; every other field is read when the edit
            // action is tapped.
            FarmerDetails farmerDetails = farmerDetailsList.get(position);
            holder.tvFarmerName.setText(farmerDetails.getFld_farmer_name());

            // The click reads the item at the bound position from the adapter's own list when
            // tapped, so it follows that list's contents at tap time.
            holder.llFarmerEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fld_farmer_id = farmerDetailsList.get(position).getFarmerId();
                    String fld_farmer_name = farmerDetailsList.get(position).getFld_farmer_name();
                    String fld_farmer_address = farmerDetailsList.get(position).getFld_address();
                    String fld_farmer_mobile = farmerDetailsList.get(position).getFld_mobile_no();
                    String fld_farmer_email = farmerDetailsList.get(position).getFld_email();
                    String fld_farmer_mobile2 = farmerDetailsList.get(position).getFld_mobile_no2();
                    String fld_farmer_state = farmerDetailsList.get(position).getState_id();
                    String fld_farmer_district = farmerDetailsList.get(position).getDist_id();
                    String fld_farmer_taluka = farmerDetailsList.get(position).getTaluka_id();
                    String fld_farmer_city = farmerDetailsList.get(position).getVillage();
                    String fld_crop_id = farmerDetailsList.get(position).getCrop_id();
                    String fld_acre = farmerDetailsList.get(position).getAcre();
                    String fldProduct_used = farmerDetailsList.get(position).getCurrent_product_used();
                    String fld_irrigation_id = farmerDetailsList.get(position).getIrrigation_id();
                    String fld_product_id = farmerDetailsList.get(position).getProduct_id();
                    String fld_category_id = farmerDetailsList.get(position).getFld_category_id();
                    String app_installed_notinstalled_Flag = farmerDetailsList.get(position).getApp_installed_notinstalled_Flag();

                    // The key names must match what Fragment_Farmer_Registration reads from its
                    // arguments. is_update set to "yes" is the only value here that does not come
                    // from the farmer record.
                    Bundle bundle = new Bundle();
                    bundle.putString("fld_farmer_id", fld_farmer_id);
                    bundle.putString("fld_farmer_name", fld_farmer_name);
                    bundle.putString("fld_farmer_address", fld_farmer_address);
                    bundle.putString("fld_farmer_mobile", fld_farmer_mobile);
                    bundle.putString("fld_farmer_mobile2", fld_farmer_mobile2);
                    bundle.putString("fld_farmer_email", fld_farmer_email);
                    bundle.putString("fld_farmer_state", fld_farmer_state);
                    bundle.putString("fld_farmer_district", fld_farmer_district);
                    bundle.putString("fld_farmer_taluka", fld_farmer_taluka);
                    bundle.putString("fld_farmer_city", fld_farmer_city);
                    bundle.putString("fld_crop_id", fld_crop_id);
                    bundle.putString("fld_acre", fld_acre);
                    bundle.putString("fld_product_id", fld_product_id);
                    bundle.putString("fld_product_used", fldProduct_used);
                    bundle.putString("fld_irrigation_id", fld_irrigation_id);
                    bundle.putString("fld_category_id", fld_category_id);
                    bundle.putString("app_installed_notinstalled_Flag", app_installed_notinstalled_Flag);
                    bundle.putString("is_update", "yes");
                    // replace removes this fragment's view; going back through the back stack
                    // rebuilds it through onCreateView, which reads the preferences again.
                    if (isAttend) {
                        Fragment_Farmer_Registration fragment = new Fragment_Farmer_Registration();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callAddInOutFunction = true;
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:

                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Unlike the add button's prompt, this one can only be closed through its
                        // buttons.
                        builder.setMessage("Currently You don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                                .setNegativeButton("Later", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                    }
                }
            });

            holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isAttend) {
                        // Both coordinates must be non-zero. A fix exactly on the equator or the
                        // prime meridian, for example latitude 0.0, is therefore treated like no
                        // fix and gets the GPS toast.
                        if (latitude != 0 && longitude != 0) {

                            // The remark screen gets the farmer id and the coordinates from the
                            // last getLocation call, not a fresh fix.
                            String farmer_id = farmerDetailsList.get(position).getFarmerId();
                            Bundle bundle = new Bundle();
                            bundle.putString("farmer_id", farmer_id);
                            bundle.putDouble("latitude", latitude);
                            bundle.putDouble("longitude", longitude);

                            Fragment_Add_Remark_Farmer fragment = new Fragment_Add_Remark_Farmer();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // add keeps this fragment and its list in place under the remark
                            // screen, unlike the replace used for editing.
                            transaction.add(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        } else {
                            Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callAddInOutFunction = true;
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:

                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Currently You don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                                .setNegativeButton("Later", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the list the adapter was given, so it matches the list that onBindViewHolder
            // reads.
            return farmerDetailsList.size();
        }
    }

    /**
     * Navigation happens only when GPS is on and at least one location permission is granted. If
     * GPS is off, enableGps is asked first and the settings prompt appears only when it returns
     * false, and this call opens nothing in either case. If Act_Home's helper is null, the
     * exception is caught and printed and nothing opens.
     */
    public void openPinLocationFragment(Fragment fragment, int requestId) {
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!enabled) {
                boolean getQueryEnablePermission = Act_Home.getLocationUsingGoogleApi.enableGps(getActivity(), requestId);
                if (!getQueryEnablePermission) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Opens the system location settings screen; the user has to tap the add
                    // button again after coming back.
                    final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                    final String message = "Your GPS seems to be disabled, do you want to enable it?";
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(@SuppressWarnings("unused") final DialogInterface d, @SuppressWarnings("unused") final int id) {
                                            startActivity(new Intent(action));

                                        }
                                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface d, final int id) {
                                    d.cancel();

                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {

                // Either permission is enough: the message appears only when both fine and coarse
                // location are denied.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(getActivity()).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {
                    // replace with a back-stack entry lets Back return to this search screen.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Makes two passes over Act_Home's shared helper. If the first pass finds no location it
     * builds a new helper, and the second pass, run when either coordinate is still 0.0, reads
     * that helper at once. If neither pass has a fix, the previous latitude and longitude are
     * kept.
     */
    public void getLocation() {
        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            // The new helper is stored in Act_Home's static field, so every screen that reads that
            // field uses it from now on.
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());

        }
        // This retry also runs when the first pass did read a fix but one coordinate was exactly
        // 0.0.
        if (latitude == 0.0 || longitude == 0.0) {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());

            }
        }
    }

    @Override
    public void onResume() {
        // Class_Global's resume hook runs here, paired with its pause hook in onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Paired with the resume hook so Class_Global sees this screen leave the foreground.
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
