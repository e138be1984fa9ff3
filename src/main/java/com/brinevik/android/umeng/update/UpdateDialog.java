/*
 * Shows a non-cancelable update dialog filled from an UpdateResponse and runs the APK download
 * through UmengUpdateAgent. The constructors configure the window before onCreate inflates the
 * layout, and findViews then fills the views from msg and updateResponse, which only the
 * two-argument constructor sets. Pressing OK disables the button, deletes any earlier downloaded
 * file and starts a new download; the download listener drives the progress bar and button text
 * until OnDownloadEnd restores them.
 */
package com.brinevik.android.umeng.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private UpdateResponse updateResponse;
    private TextView text;

    private TextView version;
    private TextView size;
    private String msg;
    private Button okButton;
    private Button cancelButton;
    int progress = 1;
    /**
     * Holds the last reported percent and is reset to 0 when the download ends.
     */
    int downlaodProgress = 0;
    private ProgressBar mProgressBar;

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
        init(false);
    }

    public UpdateDialog(Context context, UpdateResponse updateResponse) {
        this(context);
        mContext = context;
        this.updateResponse = updateResponse;
        // this(context) has already run init once; this call repeats the same window setup.
        init(false);
        // A null update log becomes "" so findViews can call isEmpty and startsWith on it.
        msg = updateResponse.updateLog == null ? "" : updateResponse.updateLog;
    }

    private void init(boolean isSystemDialog) {
        Window dialogWindow = getWindow();
        if (isSystemDialog) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // requestFeature has to run before any content is set, which happens later in onCreate.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); //设置透明背景

        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);  //设置窗口弹出动画

        setCanceledOnTouchOutside(false);//点击其他位置不消失
        // Neither outside touches nor Back close the dialog, so the cancel button is the only way
        // out, and it is hidden for required updates.
        setCancelable(false);//false不能被撤销

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.update_dialog);
        findViews();

    }

    private void findViews() {
        text = (TextView) findViewById(R.id.update_dialog_message);
        // The first character of the log is a flag and is dropped, and semicolons become line
        // breaks: "yFix A;Fix B" shows "Fix A" and "Fix B" on two lines.
        text.setText(msg.isEmpty() ? "" : msg.substring(1).replace(";", "\n"));
        version = (TextView) findViewById(R.id.update_dialog_version);
        version.setText(mContext.getString(R.string.NewVersion, updateResponse.version));
        size = (TextView) findViewById(R.id.update_dialog_size);
        float totalSize = 0;
        // target_size is parsed as a number and divided by 1024 twice to give megabytes.
        totalSize = Float.valueOf(updateResponse.target_size) / (float) 1024 / (float) 1024;
        //精确到小数点两位
        totalSize = (float) Math.floor(totalSize * 100) / 100;
        // The floor step truncates instead of rounding: 1234567 bytes is about 1.1774 MB, and
        // floor(117.74) / 100 shows 1.17.
        size.setText(mContext.getString(R.string.TargetSize, totalSize));
        okButton = (Button) findViewById(R.id.update_dialog_ok);
        cancelButton = (Button) findViewById(R.id.update_dialog_cancel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // A log starting with "y" marks a required update, so the cancel button is hidden.
        if (msg.startsWith("y"))//判断是否必须更新
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);
        mProgressBar = (ProgressBar) findViewById(R.id.update_dialog_progressbar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_dialog_cancel) {
            dismiss();
        } else {
            // Keeping the button disabled blocks a second download until OnDownloadEnd enables it
            // again.
            v.setEnabled(false);//点击更新之后，禁用按钮
            startUpdate();
        }
    }

    void startUpdate() {
        File apkFile = UmengUpdateAgent.downloadedFile(mContext, updateResponse);
        if (apkFile != null) {
            // A file already downloaded for this response is removed so startDownload fetches it
            // afresh.
            apkFile.delete();//删除已下载的文件
        }
        // The listener is registered before startDownload so the start and progress callbacks
        // reach this dialog's views.
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadStart() {
                mProgressBar.setVisibility(ProgressBar.VISIBLE);
                // The bar stays indeterminate until the first positive percent arrives.
                mProgressBar.setIndeterminate(true);

            }

            @Override
            public void OnDownloadUpdate(int percent) {
                //更新进度条进度
                if (percent > 0)
                    mProgressBar.setIndeterminate(false);
                downlaodProgress = percent;
                mProgressBar.setProgress(percent);
                // The disabled OK button shows the progress, for example 42 as "42%".
                okButton.setText(percent + "%");
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                progress = 1;
                downlaodProgress = 0;
                // A result of 0 shows the failure toast; whatever the result, the button is
                // enabled and relabeled and the bar is hidden.
                if (result == 0) {
                    Toast.makeText(mContext, "下载失败,请重新下载", Toast.LENGTH_SHORT).show();
                }
                okButton.setEnabled(true);
                okButton.setText("立即升级");
                mProgressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        });
        UmengUpdateAgent.startDownload(mContext, updateResponse);
    }
}
