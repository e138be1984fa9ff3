// Stand-in for the Umeng update SDK (update service, not served here): answers "no update" unless the
// system property umeng.update.version names a version newer than the app's versionName
// (umeng.update.log, umeng.update.size and umeng.update.file give the log, the size in bytes and
// the local package file); a download copies that local file, nothing goes over the network.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /** Checks for an update; reports to the listener and, with auto popup on, shows its own dialog. */
    public static void update(final Context context) {
        // The stub runs the check and calls the listener on the calling thread, before update
        // returns. The Umeng SDK instead asks its server in the background and reports to the
        // listener later.
        if (updateOnlyWifi && !onWifi(context)) {
            if (updateListener != null) {
                updateListener.onUpdateReturned(UpdateStatus.NoneWifi, null);
            }
            return;
        }
        final UpdateResponse response = check(context);
        if (updateListener != null) {
            updateListener.onUpdateReturned(response == null ? UpdateStatus.No : UpdateStatus.Yes, response);
        }
        if (response != null && updateAutoPopup) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage("最新版本：" + response.version + "\n" + response.updateLog)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload(context, response);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    /** The package already downloaded for this update, or null. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = targetFile(context, response);
        return file.exists() ? file : null;
    }

    /** Copies the update's local package into the cache folder, reporting start, progress and end. */
    public static void startDownload(Context context, UpdateResponse response) {
        UmengDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.OnDownloadStart();
        }
        File source = response.path == null ? null : new File(response.path);
        File target = targetFile(context, response);
        boolean ok = false;
        // The whole copy, and each OnDownloadUpdate call, runs on the calling thread, so a call
        // from the main thread blocks until the copy ends. The Umeng SDK downloads in the
        // background instead.
        if (source != null && source.isFile()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                long total = source.length();
                long copied = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    copied += n;
                    int percent = (int) (copied * 100 / total);
                    if (percent != lastPercent && listener != null) {
                        listener.OnDownloadUpdate(percent);
                    }
                    lastPercent = percent;
                }
                ok = true;
            } catch (IOException e) {
                target.delete();
            } finally {
                close(in);
                close(out);
            }
        }
        if (listener != null) {
            listener.OnDownloadEnd(ok ? UpdateStatus.DOWNLOAD_COMPLETE_SUCCESS : UpdateStatus.DOWNLOAD_COMPLETE_FAIL,
                    ok ? target.getAbsolutePath() : null);
        }
    }

    private static UpdateResponse check(Context context) {
        String latest = System.getProperty("umeng.update.version");
        if (latest == null || compareVersions(latest, appVersion(context)) <= 0) {
            return null;
        }
        UpdateResponse response = new UpdateResponse();
        response.hasUpdate = true;
        response.version = latest;
        response.updateLog = System.getProperty("umeng.update.log", "");
        response.target_size = System.getProperty("umeng.update.size", "0");
        response.path = System.getProperty("umeng.update.file");
        return response;
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? leadingNumber(pa[i]) : 0;
            int y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static File targetFile(Context context, UpdateResponse response) {
        return new File(context.getCacheDir(), "umeng_update_" + response.version + ".apk");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
