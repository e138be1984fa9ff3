/*
 * Shows the url extra in a WebView under the base title bar, titled by the title extra or, when
 * that is empty, by the page's own title. Links open inside the same view, except tel: links,
 * which go to the dialer. The back key and the title-bar back button first step back through the
 * page history and leave the activity only when there is none.
 */
package com.base.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_web_view")
public class WebViewActivity extends BaseActivity{
	@ViewById
	WebView web;
	@ViewById 
	ProgressBar pb;
	
	@Extra
	String url;
	@Extra
	String title;
	
	/**
	 * Runs after AndroidAnnotations has bound web and pb and injected the extras, so url and title
	 * are set here.
	 */
	@AfterViews
	void afterviews(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitleText(title);
		WebSettings wb = web.getSettings();
		wb.setJavaScriptEnabled(true);
		wb.setSupportZoom(false);
		wb.setBuiltInZoomControls(false);
		wb.setLoadWithOverviewMode(true);
		wb.setUseWideViewPort(true);
		wb.setDomStorageEnabled(true);
		wb.setGeolocationEnabled(true);
		wb.setCacheMode(WebSettings.LOAD_DEFAULT);
		wb.setJavaScriptCanOpenWindowsAutomatically(true);
		wb.supportMultipleWindows();
		wb.setDefaultTextEncodingName("UTF-8"); 
		wb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Removes any JavaScript interface registered under this name before the page loads.
		web.removeJavascriptInterface("searchBoxJavaBredge_");
		web.loadUrl(url);
		web.setWebViewClient(new WebViewClient(){
			// On a load error the WebView is hidden and a toast reports the failure.
			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description, String failingUrl) {
				web.setVisibility(View.GONE);
				showToast("网页加载失败");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			// Returning true means this code handles every navigation: tel: URLs open the dialer
			// without placing a call, and all other URLs load into the same view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                if (url.startsWith("tel:")) {  
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));  
                    startActivity(intent);  
                } else {  
                    view.loadUrl(url);  
                }  
                return true;  
            }
		});
		web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once progress reaches 100 and shown again when a new load
				// reports a lower value.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String newTitle) {
				super.onReceivedTitle(view, newTitle);
				// The page title replaces the screen title only when no title extra was passed.
				if(TextUtils.isEmpty(title) && newTitle!= null){
					setTitleText(newTitle);
				}
			}
		});
        
	}
	protected void onActivityFinish() {

	}
    /**
     * Consumes the back key while there is history to go back to; otherwise the default back
     * handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {     
        boolean ret = true;  
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {  
            web.goBack();
        } else {  
            ret = super.onKeyDown(keyCode, event);
        }       
        return ret;
    }
	
	public void onBack(){
		if(web.canGoBack()){
			web.goBack();
		}else{
			finish();
		}
	}
}
