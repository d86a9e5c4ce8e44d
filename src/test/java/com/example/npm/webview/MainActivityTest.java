package com.example.npm.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.os.Looper;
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
        assertEquals(BuildConfig.url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineNoticeOnlyWithoutNetwork() {
        assertNull(ShadowToast.getLatestToast());
        var controller = Robolectric.buildActivity(MainActivity.class);
        shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.setup();
        assertEquals(activity.getString(R.string.app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideScriptsRunOnLoadCallbacks() {
        client.onPageFinished(webView, BuildConfig.url);
        assertEquals("javascript:hideBottom();", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl(BuildConfig.url);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("javascript:hideBottom();", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, ll.getChildAt(1).getVisibility());
    }

    @Test
    public void backKeyGoesBackInHistoryOnly() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.mAgentWeb.handleKeyEvent(KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void errorPageShowsOnMainFrameErrorAndTapReloads() {
        View errorView = ll.getChildAt(2);
        client.onReceivedError(webView, -2, null, BuildConfig.url);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        errorView.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void otherAppLinkAsksAndUnknownSchemeIsSwallowed() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown:x"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")), new ResolveInfo());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println(shadowOf(activity.mAgentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
            ViewGroup ll = activity.findViewById(R.id.ll);
            for (int i = 0; i < ll.getChildCount(); i++) {
                System.out.println(ll.getChildAt(i));
            }
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
