/*
 * Robolectric tests that build MainActivity and check the web page it hosts through the AgentWeb
 * object in its mAgentWeb field. Each test starts from the activity created in start() and drives
 * the WebView's clients, which it reads back from the Robolectric shadow, by calling their
 * callbacks directly. The assertions rely on the child order of the ll layout. The nested Launch
 * class asserts nothing and only prints what a fresh launch produced.
 */
package com.example.npm.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.view.*;
import android.webkit.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;
    private ViewGroup ll;

    /**
     * Runs before every test, so each test gets its own fully created activity. The client read
     * here is the wrapper the stub installs in its constructor, which forwards to the activity's
     * own client.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.mAgentWeb.getWebCreator().getWebView();
        client = shadowOf(webView).getWebViewClient();
        ll = activity.findViewById(R.id.ll);
    }

    @Test
    public void startsWithTheSiteInsideLl() {
        assertSame(ll, webView.getParent());
        // The shadow records the string exactly as passed to loadUrl, so the surrounding spaces
        // must reach it unchanged.
        assertEquals("  https://m.webapp.example/    ", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineNoticeOnlyWithoutNetwork() {
        assertNull(ShadowToast.getLatestToast());
        var controller = Robolectric.buildActivity(MainActivity.class);
        // Clearing the network must come before setup(), because the check runs while the activity
        // is being created.
        shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.setup();
        assertEquals(activity.getString(R.string.app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideScriptsRunOnLoadCallbacks() {
        client.onPageFinished(webView, BuildConfig.url);
        assertEquals("javascript:hideBottom();", shadowOf(webView).getLastLoadedUrl());
        // Loading the page again first means the next assertion only passes if the progress
        // callback ran the script itself.
        webView.loadUrl(BuildConfig.url);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("javascript:hideBottom();", shadowOf(webView).getLastLoadedUrl());
        // Index 1 is the progress indicator, because the stub adds the WebView, the indicator and
        // the error view to the parent in call order; at progress 100 it is hidden.
        assertEquals(View.GONE, ll.getChildAt(1).getVisibility());
    }

    @Test
    public void backKeyGoesBackInHistoryOnly() {
        var back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.mAgentWeb.handleKeyEvent(KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void errorPageShowsOnMainFrameErrorOnlyAndTapReloads() {
        var errorView = ll.getChildAt(2);
        // The proxy answers false to every method, so isForMainFrame is false and the framework's
        // default handler never calls the four-argument overload; the null error is never read.
        client.onReceivedError(webView, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {WebResourceRequest.class}, (p, m, a) -> false), null);
        assertEquals(View.GONE, errorView.getVisibility());
        client.onReceivedError(webView, -2, null, BuildConfig.url);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        errorView.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void otherAppLinkAsksAndUnknownSchemeIsSwallowed() {
        // No activity resolves this scheme, so the stub returns its intercept flag without showing
        // a dialog.
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown:x"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Registering a ResolveInfo makes resolveActivity return non-null for this exact intent,
        // which sends the link down the dialog path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")), new ResolveInfo());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click handling is posted to the main looper, so the started activity
        // appears only after idling it.
        ShadowLooper.idleMainLooper();
        assertEquals("tel:1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() {
            var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println(shadowOf(activity.mAgentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
            ShadowView.dump(activity.findViewById(R.id.ll));
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
