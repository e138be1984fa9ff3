/*
 * Deletes folders under external storage on a background thread while a loading view is shown,
 * then tells a caller-supplied listener whether the work succeeded. start checks the relative
 * paths, then runs an AsyncTask: onPreExecute shows the view, doInBackground calls cleanSdcard for
 * each path, and onPostExecute hides the view and reports through OnClearCompleteListener.
 * cleanSdcard turns each path into an absolute folder with getStoragePath and removes it
 * recursively with deleteFolder.
 */
package com.base.app.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.qy.common.widget.loading.PBLoadingView;

import java.io.File;

public class AppCleaner {

    private Activity mContext;

    public AppCleaner(Activity context) {
        this.mContext = context;
    }

    /**
     * clear
     *
     * @param listener the listener
     * @param path     the relative sdcard paths to be cleaned
     */
    public void start(final OnClearCompleteListener listener, final String... path) {
        // An empty varargs call fails here, before any loading view is created or task started.
        if (path == null || path.length == 0) {
            throw new IllegalArgumentException("path can not empty");
        }
        final PBLoadingView loading = new PBLoadingView(mContext);
        new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                loading.showLoading(null);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // action stays null if any cleanSdcard call throws, and onPostExecute treats null
                // as an error. Paths handled before the exception are already deleted, and later
                // paths are skipped.
                String action = null;
                try {
                    // clean resource
                    for (String p : path) {
                        cleanSdcard(p);
                    }
                    action = "success";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return action;
            }

            @Override
            protected void onPostExecute(String result) {
                loading.hideLoading();
                // A non-empty result only means that no path threw. The boolean returned by
                // File.delete does not affect it.
                if (TextUtils.isEmpty(result)) {
                    listener.onClearError();
                } else {
                    listener.onClearComplete();
                }
                super.onPostExecute(result);
            }

        }.execute("");
    }

    /**
     * clean data in database
     */
    void cleanDb() {
    }

    /**
     * clean sharedPreference file
     */
    private void cleanSharedPreference() {

    }


    /**
     * clean temporary file
     */
    private void cleanTemporary() {

    }


    /**
     * clean sdcard's file
     *
     * @param path the path to be clean
     */
    void cleanSdcard(String path) {
        // A folder that does not exist is skipped silently and counts as success.
        File f = new File(getStoragePath(path));
        if (f.exists()) {
            deleteFolder(f);
        }
    }


    /**
     * getStoragePath
     *
     * @param appFolder
     * @return path
     */
    String getStoragePath(String appFolder) {
        StringBuilder sb = new StringBuilder(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        // For example, "cache" becomes the external storage root followed by "/cache/", with a
        // trailing separator.
        sb.append(File.separator).append(appFolder).append(File.separator);
        return sb.toString();
    }
    

    /**
     * deleteFolder
     *
     * @param fileOrDirectory
     */
    void deleteFolder(final File fileOrDirectory) {
        // Children are removed before the folder itself because File.delete only removes a
        // directory once it is empty.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFolder(child);
            }
        }
        fileOrDirectory.delete();
    }

    public interface OnClearCompleteListener {
        void onClearComplete();

        void onClearError();
    }


}
