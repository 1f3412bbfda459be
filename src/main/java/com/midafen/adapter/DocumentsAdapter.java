/*
 * Lists documents in a RecyclerView, one card per Documents entry showing its title, creation date
 * and an icon chosen from the file extension. Tapping a card downloads the file from the
 * upload_document folder through FileDownloader and posts employee_id and document_id to
 * updateDocumentSeen via Retrofit. The employee id comes from shared preferences and is read each
 * time a view holder is created, so a card click uses the value loaded by the most recent
 * onCreateViewHolder. The static and private helpers derive the file name and extension from the
 * built URL.
 */
package com.midafen.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.model.BaseRetroResponse;
import com.midafen.model.Documents;
import com.midafen.model.FileDownloader;
import com.midafen.utils.MyRetrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> {
    ArrayList<Documents> documentsArrayList = new ArrayList<>();
    Context mContext;
    String userId = "";



    public DocumentsAdapter(Context mContext, ArrayList<Documents> documentsArrayList) {
        this.mContext = mContext;
        this.documentsArrayList = documentsArrayList;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_documents, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        SharedPreferences prefs = mContext.getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        System.out.println("userId"+userId);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Documents documents = documentsArrayList.get(position);
        holder.tv_Title.setText(documents.getFld_title());
        holder.tv_Date.setText(documents.getFld_created_date());
        // The same URL drives both the icon choice and the download: fld_document
        // "docs/report.PDF" gives file name "report.PDF" and extension "pdf", which selects the
        // pdf drawable.
        String imagepath=Class_Global.IMAGE_URL+"upload_document/"+documents.getFld_document();
        String docId=documents.getFld_document_id();
        String fileName = getFileNameFromPath(imagepath);
        String fileExtension = getFileExtension(fileName);

        holder.iv_Image.setImageResource(getImageResource(fileExtension));

        // The listener captures imagepath, fileName and docId for this position, so each click
        // acts on the row it was bound to; rebinding a recycled holder replaces the listener.
        holder.CardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts before the seen request and neither waits on the other; a
                // failed request is only printed in onFailure.
                FileDownloader.downloadFile(mContext, imagepath, fileName);
                Map<String, String> params = new HashMap<String, String>();
                params.put("employee_id", userId);
                params.put("document_id", docId);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Log each key-value pair using the "TAG" tag
                    Log.e("TAG", "Key : " + entry.getKey() + " : " + entry.getValue());
                }
                MyRetrofit.getRetrofitAPI().updateDocumentSeen(params).enqueue(new Callback<BaseRetroResponse>() {
                    @Override
                    public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                        if (response.isSuccessful()) {
                            BaseRetroResponse baseRetroResponse = response.body();
                            baseRetroResponse.getStatus();

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRetroResponse> call, Throwable t) {
                        t.printStackTrace();
                    }

                });
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows rather than throwing.
        return documentsArrayList != null ? documentsArrayList.size() : 0;
    }

    /**
     * Takes everything after the last '/' in the URI path, e.g. ".../upload_document/b.pdf" gives
     * "b.pdf"; a path ending in '/' gives an empty string and a URI with no path gives null.
     */
    public static String getFileNameFromPath(String filePath) {
        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        if (path != null) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return null;
    }



    /**
     * Returns the lowercase text after the last dot, or an empty string when the name is null, has
     * no dot or ends with a dot, e.g. "scan.JPEG" gives "jpeg" and "notes." gives "".
     */
    private String getFileExtension(String fileName) {
        if (fileName != null && fileName.contains(".")) {
            int dotIndex = fileName.lastIndexOf('.');
            String extension;
            if (dotIndex >= 0 && dotIndex < fileName.length() - 1) {
                extension = fileName.substring(dotIndex + 1).toLowerCase();
            } else {
                extension = "";
            }
            return extension;
        }
        return "";
    }
    /**
     * The switch gets no null here because getFileExtension returns an empty string at worst;
     * unknown or empty extensions fall to the noimage drawable.
     */
    private int getImageResource(String fileExtension) {
        switch (fileExtension) {
            case "pdf":
                return R.drawable.pdf;
            case "jpg":
            case "jpeg":
            case "png":
                return R.drawable.image;
            case "doc":
            case "docx":
                return R.drawable.word;
            case "xls":
            case "xlsx":
                return R.drawable.excel;
            default:
                return R.drawable.noimage;
        }
    }

    /**
     * Looks up the card and its child views once per inflated list_documents row so binding does
     * not search the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView CardView;
        TextView tv_Title, tv_Date;
        ImageView iv_Image;

        public ViewHolder(View view) {
            super(view);
            CardView = view.findViewById(R.id.CardView);
            tv_Date = view.findViewById(R.id.tv_Date);
            tv_Title = view.findViewById(R.id.tv_Title);
            iv_Image = view.findViewById(R.id.iv_Image);
        }
    }
}
