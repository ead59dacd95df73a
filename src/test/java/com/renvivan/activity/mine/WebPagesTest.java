/*
 * Checks the screens that show web content. The first test builds WebViewActivity once for each
 * WebPageType, passing the type's ordinal as the intent_type extra, and checks the title and the
 * URL the WebView last loaded. loadedPage also opens the matching packaged asset, so a URL that
 * points to no file fails the test. The second test covers the deploy explanation screen and the
 * service centre, whose website row starts a view intent to the endpoints.local address.
 */
package com.renvivan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.deploy.OldUseActivity;
import com.renvivan.activity.family.ServiceCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages: each page type, the deploy explanation, the service centre's shop link. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_center_txt)).getText().toString();
    }

    /** The address the screen's web view loads; the page itself must be one of the app's assets. */
    private static String loadedPage(Activity screen) throws Exception {
        // The WebView shadow records the last URL passed to the view for loading.
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/web/"));
        String asset = url.substring("file:///android_asset/".length()).replaceFirst("\\?.*", "");
        // open throws if the asset does not exist, which fails the test; the stream is closed at
        // once.
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        return url;
    }

    @Test
    public void everyPageTypeShowsItsPageFromTheAppWithTheLanguage() throws Exception {
        for (WebViewActivity.WebPageType type : WebViewActivity.WebPageType.values()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                    .putExtra("intent_type", type.ordinal());
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(screen.getString(type.getTitleResId()), title(screen));
            String url = loadedPage(screen);
            assertTrue(url, url.endsWith("lan=en"));
            if (type == WebViewActivity.WebPageType.WEB_BUY) {
                assertEquals("file:///android_asset/web/h5/shop.html?platform=jd&lan=en", url);
            }
        }
        // The progress bar goes once the page has loaded.
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("intent_type", WebViewActivity.WebPageType.WEB_HELP.ordinal())).setup().get();
        WebView web = help.findViewById(R.id.web_view);
        // The chrome client's progress callback is called directly: at 40 the bar stays visible,
        // and at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, help.findViewById(R.id.webview_prb).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, help.findViewById(R.id.webview_prb).getVisibility());
    }

    @Test
    public void deployExplanationAndShopLinkStayOffTheInternet() throws Exception {
        OldUseActivity explain = Robolectric.buildActivity(OldUseActivity.class).setup().get();
        assertEquals(explain.getString(R.string.setting_explain), title(explain));
        assertEquals("file:///android_asset/web/product.html?lan=en", loadedPage(explain));

        // The system property is cleared in finally, so it cannot leak into later tests.
        System.setProperty("endpoints.local", "http://127.0.0.1:8090");
        try {
            ServiceCenterActivity service = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
            service.findViewById(R.id.service_rl_website).performClick();
            Intent shop = shadowOf(service).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, shop.getAction());
            assertEquals("http://127.0.0.1:8090", shop.getDataString());
        } finally {
            System.clearProperty("endpoints.local");
        }
    }
}
