/*
 * Shows a help page in an embedded WebView, with a progress bar that follows page loading and a
 * title-bar image button that opens DeployInstructActivity. initData relies on findViews having
 * already filled webView and progressBar. It turns on JavaScript and zoom, keeps link navigation
 * inside the view, attaches a ProgressChromeClient bound to the bar, and loads the URL returned by
 * WEB_EXPLAIN's getLocalizedUrl.
 */
package com.renvivan.activity.deploy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.mine.WebViewActivity;
import com.renvivan.util3.ActivityNavigator;

/**
 * 老部署方式
 */
public class OldUseActivity extends CloseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void findViews() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.webview_prb);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        titleView.setTitle(R.string.setting_explain);
        titleView.setBackBtn(R.string.back);
        titleView.setRightImgBtnImg(R.drawable.img_title_instruct, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, DeployInstructActivity.class);
            }
        });
        // Wide viewport together with overview mode lays the page out at its viewport width and
        // then zooms out to fit the screen, so zoom controls are needed to read the detail.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);// 主要是使这个属性启作用
        webSettings.setSupportZoom(true); // 使webview支持放大缩小。
        webView.setWebViewClient(new WebViewClient() {// 在本应用进行view渲染
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the URL in the same view and returning true keeps every clicked link
                // inside this WebView instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        // The client receives the bar that findViews looked up, so findViews must run before
        // initData or a null bar is passed in.
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        String webPathUrl = WebViewActivity.WebPageType.WEB_EXPLAIN.getLocalizedUrl();
        webView.loadUrl(webPathUrl);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_old_use;
    }

    /**
     * Left empty because the only click handler is attached in initData.
     */
    @Override
    protected void setListener() {

    }

    /**
     * Passes load progress from the WebView to the given bar; its other overrides only call super.
     */
    public class ProgressChromeClient extends WebChromeClient {
        private ProgressBar progressBar;

        public ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 40 keeps the bar visible with 40 filled, while 100 hides it; the
            // progress value is still written when the bar is hidden.
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
            else progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the inherited exitArmed flag once the base teardown has run.
        exitArmed = false;
    }
}
