/*
 * Checks a server for a newer build of the app, offers it in a dialog, then downloads and installs
 * it. checkUpdate fetches update.json on a background task through getVersionInformation, compares
 * its versionCode with the installed one and, if higher, shows UpdateAppDialog with the release
 * note and a package URL built from the same folder. The dialog's update button makes a
 * DownloadUtil on the checkor, which saves the package to the cache folder with notification
 * progress and keeps it only when its package name and signatures match the installed app, then
 * opens the system installer. Results reach callers through RequestCallBack.
 */
package com.brinevik.panda.client.bus.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.base.app.R;
import com.qy.common.widget.loading.PBToast;
import com.ta.utdid2.android.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新app版本
 */

@SuppressLint("ValidFragment")
public class AppUpdateCheckor {
	// The folder of update.json and the packages: a setting (system property orderbus.update.url),
	// read for each checkor, by default the app's own server.
	private final String HOST = System.getProperty("orderbus.update.url", "http://shuttle.example/cusBus/APK/");
	/**
	 * Full address of the version file; the apkName from the response is joined to HOST the same
	 * way, so the file and the packages live in one folder.
	 */
	private final String checkNewVersionUrl = HOST + "update.json";
	String path;
	Context mContext;
	private FragmentManager fragmentManager;

	/**
	 * The context serves toasts, strings and the package manager; fm is where the update dialog is
	 * shown.
	 */
	public AppUpdateCheckor(Context context, FragmentManager fm) {
		mContext = context;
		fragmentManager = fm;
	}

	/**
	 * Runs the check asynchronously and returns at once. It returns without any callback when the
	 * URL is empty or there is no connection. showToast controls only the no-network, up-to-date
	 * and failure messages, not the empty-URL toast. callback may be null.
	 */
	public void checkUpdate(final RequestCallBack callback, final boolean showToast) {
		if (TextUtils.isEmpty(checkNewVersionUrl)) {
			Toast.makeText(mContext, R.string.check_new_version_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.isConnectInternet(mContext)) {
			if (showToast) Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
			return;
		}
		getVersionInformation(new RequestCallBack() {

			@Override
			public void onCheckComplete(JSONObject result) {
				try {
					// A missing or mistyped key throws JSONException, caught below, so the caller
					// gets onCheckFailure instead of onCheckComplete.
					int versionCode = result.getInt("versionCode");
					String apkName = result.getString("apkName");
					boolean forceUpdate = result.getBoolean("forceUpdate");
					// Offers only a strictly higher code: server 12 against installed 11 shows the
					// dialog, 11 against 11 doesn't. getVersionCode yields 0 when the lookup
					// fails, so then any positive server code is offered.
					if (versionCode > getVersionCode(mContext)) {
						StringBuilder sb = new StringBuilder(mContext.getString(R.string.check_has_new_version));
						sb.append(result.getString("versionName")).append(",");
						sb.append(mContext.getString(R.string.whether_update_now)).append("\n\n");
						sb.append(mContext.getString(R.string.update_note)).append("\n");
						sb.append(result.getString("releaseNote"));
						showUpdateDialog(HOST + apkName, sb.toString(), forceUpdate);
					} else {
						if (showToast) PBToast.showToast(mContext, R.string.no_new_version, Toast.LENGTH_SHORT);
					}
					// The caller sees the raw JSON whether or not an update was offered.
					if (callback != null) {
						callback.onCheckComplete(result);
					}

				} catch (Exception e) {
					// Also reached if the caller's own onCheckComplete throws, so a caller can
					// then receive both callbacks.
					if (callback != null) {
						callback.onCheckFailure();
					}
					if (showToast)
						PBToast.showToast(mContext, R.string.check_new_version_failure, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCheckFailure() {
				if (callback != null) {
					callback.onCheckFailure();
				}

			}
		});
	}

	/**
	 * Hands the dialog this checkor, whose context and DownloadUtil the update button uses.
	 */
	void showUpdateDialog(String url, String message, boolean forceUpdate) {
		UpdateAppDialog dialog = new UpdateAppDialog(this, url, message, forceUpdate);
		dialog.show(fragmentManager, "update");
	}

	/**
	 * 从网络获取版本信息
	 * 
	 * @param callBack
	 */
	private void getVersionInformation(final RequestCallBack callBack) {
		// Fetches the text on a worker thread and parses it in onPostExecute on the main thread,
		// so callBack always runs on the main thread.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection urlConnection = null;
				BufferedReader bufferedReader = null;
				String result = "";

				try {
					URL url = new URL(params[0]);
					urlConnection = (HttpURLConnection) url.openConnection();
					// 10 * 1000 ms, that is 10 s, applies to connecting only.
					urlConnection.setConnectTimeout(10 * 1000);
					// Any status other than 200 yields null, which onPostExecute treats as a
					// failure.
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 取得响应的数据
						bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String line = "";
						while ((line = bufferedReader.readLine()) != null) {
							// Lines are joined without separators, which JSON parsing doesn't
							// need.
							stringBuilder.append(line);
						}
						result = stringBuilder.toString();
					} else {
						return null;
					}
				} catch (SocketTimeoutException e) {
					if (bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					if (bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Null (non-200 status, timeout, I/O error) and an empty body both count as
				// failure, and a body that isn't a JSON object ends in onCheckFailure too.
				if (TextUtils.isEmpty(result)) {
					callBack.onCheckFailure();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						callBack.onCheckComplete(jsonObject);
					} catch (JSONException e) {
						callBack.onCheckFailure();
					}
				}
				super.onPostExecute(result);
			}

		}.execute(checkNewVersionUrl);
	}

	/**
	 * Returns the installed versionCode, or 0 if this package can't be found.
	 */
	int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// Public and static with an empty constructor, as the support library requires of a fragment
	// it adds and recreates; it reaches its checkor through a field.
	public static class UpdateAppDialog extends DialogFragment {
		/**
		 * Set by the constructor or, after recreation, rebuilt in onCreateDialog; the update
		 * button needs it.
		 */
		private AppUpdateCheckor checkor;
		private String message;
		private boolean forceUpdate = false;
		private String downloadUrl;

		public UpdateAppDialog() {
		}

		/**
		 * Used only when showing a fresh offer; recreation goes through the empty constructor,
		 * which is why the offer is also written to the saved state.
		 */
		public UpdateAppDialog(AppUpdateCheckor checkor, String download, String message, boolean force) {
			this.checkor = checkor;
			this.message = message;
			forceUpdate = force;
			downloadUrl = download;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("message", message);
			outState.putString("downloadUrl", downloadUrl);
			outState.putBoolean("forceUpdate", forceUpdate);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A dialog recreated after rotation or a restart takes its offer back from the saved
			// state and a checkor on the new activity.
			if (savedInstanceState != null) {
				message = savedInstanceState.getString("message");
				downloadUrl = savedInstanceState.getString("downloadUrl");
				forceUpdate = savedInstanceState.getBoolean("forceUpdate");
				checkor = new AppUpdateCheckor(getActivity(), getFragmentManager());
			}
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.new_version_remind));
			builder.setMessage(message)
					.setPositiveButton(getString(R.string.update_version), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// DownloadUtil is an inner class, so it is made through the checkor
							// instance; autoInstall true opens the installer as soon as the
							// download succeeds.
							DownloadUtil download = checkor.new DownloadUtil(checkor.mContext, true);
							download.startDownload(downloadUrl);

						}
					});
			// A forced update gets no cancel button, can't be cancelled and ignores outside
			// touches, leaving update as the only button.
			if (!forceUpdate) {
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
			}
			builder.setCancelable(!forceUpdate);
			// Create the AlertDialog object and return it
			AlertDialog dialog = builder.create();
			// Returning true consumes every key event, so the back key doesn't close the dialog
			// even when it is cancelable.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			dialog.setCancelable(!forceUpdate);
			dialog.setCanceledOnTouchOutside(forceUpdate ? false : true);
			return dialog;
		}
	}

	/**
	 * Both methods are called from onPostExecute, on the main thread.
	 */
	public interface RequestCallBack {
		public void onCheckComplete(JSONObject result);

		public void onCheckFailure();
	}

	/**
	 * Inner (non-static) class, so each instance belongs to an AppUpdateCheckor; its own path
	 * field hides the outer one.
	 */
	class DownloadUtil {

		/**
		 * Set by startDownload and read by the download task, so startDownload must run first.
		 */
		private String path;
		private boolean autoInstall;

		private Context mContext;

		public DownloadUtil(Context context, boolean _autoInstall) {
			mContext = context;
			autoInstall = _autoInstall;

		}

		/**
		 * Files go to the app's own cache folder, which no other app can write, so the file that
		 * passed the signature check is the one the installer opens. They are named
		 * pb_client_<millis>.apk, using the current millisecond time, so downloads don't overwrite
		 * each other.
		 */
		public void startDownload(String url) {
			String cacheDir = mContext.getCacheDir().getAbsolutePath();
			path = cacheDir + "/pb_client_" + System.currentTimeMillis() + ".apk";
			File folder = new File(cacheDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			download(url);
		}

		/**
		 * Accepts the file only if it parses as a package, has this app's package name and carries
		 * exactly the same set of signatures as the installed copy; both sides become sets, so
		 * their order doesn't matter. Any parse or lookup failure returns false.
		 */
		private boolean hasSameSignature(File file) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
				if (installed.signatures == null || installed.signatures.length == 0) {
					return false;
				}
				return new HashSet<Signature>(Arrays.asList(installed.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		private void download(final String downloadUrl) {
			new AsyncTask<String, Integer, File>() {

				NotificationManager mNotifyManager;
				NotificationCompat.Builder mBuilder;

				@Override
				protected void onPreExecute() {
					// Builds the notification on the main thread before the worker starts, so the
					// builder and manager exist for progress and result updates.
					initNotificationBar(mContext.getString(R.string.app_name), net.sylator.orderbusapp.R.mipmap.ic_logo);
					// A random id in 0..999 names this download's notification; each later notify
					// with it updates the same entry.
					notifyId = new Random().nextInt(1000);
					PBToast.showToast(mContext, "开始下载", Toast.LENGTH_SHORT);
					super.onPreExecute();
				}

				private void initNotificationBar(String title, int iconId) {
					mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(mContext);
					// 设置通知消息的标题内容
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(),
							PendingIntent.FLAG_CANCEL_CURRENT);
					mBuilder.setContentTitle(title).setContentText("正在下载中..").setContentIntent(pendingIntent);
					// 设置通知的图标
					mBuilder.setSmallIcon(iconId);
					// 设置通知消息的显示内容
					mBuilder.setContentInfo(mContext.getString(R.string.app_name));
				}

				private int notifyId;

				@Override
				protected File doInBackground(String... params) {
					HttpURLConnection connection = null;
					InputStream input = null;
					OutputStream output = null;
					try {
						// Uses the captured downloadUrl; the empty string passed to execute is not
						// read.
						URL url = new URL(downloadUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.connect();
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return null;
						}
						// -1 when the server sends no length, and then no progress is published.
						int fileLength = connection.getContentLength();
						File file = new File(path);
						input = connection.getInputStream();
						output = new FileOutputStream(path);
						byte data[] = new byte[1024 * 4];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							if (isCancelled()) {
								input.close();
								return null;
							}
							total += count;
							if (fileLength > 0)
								publishProgress((int) (total * 100 / fileLength));
							output.write(data, 0, count);
						}
						// Closed and nulled before the signature check, so the file is complete on
						// disk and finally doesn't close it again.
						output.close();
						output = null;
						// Readable by the installer, which runs as another user.
						file.setReadable(true, false);
						// A package that fails the check is deleted and reported as a failure.
						if (!hasSameSignature(file)) {
							file.delete();
							return null;
						}
						return file;
					} catch (Exception e) {

					} finally {
						try {
							if (output != null)
								output.close();
							if (input != null)
								input.close();
						} catch (IOException ignored) {
						}
						if (connection != null)
							connection.disconnect();
					}
					// Reached after any exception, so failures of every kind end as null.
					return null;
				}

				@Override
				protected void onPostExecute(File result) {
					// Null covers a non-200 status, I/O errors and a rejected signature alike.
					if (result == null) {
						PBToast.showToast(mContext, R.string.download_failure, 1000);
					} else {
						PBToast.showToast(mContext, "下载完成", 1000);
						mBuilder.setContentText("下载完成").setProgress(0, 0, false);
						mNotifyManager.notify(notifyId, mBuilder.build());
						// From the update dialog autoInstall is true, so the installer opens at
						// once; otherwise the notification becomes a tap-to-install link.
						if (autoInstall) {
							openFile(result);
						} else {
							mBuilder.setContentText("下载完成,点击开始安装").setProgress(0, 0, false);

							PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, getOpenFileIntent(result),
									PendingIntent.FLAG_CANCEL_CURRENT);
							mBuilder.setContentIntent(pendingIntent);
							mBuilder.setAutoCancel(true);
							mNotifyManager.notify(notifyId, mBuilder.build());
						}
					}
					super.onPostExecute(result);
				}

				void openFile(File file) {
					// Removes the progress notification before launching the installer.
					mNotifyManager.cancel(notifyId);
					mContext.startActivity(getOpenFileIntent(file));
				}

				Intent getOpenFileIntent(File file) {
					Intent intent = new Intent();
					// NEW_TASK lets the intent start from a context that isn't an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// A file URI to the package in the cache folder, made readable by all after
					// the download.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					return intent;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					// Max 100 matches the percentage published by doInBackground.
					mBuilder.setProgress(100, values[0], false);
					mNotifyManager.notify(notifyId, mBuilder.build());
					super.onProgressUpdate(values);
				}
			}.execute("");
		}
	}
}
