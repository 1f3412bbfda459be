/*
 * Loads the stored user's documents from the server and shows them in a RecyclerView, with
 * pull-to-refresh. On view creation it reads the user id and login flag from shared preferences
 * and sets the host activity's title text. The first load and every swipe call the same request
 * method. That method sends the employee id through Retrofit; on success the callback swaps in the
 * returned list behind a new adapter, and otherwise it clears the list and shows a toast. The
 * progress dialog and swipe spinner are shared fields that the callbacks reset.
 */
package com.midafen.making.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.adapter.DocumentsAdapter;
import com.midafen.model.BaseRetroResponse;
import com.midafen.model.Documents;
import com.midafen.utils.Class_ConnectionDetector;
import com.midafen.utils.MyRetrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Documents extends Fragment {
    /**
     * The adapter built on success holds this same list object, so a later clear() empties what it
     * shows once it is notified.
     */
    ArrayList<Documents> documentsArrayList = new ArrayList<>();
    Class_ConnectionDetector connectionDetector;
    View rootview;
    boolean isLogin;
    String userId;
    ProgressDialog dialog;
    RecyclerView rv_Documents;
    DocumentsAdapter documentsAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_document, container, false);
        init();
        return rootview;
    }

    public void init() {
        connectionDetector = new Class_ConnectionDetector(getActivity());
        // A missing user_id becomes "", which is still sent as employee_id; isLogin is true only
        // for "is_login" equal to "Yes", ignoring case.
        SharedPreferences loginStatus = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = loginStatus.getString("user_id", "");
        isLogin = loginStatus.getString("is_login", "").equalsIgnoreCase("Yes");
        // tv_logo is looked up in the activity's layout, not this fragment's view, so the activity
        // must contain it or setText throws a NullPointerException.
        TextView textView = getActivity().findViewById(R.id.tv_logo);
        textView.setText("Documents");
        rv_Documents = rootview.findViewById(R.id.rv_Documents);
        swipeRefreshLayout = rootview.findViewById(R.id.swipeRefreshLayout);
        // A swipe reuses getDocument, which opens a new blocking dialog each time; the swipe
        // spinner is turned off only inside the callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDocument();
            }
        });
        getDocument();
    }

    @Override
    public void onResume() {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Shows a blocking progress dialog, then requests documents asynchronously; every callback
     * path dismisses the dialog while the screen is still there.
     */
    private void getDocument() {
        if(getActivity() != null) {
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
        }
        // The request carries the single key employee_id, taken from the stored user id.
        HashMap<String,String> param = new HashMap<>();
        param.put("employee_id",userId);
        // Logs every request parameter at error level under the tag "TAG".
        for (Map.Entry<String, String> entry : param.entrySet()) {
            Log.e("TAG", "Key : " + entry.getKey() + " : " + entry.getValue());
        }
        try {
            MyRetrofit.getRetrofitAPI().getDocument(param).enqueue(new Callback<BaseRetroResponse<ArrayList<Documents>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<Documents>>> call, Response<BaseRetroResponse<ArrayList<Documents>>> response) {
                    // The screen was left before the answer: its dialog went with the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    documentsArrayList.clear();
                    dialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // Both a non-null body and a true status are needed. A body with status
                        // false, or no body at all, takes the else branch.
                        if (response.body() != null && response.body().getStatus()) {
                            documentsArrayList = response.body().getResult();
                            System.out.println("appoitmentListArrayList" + documentsArrayList.size());
                            // Layout manager, animator and adapter are rebuilt on every successful
                            // load, replacing any earlier adapter.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            rv_Documents.setLayoutManager(mLayoutManager);
                            rv_Documents.setItemAnimator(new DefaultItemAnimator());
                            documentsAdapter = new DocumentsAdapter(getActivity(), documentsArrayList);
                            rv_Documents.setAdapter(documentsAdapter);
                            documentsAdapter.notifyDataSetChanged();
                        } else {
                            documentsArrayList.clear();
                            Toast.makeText(getActivity(), "No records found", Toast.LENGTH_SHORT).show();
                            // The adapter stays null until the first successful load, so an early
                            // empty answer has nothing to notify.
                            if (documentsAdapter != null) {
                                documentsAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        // Covers errors thrown while reading the body or binding the list; the
                        // dialog was already dismissed above, so this is a second dismiss.
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<Documents>>> call, Throwable t) {
                    // The same detached-screen guard as onResponse, so the dialog and views are
                    // not touched after the screen is gone.
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    documentsArrayList.clear();
                    // Clearing the shared list empties the adapter's data, so on failure the
                    // screen shows no stale rows.
                    if (documentsAdapter != null) {
                        documentsAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Reached when building or enqueuing the call throws; the exception text is shown to
            // the user as a toast.
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


}
