/*
 * Shows one of a fixed set of web pages in a WebView with a progress bar. The caller picks the
 * page by passing a WebPageType ordinal in the "intent_type" extra. initData turns that ordinal
 * back into a constant, sets the title from it, configures the WebView and loads the address built
 * by getUrlWithLanguage. WebPageType moves every address onto the local base from pageUrl and adds
 * a language parameter. ProgressWebChromeClient drives the progress bar from the page's load
 * progress.
 */
package com.renvivan.activity.mine;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private WebPageType pageType;

    /**
     * Each constant pairs a title string resource with a page address. The ordinal is what callers
     * pass in "intent_type", so reordering the constants changes which page an existing caller
     * opens.
     */
    public enum WebPageType{
        WEB_EXPLAIN(R.string.title_web_explain, "http://www.vendor.example/product.html"),
        WEB_BUY(R.string.title_web_buy, "http://www.vendor.example/h5/shop.html?platform=jd"),
        WEB_HELP(R.string.title_web_help, "http://www.vendor.example/question/index.html"),
        WEB_OFFICIAL(R.string.title_web_official, "http://www.vendor.example/"),
        WEB_WECHAT(R.string.title_web_wechat, "https://www.baidu.com/"),
        WEB_PROTOCOL(R.string.title_web_service_protocol, "http://www.vendor.example/law.html"),
        WEB_WEIBO(R.string.title_web_weibo, "http://weibo.com/1000000000");

        private int titleResId;
        private String url;
        WebPageType(int titleResId, String url){
            this.titleResId = titleResId;
            this.url = url;
        }

        public int getTitleResId(){
            return titleResId;
        }

        /**
         * The page's address with its host swapped for the setting renvivan.web.base (Java system
         * property; default the pages in the app's assets, file:///android_asset/web), so no page
         * is fetched from the internet. A folder address gets its index.html.
         */
        private String pageUrl(){
            String local = url.replaceFirst("^\\w+://[^/]+", System.getProperty("renvivan.web.base", "file:///android_asset/web"));
            return local.endsWith("/") ? local + "index.html" : local;
        }

        /**
         * Only WEB_EXPLAIN has a localized form. The language resources "zh-Hans" and "zhTW" map
         * to "cn" and any other value maps to "en", and the result is added as "?lan=". Every
         * other constant returns null.
         */
        public String getLocalizedUrl(){
            String url = pageUrl();
            switch(this){
                case WEB_EXPLAIN:
                    String language = "en";
                    String locale = Application.getStringRes(R.string.language);
                    if(locale.equals("zh-Hans") || locale.equals("zhTW")){
                        language = "cn";
                    }
                    return url + "?lan=" + language;
            }
            return null;
        }

        /**
         * Adds the raw language resource as "lan". It uses "&" when the local address already has
         * a query, as WEB_BUY's does, and "?" otherwise.
         */
        public String getUrlWithLanguage(){
            String url = pageUrl();
            if(url.contains("?")){
                return url + "&lan=" + Application.getStringRes(R.string.language);
            } else{
                return url + "?lan=" + Application.getStringRes(R.string.language);
            }
        }
    }


    @Override
    protected void findViews() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.webview_prb);
    }

    @Override
    protected void initData() {
        setNeedFunction(false, false);
        // Without extras nothing is configured or loaded, and the WebView stays blank.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            // Bundle.getInt returns 0 for a missing key, so a missing "intent_type" opens
            // WEB_EXPLAIN. A value outside the ordinal range throws.
            pageType = WebPageType.values()[getIntent().getExtras().getInt("intent_type")];

            titleView.setTitle(pageType.getTitleResId());
            titleView.setBackBtn(R.string.back);

            WebSettings settings = webView.getSettings();
            //支持js
            settings.setJavaScriptEnabled(true);
            //响应式页面
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            //容许显示缩放按钮并支持缩放
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);

            // Loading every link in this same WebView and returning true keeps navigation inside
            // the activity instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // The progress client gets the bar looked up in findViews, so findViews has to have
            // run before this line.
            webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
            webView.loadUrl(pageType.getUrlWithLanguage());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_web_view;
    }

    @Override
    protected void setListener() {

    }



    /**
     * Shows page load progress on the given bar. The other overrides only pass through to
     * WebChromeClient.
     */
    public class ProgressWebChromeClient extends WebChromeClient {

        private ProgressBar progressBar;

        public ProgressWebChromeClient(ProgressBar progressBar){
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
            // The bar is hidden once progress reaches 100 and shown again for any lower value, so
            // it reappears when a link starts a new load.
            if(newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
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
}
