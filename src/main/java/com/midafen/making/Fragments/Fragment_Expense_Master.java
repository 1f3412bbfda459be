/*
 * Shows a daily expense form, keeps its kilometre and amount totals up to date while the user
 * types, and posts the entry to the server. onCreateView reads the user id and calls init, which
 * wires the views and spinners and sets the date to today. It then calls checkExpenseEntry and
 * getdaDetails when online. The travel-mode spinner shows or hides rows, text watchers recompute
 * totals, and the date picker updates strExpenseDate and asks the server again whether an entry
 * exists. onClick copies the form into the str_ fields that getParams reads, and ParseJSON handles
 * the reply. State shared across these steps includes strExpenseDate, strLastCheckedDate, the two
 * DA rates and the dialog field.
 */
package com.midafen.making.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.model.BaseRetroResponse;
import com.midafen.model.dailyAllowance;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.MyRetrofit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the submit button, registered in init, is handled by onClick
 * below.
 */
public class Fragment_Expense_Master extends Fragment implements View.OnClickListener{
    /**
     * Root of the inflated layout; init finds the form views in it, while the app-bar views are
     * looked up in the host activity instead.
     */
    private View myview;
    Button bt_submit;
    private Class_ConnectionDetector cd;
    private ProgressDialog dialog;
    /**
     * strLastCheckedDate holds the yyyy-MM-dd date of the last checkExpenseEntry reply; it starts
     * empty, so the first check in init always runs. status holds the "status" string of whichever
     * Volley reply was parsed last.
     */
    private String user_id,status,strLastCheckedDate="";
    /**
     * Created anew each time a date picker is opened; the date listener writes the picked day into
     * it.
     */
    private Calendar myCalendar;
    /**
     * Selected date as yyyy-MM-dd; it is sent as "expenses_date" on submit and as "date" in the
     * entry check.
     */
    private String strExpenseDate;

    TextView tv_expenses_date,tv_total_amount;
    EditText et_journy_from,et_journy_to,et_starting_kilometer, et_closing_kilometer,et_total_kilometer,
            et_traveling_amount,et_fuel_expenses,et_da_amount,et_toll_naka,et_mobile_expense,
            et_miscellaneous_expense,et_lodge_expense,et_traveling_mode;
    /**
     * Each divider view is hidden or shown together with its table row by the travel-mode
     * listener.
     */
    View viewOpeningKM,viewClosingKM,viewTotalKM,vieTravelingAmount,viewFuleExpence,viewTollNaka;
    TableRow tbOpeningKM,tbClosingKM,tbTotalKM,tbTravelingAmount,tbFuleExpence,tbTollNaka;

    Spinner spinner_traveling_mode,spinnerExpenseType;
    /**
     * Snapshot of the form taken in onClick; getParams reads these fields when Volley builds the
     * request body, so they must be filled before add_details_expenses_master is queued.
     * outstationDa and localDa stay null until getdaDetails succeeds.
     */
    String str_journy_from = "",
            str_journy_to = "",
            str_starting_kilometer = "",
            str_closing_kilometer = "",
            str_traveling_mode = "",
            str_traveling_amount = "",
            str_fuel_expenses = "",
            str_da_amount = "",
            str_toll_naka = "",
            str_mobile_expense = "",
            str_miscellaneous_expense = "",
            str_lodge_expense = "",
            str_total_kilometer = "",str_expenses_date="",
    str_total_amount = "",outstationDa,localDa;

    ArrayAdapter<String> arrayAdapterExpenseType;
    ArrayAdapter<String> arrayAdapterTravalingMode;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        myview = inflater.inflate(R.layout.xml_expense_master,container,false);

        cd = new Class_ConnectionDetector(getActivity());
        // user_id falls back to an empty string when no user is stored, and is sent with every
        // request below.
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");

        init();
        // Replaces the main thread's policy with one that permits everything, so StrictMode flags
        // no disk or network access on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        return myview;
    }

    public void init(){
        // The app bar is a static view held by Class_Global and is made visible for this screen.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        LinearLayout ll_share = getActivity().findViewById(R.id.ll_share);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_share.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        //Traveling Mode Spinner
        arrayAdapterTravalingMode = new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.setDropDownViewResource(R.layout.spinner_dropdown);
        // These labels are compared by value in the travel-mode listener and in onClick, so
        // renaming one changes which branch runs.
        arrayAdapterTravalingMode.addAll("Bike");
        arrayAdapterTravalingMode.addAll("Car" );
        arrayAdapterTravalingMode.addAll("Public Transport" );
        arrayAdapterTravalingMode.addAll("Company Vehicle" );

        //Expense Type
        arrayAdapterExpenseType = new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterExpenseType.setDropDownViewResource(R.layout.spinner_dropdown);
        // "Local" is first and so is the default selection, which matches getdaDetails filling the
        // DA field with the local rate.
        arrayAdapterExpenseType.addAll("Local");
        arrayAdapterExpenseType.addAll("Outstation" );

        tv_expenses_date = myview.findViewById(R.id.tv_expenses_date);
        et_total_kilometer = myview.findViewById(R.id.et_total_kilometer);
        tv_total_amount = myview.findViewById(R.id.tv_total_amount);
        spinnerExpenseType = myview.findViewById(R.id.spinnerExpenseType);
        spinnerExpenseType.setAdapter(arrayAdapterExpenseType);
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Expense");


        et_journy_from = myview.findViewById(R.id.et_journy_from);
        et_journy_to = myview.findViewById(R.id.et_journy_to);
        et_starting_kilometer = myview.findViewById(R.id.et_starting_kilometer);
        et_closing_kilometer = myview.findViewById(R.id.et_closing_kilometer);
        et_traveling_amount = myview.findViewById(R.id.et_traveling_amount);
        et_fuel_expenses = myview.findViewById(R.id.et_fuel_expenses);
        et_da_amount = myview.findViewById(R.id.et_da_amount);
        et_toll_naka = myview.findViewById(R.id.et_toll_naka);
        et_mobile_expense = myview.findViewById(R.id.et_mobile_expense);
        et_miscellaneous_expense = myview.findViewById(R.id.et_miscellaneous_expense);
        et_lodge_expense = myview.findViewById(R.id.et_lodge_expense);
        spinner_traveling_mode = myview.findViewById(R.id.spinner_traveling_mode);

        tbOpeningKM = myview.findViewById(R.id.tbOpeningKM);
        tbClosingKM= myview.findViewById(R.id.tbClosingKM);
        tbTotalKM= myview.findViewById(R.id.tbTotalKM);
        viewOpeningKM = myview.findViewById(R.id.viewOpeningKM);
        viewClosingKM = myview.findViewById(R.id.viewClosingKM);
        viewTotalKM = myview.findViewById(R.id.viewTotalKM);

        vieTravelingAmount = myview.findViewById(R.id.vieTravelingAmount);
        tbTravelingAmount= myview.findViewById(R.id.tbTravelingAmount);
        viewFuleExpence = myview.findViewById(R.id.viewFuleExpence);
        tbFuleExpence= myview.findViewById(R.id.tbFuleExpence);
        viewTollNaka = myview.findViewById(R.id.viewTollNaka);
        tbTollNaka= myview.findViewById(R.id.tbTollNaka);

        // Both kilometre fields recompute the total distance on every edit.
        totalKilometerTextChangeListener(et_starting_kilometer);
        totalKilometerTextChangeListener(et_closing_kilometer);

        // All seven amount fields share one array; an edit in any of them re-sums all seven into
        // tv_total_amount. Total kilometres is not part of the sum.
        addTexhChangeListeners(new EditText[]{
                et_traveling_amount,    et_fuel_expenses,   et_da_amount,
                et_toll_naka,   et_mobile_expense,   et_miscellaneous_expense,
                et_lodge_expense});


        Calendar c = Calendar.getInstance();
        // The same moment is formatted twice: with the weekday for display, and as yyyy-MM-dd for
        // the server.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String formattedDate=simpleDateFormat.format(c.getTime());
        tv_expenses_date.setText(formattedDate);

        SimpleDateFormat simpleDateFormatReview = new SimpleDateFormat("yyyy-MM-dd");
        strExpenseDate = simpleDateFormatReview.format(c.getTime());

        // The check is skipped when the date matches the last one that got a reply, for instance
        // when init runs again for a fragment instance that keeps its fields.
        if (cd.isConnectingToInternet() && !strExpenseDate.equals(strLastCheckedDate)) {
            checkExpenseEntry();
        }

        // DA rates are fetched again on every init while online; nothing caches them.
        if (cd.isConnectingToInternet()) {
            getdaDetails();
        }

        bt_submit = myview.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_expenses_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                myCalendar = Calendar.getInstance();
                // date is an instance field set at construction, so it already exists when this
                // click handler runs.
                DatePickerDialog tpd = new DatePickerDialog(getActivity(),date,myCalendar .get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));

                Calendar c = Calendar.getInstance();
                // The earliest selectable moment is now minus two days, and the latest is the
                // current time; Calendar.add carries the change across month and year boundaries.
                c.add(Calendar.DAY_OF_YEAR,-2);

                tpd.getDatePicker().setMinDate(c.getTimeInMillis());
                tpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                tpd.show();
            }
        });

        //disable keyboard appearence
        tv_expenses_date.setFocusable(false);
        spinner_traveling_mode.setAdapter(arrayAdapterTravalingMode);

        spinner_traveling_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Public Transport: both kilometre fields become "0", which through their watchers
                // sets total kilometres to 0. Clearing the amount fields fires their watchers, so
                // the total is re-summed from what remains, such as DA.
                if(spinner_traveling_mode.getSelectedItem().equals("Public Transport")){
                    et_starting_kilometer.setText("0");
                    et_closing_kilometer.setText("0");

                    et_traveling_amount.setText("");
                    et_fuel_expenses.setText("");
                    et_toll_naka.setText("");
                    et_mobile_expense.setText("");
                    et_miscellaneous_expense.setText("");
                    et_lodge_expense.setText("");

                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);
                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);
                    // Total kilometres becomes a number input here, because with the opening and
                    // closing rows hidden the user types the distance directly.
                    et_total_kilometer.setInputType(InputType.TYPE_CLASS_NUMBER);

                    vieTravelingAmount.setVisibility(View.VISIBLE);
                    tbTravelingAmount.setVisibility(View.VISIBLE);
                    viewFuleExpence.setVisibility(View.VISIBLE);
                    tbFuleExpence.setVisibility(View.VISIBLE);
                    viewTollNaka.setVisibility(View.VISIBLE);
                    tbTollNaka.setVisibility(View.VISIBLE);
                    viewTotalKM.setVisibility(View.VISIBLE);
                    tbTotalKM.setVisibility(View.VISIBLE);
                }
                else if(spinner_traveling_mode.getSelectedItem().equals("Company Vehicle")){
                    et_starting_kilometer.setText("0");
                    et_closing_kilometer.setText("0");
                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);
                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);

                    vieTravelingAmount.setVisibility(View.GONE);
                    tbTravelingAmount.setVisibility(View.GONE);
                    viewFuleExpence.setVisibility(View.GONE);
                    tbFuleExpence.setVisibility(View.GONE);

                    viewTollNaka.setVisibility(View.GONE);
                    tbTollNaka.setVisibility(View.GONE);
                    viewTotalKM.setVisibility(View.GONE);
                    tbTotalKM.setVisibility(View.GONE);
                    // Each setText on an amount field below fires the amount watchers, which
                    // rewrite tv_total_amount from the remaining fields, including DA.
                    tv_total_amount.setText("");

                    et_traveling_amount.setText("");
                    et_fuel_expenses.setText("");
                    et_toll_naka.setText("");
                    et_mobile_expense.setText("");
                    et_miscellaneous_expense.setText("");
                    et_lodge_expense.setText("");

                }
                else
                {
                    // Bike and Car (the default) show every row. The opening and closing
                    // kilometres are not reset here, so after leaving Public Transport they still
                    // read "0" until edited.
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);

                    vieTravelingAmount.setVisibility(View.VISIBLE);
                    tbTravelingAmount.setVisibility(View.VISIBLE);
                    viewFuleExpence.setVisibility(View.VISIBLE);
                    tbFuleExpence.setVisibility(View.VISIBLE);
                    viewTollNaka.setVisibility(View.VISIBLE);
                    tbTollNaka.setVisibility(View.VISIBLE);
                    viewTotalKM.setVisibility(View.VISIBLE);
                    tbTotalKM.setVisibility(View.VISIBLE);
                    // TYPE_NULL stops typing into total kilometres, since
                    // calculate_total_kilometer derives it from the opening and closing values.
                    et_total_kilometer.setInputType(InputType.TYPE_NULL);

                    tv_total_amount.setText("0");
                    et_traveling_amount.setText("");
                    et_fuel_expenses.setText("");
                    et_toll_naka.setText("");
                    et_mobile_expense.setText("");
                    et_miscellaneous_expense.setText("");
                    et_lodge_expense.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerExpenseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The DA field takes the rate that matches the expense type; setting it fires its
                // watcher, so the total amount follows.
                if(spinnerExpenseType.getSelectedItem().equals("Local"))
                {
                    et_da_amount.setText(localDa);
                }
                else if(spinnerExpenseType.getSelectedItem().equals("Outstation"))
                {
                    et_da_amount.setText(outstationDa);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }

    /**
     * Fetches this user's local and outstation DA rates with Retrofit. The ProgressDialog here is
     * a local variable, separate from the dialog field used by the Volley requests, so the
     * callbacks dismiss only this one.
     */
    public void getdaDetails()
    {
        try {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();

            HashMap<String, String> map=new HashMap<>();
            map.put("userId",user_id);

            MyRetrofit.getRetrofitAPI().getdaDetails(map).enqueue(new Callback<BaseRetroResponse<dailyAllowance>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<dailyAllowance>> call, Response<BaseRetroResponse<dailyAllowance>> response)
                {
                    // The callbacks return early once the fragment has no activity, since the
                    // Toast and view calls below need one.
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    try {
                        if (response.body() != null) {

                            // On success both rates are stored for the expense-type listener, and
                            // the DA field gets the local rate, matching the default selection.
                            if (response.body().getStatus() == true)
                            {
                                dailyAllowance da=response.body().getResult();
                                localDa=da.getFld_local_da();
                                outstationDa=da.getFld_outstation_da();
                                et_da_amount.setText(localDa);
                            } else {
                                String message = "Something Went Wrong..!";
                                // A non-empty server message replaces the generic text; otherwise
                                // the generic text is shown.
                                if (response.body().getMessage() != null && !response.body().getMessage().isEmpty())
                                    message = response.body().getMessage();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<dailyAllowance>> call, Throwable t)
                {
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error_message,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the form snapshot to add_expense_details with Volley and hands the reply to ParseJSON.
     * The progress dialog is stored in the shared dialog field, which checkExpenseEntry also
     * assigns.
     */
    public void add_details_expenses_master() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "add_expense_details",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        ParseJSON(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        // The Volley error's string form is shown as-is in a long toast.
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", user_id);
                map.put("expenses_date", strExpenseDate);
                map.put("starting_kilometer", str_starting_kilometer);
                map.put("visited_place", "");
                map.put("closing_kilometer", str_closing_kilometer);
                map.put("travaling_amount", str_traveling_amount);
                map.put("travaling_mode", str_traveling_mode);
                map.put("da_expense", str_da_amount);
                map.put("mobile_expense", str_mobile_expense);
                map.put("lodge_expense", str_lodge_expense);
                map.put("miscellaneous_expenses", str_miscellaneous_expense);
                map.put("other_expenses", "");
                map.put("petrol_expenses", str_fuel_expenses);
                map.put("journy_from", str_journy_from);
                map.put("journy_to", str_journy_to);
                map.put("toll_naka", str_toll_naka);
                map.put("total_kilometer", str_total_kilometer);
                map.put("total_amount", str_total_amount);
                map.put("expenseType",spinnerExpenseType.getSelectedItem().toString());

                return map;
            }
        };
        // The timeout is 25 s with no retry, since a retry would post the same expense again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0, 1.0f));
        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }


    /**
     * Asks the server whether this user already has an entry for strExpenseDate. On
     * EXPENSE_ENTRY_EXISTS it shows an alert that cannot be dismissed by cancelling; its Ok button
     * reopens the date picker. Picking a new date there runs this check again through the date
     * listener.
     */
    public void checkExpenseEntry()
    {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest checkRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "checkExpenseEntry",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        try
                        {
                            // The date is marked as checked before the body is parsed, so even a
                            // reply that fails to parse stops this date from being checked again.
                            strLastCheckedDate = strExpenseDate;
                            JSONObject jsonObj = new JSONObject(response);
                            status = jsonObj.getString("status");

                            // Any status other than EXPENSE_ENTRY_EXISTS is taken as clear, and
                            // nothing is shown.
                            if(status.equals("EXPENSE_ENTRY_EXISTS"))
                            {
                                SimpleDateFormat simpleDateFormatReview = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfChangeFormat = new SimpleDateFormat("dd MMM yyyy");
                                // Re-parses the stored yyyy-MM-dd date and formats it as day,
                                // short month name and year for the message.
                                String strRVDate = sdfChangeFormat.format(simpleDateFormatReview.parse(strExpenseDate));

                                new AlertDialog.Builder(getActivity())
                                        .setMessage("Expense entry for " + strRVDate +" already exists..!")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                myCalendar = Calendar.getInstance();
                                                // Same picker and two-day window as the click
                                                // handler on tv_expenses_date.
                                                DatePickerDialog tpd = new DatePickerDialog(getActivity(),date,myCalendar.get(Calendar.YEAR),
                                                        myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));

                                                Calendar c = Calendar.getInstance();
                                                c.add(Calendar.DAY_OF_YEAR,-2);

                                                tpd.getDatePicker().setMinDate(c.getTimeInMillis());
                                                tpd.getDatePicker().setMaxDate(System.currentTimeMillis());

                                                tpd.show();

                                            }
                                        })
                                        .show();
                            }

                        }catch (Exception e){
                            Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", user_id);
                map.put("date", strExpenseDate);
                return map;
            }
        };
        // 25 s for the first attempt, 50 s for the retry: this check stores nothing.
        checkRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        Class_Global.getRequestQueue(getActivity()).add(checkRequest);
    }

    /**
     * Handles the submit reply: "success" goes to the home screen, EXPENSE_ENTRY_EXISTS shows an
     * alert, and any other status or unparseable body shows a generic error toast.
     */
    private void ParseJSON(String response) {

        try {
            JSONObject jsonObj = new JSONObject(response);
            status = jsonObj.getString("status");
            if (status.equals("success")) {
                // Starting Act_Home and finishing the host activity keeps Back from returning to
                // the submitted form.
                Intent intent = new Intent(getActivity(), Act_Home.class);
                startActivity(intent);
                getActivity().finish();
                Toast.makeText(getActivity(), "Record Inserted Successfully.!", Toast.LENGTH_SHORT).show();
            } else if (status.equals("EXPENSE_ENTRY_EXISTS")) {

                SimpleDateFormat simpleDateFormatReview = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfChangeFormat = new SimpleDateFormat("dd MMM yyyy");
                String strRVDate = sdfChangeFormat.format(simpleDateFormatReview.parse(strExpenseDate));

                new AlertDialog.Builder(getActivity())
                        .setMessage("Expense entry for " + strRVDate +" already exists..!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            // The Ok button only closes the alert; the user has to change the date
                            // themselves before submitting again.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            } else {
                Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_submit) {

            // Every field is read into its str_ field before validation, so getParams later sends
            // exactly what was on screen at this click.
            str_expenses_date = tv_expenses_date.getText().toString().trim();
            str_total_kilometer = et_total_kilometer.getText().toString().trim();
            str_total_amount = tv_total_amount.getText().toString().trim();
            str_journy_from = et_journy_from.getText().toString().trim();
            str_journy_to = et_journy_to.getText().toString().trim();
            str_starting_kilometer = et_starting_kilometer.getText().toString().trim();
            str_closing_kilometer = et_closing_kilometer.getText().toString().trim();
            str_traveling_mode = spinner_traveling_mode.getSelectedItem().toString();
            str_traveling_amount= et_traveling_amount.getText().toString().trim();
            str_fuel_expenses= et_fuel_expenses.getText().toString().trim();
            str_da_amount= et_da_amount.getText().toString().trim();
            str_toll_naka= et_toll_naka.getText().toString().trim();
            str_mobile_expense= et_mobile_expense.getText().toString().trim();
            str_miscellaneous_expense= et_miscellaneous_expense.getText().toString().trim();
            str_lodge_expense= et_lodge_expense.getText().toString().trim();

            double dblTotalAmount =0;
            // A blank or unparseable total leaves 0, which fails the total-amount check below.
            try{
                if(str_total_amount.length() != 0){
                    dblTotalAmount =  Double.parseDouble(str_total_amount);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Checks run in order: opening kilometres, closing kilometres (both skipped for Public
            // Transport and Company Vehicle, and "0" counts as missing), total amount above 0,
            // then connectivity. Example: Bike with opening "0" stops at the first toast. When
            // offline, none of the branches runs and nothing is shown.
            if (((str_starting_kilometer.length() == 0 || str_starting_kilometer.equals("0")) && !str_traveling_mode.equals("Public Transport") && !str_traveling_mode.equals("Company Vehicle")))
            {
                Toast.makeText(getActivity(), "Please Enter Starting Kilometer..!", Toast.LENGTH_SHORT).show();
                et_starting_kilometer.requestFocus();
            }
            else if ((str_closing_kilometer.length() == 0 || str_closing_kilometer.equals("0")) && !str_traveling_mode.equals("Public Transport") && !str_traveling_mode.equals("Company Vehicle"))
            {
                Toast.makeText(getActivity(), "Please Enter Closing Kilometer..!", Toast.LENGTH_SHORT).show();
                et_closing_kilometer.requestFocus();
            }
            else if (dblTotalAmount  <= 0) {
                Toast.makeText(getActivity(), "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
            }
            else if (cd.isConnectingToInternet()) {
                add_details_expenses_master();
            }
        }
    }


    /**
     * Sums the given fields, counting blank or unparseable text as 0, then rounds the sum to the
     * nearest whole number. Example: 120.5 + 80 + blank gives 200.5, and Math.round turns that
     * into 201.
     */
    public void calculateTotalExpenses(EditText[] editTextArray) {
        double total = 0;
        for (int i = 0; i < editTextArray.length; i++) {

            double dblTotalAmount =0;
            String strAmount = editTextArray[i].getText().toString().trim();
            try{
                if(strAmount.length() != 0){
                    dblTotalAmount =  Double.parseDouble(strAmount);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            total = total + dblTotalAmount;
        }

        try {
            //for round the value of total amount
            Long tlong = Math.round(total);
            // now cast to an int
            int finalTotalAmount = tlong.intValue();
            tv_total_amount.setText(String.valueOf(finalTotalAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //attach text change listener to text box
    public void addTexhChangeListeners(final EditText[] editTextArray) {
        for (int i = 0; i < editTextArray.length; i++) {
            // Each field gets its own watcher, but every watcher sums the whole array; the field
            // already holds its new text when onTextChanged runs.
            editTextArray[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculateTotalExpenses(editTextArray);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }


    /**
     * Attaches a watcher that recomputes total kilometres whenever the given field changes.
     */
    public void totalKilometerTextChangeListener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate_total_kilometer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Total kilometres is closing minus opening, rounded, and 0 unless both fields are non-empty
     * numbers. Example: opening 1200 and closing 1345.6 give 145.6, shown as 146.
     */
    public void calculate_total_kilometer() {
        String starting_km = et_starting_kilometer.getText().toString().trim();
        String closing_km = et_closing_kilometer.getText().toString().trim();
        double finaltotal_kilometer = 0;
        try {
            if (starting_km.length() != 0 && closing_km.length() != 0) {
                double dblStartingKm = Double.parseDouble(starting_km);
                double dblClosingKm = Double.parseDouble(closing_km);
                // No check that closing is at least opening, so the result can be negative.
                finaltotal_kilometer = dblClosingKm - dblStartingKm;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            //for round the value of total_kilometer
            Long tlong = Math.round(finaltotal_kilometer);
            // now cast to an int
            int finalTotalKilometer = tlong.intValue();
            et_total_kilometer.setText(String.valueOf(finalTotalKilometer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Class_Global is called on every resume and pause of this fragment, before the superclass
        // method.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }
    @Override
    public void onPause()
    {
        Class_Global.getOnPouseBackground();
        super.onPause();

    }

    /**
     * Writes the picked day into myCalendar (month is zero-based, as Calendar expects) and updates
     * both the display text and strExpenseDate. It then re-checks the server only when online and
     * when the date differs from the last one checked.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
            tv_expenses_date.setText(sdf.format(myCalendar.getTime()));

            SimpleDateFormat simpleDateFormatReview = new SimpleDateFormat("yyyy-MM-dd");
            strExpenseDate = simpleDateFormatReview.format(myCalendar.getTime());

            if (cd.isConnectingToInternet() && !strExpenseDate.equals(strLastCheckedDate)) {
                checkExpenseEntry();
            }
        }
    };

}
