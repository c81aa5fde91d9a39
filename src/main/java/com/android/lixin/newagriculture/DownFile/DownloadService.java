/*
 * Runs one APK download at a time for the settings screen. onStartCommand starts a worker thread
 * that streams the url into update.apk, and any other command clears the shared worker field. The
 * download loop checks that field before every write, so clearing or replacing it ends the old
 * download with a fail broadcast. The last worker to finish stops the service.
 */
package com.android.lixin.newagriculture.DownFile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.lixin.newagriculture.app.activity.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK for SettingsActivity. "fag" = "start" downloads "url" on a
 * background thread into the app's external files dir; "fag" = "stop" cancels a running download.
 * Progress (int "progress", 0-100), success (File "file") and fail (also after a stop) go out as
 * SettingsActivity's broadcasts.
 */
public class DownloadService extends Service {
    /** The thread of the running download; a download whose thread is no longer this one stops. */
    private volatile Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("start".equals(intent.getStringExtra("fag"))) {
            final String url = intent.getStringExtra("url");
            // A second start replaces worker, so the earlier thread sees worker != self after its
            // next read and quits.
            worker = new Thread() {
                @Override
                public void run() {
                    download(url);
                }
            };
            worker.start();
        } else {
            // Any "fag" other than "start" ends up here. Clearing worker is how the running thread
            // learns to stop, and it only notices once its current read returns.
            worker = null;
            stopSelf();
        }
        // The service is not recreated with this intent after its process is killed, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Captured once, so the loop and the final check compare worker against this thread and
        // not a newer one.
        Thread self = Thread.currentThread();
        File file = new File(getExternalFilesDir(null), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int total = conn.getContentLength();
                byte[] buffer = new byte[8192];
                int done = 0, read, sent = -1;
                while ((read = in.read(buffer)) != -1) {
                    if (worker != self) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // done * 100L is computed as a long so files over about 21 MB don't overflow
                    // int; for example 4096 of 8192 bytes gives 50. An unknown length (-1) reports
                    // 0 throughout.
                    int progress = total > 0 ? (int) (done * 100L / total) : 0;
                    // Only changes are broadcast: on a 1 MB file each 8 KB read adds under one
                    // percent, so most reads send nothing.
                    if (progress != sent) {
                        sent = progress;
                        send(new Intent(SettingsActivity.ACTION_DOWNLOAD_PROGRESS).putExtra("progress", progress));
                    }
                }
            } finally {
                // These run on the stop path too, before the fail broadcast.
                out.close();
                in.close();
                conn.disconnect();
            }
            send(new Intent(SettingsActivity.ACTION_DOWNLOAD_SUCCESS).putExtra("file", file));
        } catch (IOException e) {
            // A stop or any I/O error removes the partial file, so update.apk is left only after a
            // full read.
            file.delete();
            send(new Intent(SettingsActivity.ACTION_DOWNLOAD_FAIL));
        }
        // A thread that was replaced skips this, so it does not stop the service under its
        // successor.
        if (worker == self) {
            worker = null;
            stopSelf();
        }
    }

    private void send(Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(intent.setPackage(getPackageName()));
    }
}
