/*
 * Downloads an app update package and reports its progress either in a notification or to a
 * callback supplied by a client. Clients bind and use UpdateBinder. startDownload begins a single
 * FileDownloader task into the apk path, and it also starts the service so the service keeps
 * running without a binding. attachCallback hands progress reporting to a client while a download
 * runs, and resetCallback returns it to the default callback. The default callback shows progress
 * in a notification and installs the file when the download finishes. The downloading flag, the
 * current callback and the last progress values are shared between the binder calls and the
 * download listener.
 */
package com.renvivan.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renvivan.R;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.FileUtil;
import com.renvivan.util3.SharedPrefs;

import java.io.File;

public class UpdateService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so other code can tell whether an instance of this
     * service currently exists.
     */
    public static boolean isRunning = false;

    private Binder binder = new UpdateService.UpdateBinder();

    /**
     * Receives the forwarded download events. It is either defaultCallback or a callback passed in
     * through the binder.
     */
    private DownloadCallback callback;
    private DownloadCallback defaultCallback;
    /**
     * Blocks a second concurrent download. It is set in startDownload and cleared when the task
     * completes or fails.
     */
    private boolean downloading = false;

    private ResultGetLatestVersion latestVersion;
    private String downloadPath;

    private final int NOTIFICATION_ID = 100101;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * The last values seen by the default callback. attachCallback replays them to a newly
     * attached callback.
     */
    private int maxProgress = 0;
    private int currentProgress = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Every download writes to this single file path, which the completion handler later hands
        // to the installer.
        downloadPath = FileUtil.getInstance().apkPath();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);

        defaultCallback = new DownloadCallback() {
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // setProgress(0, 0, false) removes the progress bar, leaving only the failure
                // title.
                notificationBuilder.setContentTitle(getString(R.string.download_fail)).setProgress(0, 0, false);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            @Override
            public void completed(BaseDownloadTask task) {
                notificationManager.cancel(NOTIFICATION_ID);
                AppUtils.installApk(UpdateService.this, new File(downloadPath));
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                maxProgress = totalBytes;
                currentProgress = soFarBytes;
                notificationBuilder.setContentTitle(getString(R.string.version_downloading)).setProgress(maxProgress, currentProgress, false);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        };

        callback = defaultCallback;

        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service by itself if the process
        // is killed.
        return START_NOT_STICKY;
    }

    private void startDownload(final ResultGetLatestVersion result, DownloadCallback callback) {
        // A request made while a download is running is ignored, including its callback.
        if (downloading) {
            return;
        }
        latestVersion = result;
        this.callback = callback;
        downloading = true;

        // Starting the service in addition to binding it keeps it alive after clients unbind,
        // until stopSelf is called.
        startService(new Intent(this, UpdateService.class));
        FileDownloader downloader = FileDownloader.getImpl();
        String url = result.getUpgrade_Url();
        // Passing false to setPath treats downloadPath as the target file, not a directory.
        // Progress callbacks are limited to at most 500.
        downloader.create(url).setPath(downloadPath, false)
                .setCallbackProgressTimes(500).setListener(new DownloadCallback() {
            @Override
            public void completed(BaseDownloadTask task) {
                if (UpdateService.this.callback != null) {
                    UpdateService.this.callback.completed(task);
                }
                try {
                    // The latest version string is parsed to an int and saved under
                    // "update_version"; for example, "42" becomes 42.
                    int version = Integer.valueOf(result.getLatest_Version());
                    SharedPrefs.getInstance().saveInt("update_version", version);
                    downloading = false;
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                if (UpdateService.this.callback != null) {
                    UpdateService.this.callback.error(task, e);
                }
                downloading = false;
                stopSelf();
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (UpdateService.this.callback != null) {
                    // The total forwarded here is the file size from the version result, not
                    // totalBytes from the downloader.
                    UpdateService.this.callback.progress(task, soFarBytes, result.getFile_Size());
                }
            }
        }).start();
    }

    private boolean attachCallback(DownloadCallback callback) {
        if (downloading) {
            this.callback = callback;
            // Replays the last known progress at once, so the new callback does not start blank,
            // and takes down the progress notification.
            callback.progress(null, currentProgress, maxProgress);
            notificationManager.cancel(NOTIFICATION_ID);
        }
        // When no download is running, nothing is changed and false is returned.
        return downloading;
    }

    private void resetCallback() {
        callback = defaultCallback;
    }

    /**
     * This is the object onBind hands to clients. Each method forwards to the private method of
     * the same name on the enclosing service.
     */
    public class UpdateBinder extends Binder {
        public void startDownload(ResultGetLatestVersion result, DownloadCallback callback) {
            UpdateService.this.startDownload(result, callback);
        }

        public boolean attachCallback(DownloadCallback callback) {
            return UpdateService.this.attachCallback(callback);
        }

        public void resetCallback() {
            UpdateService.this.resetCallback();
        }
    }
}
