/*
 * Queues a file download through Android's DownloadManager and tells the user with a toast. The
 * file is saved under the given name in the public Downloads directory, and a system notification
 * shows while it runs and after it completes. If the download service cannot be obtained, only an
 * error toast appears.
 */
package com.midafen.model;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class FileDownloader {
    public static void downloadFile(Context context, String fileUrl, String fileName) {
        System.out.println("url"+fileUrl);
        System.out.println("fileName"+fileName);
        // Uri.parse does not validate the URL. A malformed address surfaces later inside
        // DownloadManager, not here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.setTitle(fileName);
        request.setDescription("Downloading " + fileName);
        // fileName is used as a path relative to the public Downloads directory, so the same name
        // in two calls targets the same location.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            // The id that enqueue returns is not kept, so this method gives callers no handle on
            // the download.
            downloadManager.enqueue(request);
            Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "DownloadManager not available", Toast.LENGTH_SHORT).show();
        }
    }
}
