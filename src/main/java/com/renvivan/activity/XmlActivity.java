/*
 * Shows the setup page for one voice assistant and one kind of device. getContentViewId picks the
 * layout and title from the XmlType ordinal in "intent_type". initData reads the robot and the
 * same number, and loadPage builds a local asset address from the assistant, the device kind and
 * the language. When no robot is given or the page fails to load, the web view is hidden and the
 * layout's local_content view is shown in its place.
 */
package com.renvivan.activity;

import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvivan.R;
import com.renvivan.model.RobotInfo;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.io.InputStream;

public class XmlActivity extends BaseActivity {

    private RobotInfo robotInfo;
    private WebView webView;
    private XmlType xmlType;
    private View localView;
    /**
     * Holds the same "intent_type" number as xmlType, kept as the raw ordinal for choosing the
     * page prefix.
     */
    private int deviceType;

    private final String googlePrefix = "google_";
    private final String alexaPrefix = "alexa_";
    private final String tianMaoPrefix = "tian_mao_";

    private final String cleanRobotPrefix = "clean_robot_";
    private final String lampPrefix = "lamp_";
    private final String socketPrefix = "socket_";
    private final String temperPrefix = "temper_";

    private final String defaultLanguage = "en";

    @Override
    protected int getContentViewId() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            // If extras exist but lack the key, getInt returns 0 and the Alexa layout is used;
            // without extras the Google Home layout is used and xmlType stays null, so no title is
            // set.
            xmlType = XmlType.values()[getIntent().getExtras().getInt("intent_type")];
            return xmlType.layoutRes;
        }
        return R.layout.a_xml_google_home;
    }

    @Override
    protected void findViews() {
        titleView.setBackBtn(R.string.cancel);
        if (null != xmlType) {
            titleView.setTitle(xmlType.titleRes);
        }

        webView = findViewById(R.id.web_view_content);
        localView = findViewById(R.id.local_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            robotInfo = getIntent().getExtras().getParcelable("intent_bean");
            deviceType = getIntent().getExtras().getInt("intent_type");
        }
        loadPage();
    }

    @Override
    protected void setListener() {

    }

    private void loadPage() {
        String url = buildPageUrl();

        if (url == null) {
            webView.setVisibility(View.GONE);
            localView.setVisibility(View.VISIBLE);
            return;
        }

        LogUtil.verbose("加载的地址：", url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.verbose("加载出错", "---");
                webView.setVisibility(View.GONE);
                localView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Nullable
    private String buildPageUrl() {
        if(robotInfo == null){
            return null;
        }
        String language = getString(R.string.language);
        InputStream open;
        String script = googlePrefix;
        // Any number other than the GOOGLE_HOME and TIAN_MAO ordinals, including the ALEXA one,
        // selects the alexa_ pages.
        if (deviceType == XmlType.GOOGLE_HOME.ordinal()) {
            script = googlePrefix;
        } else if (deviceType == XmlType.TIAN_MAO.ordinal()) {
            script = tianMaoPrefix;
        } else {
            script = alexaPrefix;
        }

        String content = cleanRobotPrefix;

        // Device kinds are tested in the order lamp, socket, thermostat; a thing name matching
        // none of them gets the clean_robot_ pages.
        if(RobotUtils.isLamp(robotInfo.getThingName())){
            content = lampPrefix;
        } else if (RobotUtils.isSocket(robotInfo.getThingName())){
            content = socketPrefix;
        } else if (RobotUtils.isThermostat(robotInfo.getThingName())){
            content = temperPrefix;
        }
        try {
            // Opening the asset only tests whether a page exists for the app's language: a missing
            // file throws and switches the language to "en", and an existing stream is closed
            // straight away.
            open = getResources().getAssets().open(script + content + language + ".html");
            if(open == null){
                language = defaultLanguage;
            }
            if(open != null){
                LogUtil.verbose("open不为null","存在当前文件");
                open.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // no page for this language, fall back to the default one
            language = defaultLanguage;
        }

        return "file:///android_asset/" + script + content + language + ".html";
    }

    /**
     * Callers pass ordinal(), and getContentViewId and buildPageUrl map the number back by
     * position, so reordering the constants changes which layout and page each caller gets.
     */
    public enum XmlType {
        ALEXA(R.string.three_alexa, R.layout.a_xml_alexa),
        GOOGLE_HOME(R.string.three_google_home, R.layout.a_xml_google_home),
        TIAN_MAO(R.string.three_tian_mao, R.layout.a_xml_tian_mao);
        public int titleRes, layoutRes;

        XmlType(int titleRes, int layoutRes) {
            this.titleRes = titleRes;
            this.layoutRes = layoutRes;
        }
    }

}
