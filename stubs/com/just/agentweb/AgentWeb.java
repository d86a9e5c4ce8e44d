// Stands in for the AgentWeb library: a small working replacement.
package com.just.agentweb;

import android.app.*;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final Activity activity;
    private final WebView webView;
    private ViewGroup parent;
    private ProgressBar indicator;
    private WebViewClient webViewClient;
    private View errorView;
    private boolean interceptUnknownUrl;

    private AgentWeb(Activity activity) {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewClient.onPageFinished(view, url);
            }

            // Main-frame errors only.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.matches("https?:.*")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    return interceptUnknownUrl;
                }
                new AlertDialog.Builder(activity)
                        .setMessage("Open " + url + " in another app?")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(intent))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
            }
        });
    }

    public static AgentWeb with(Activity activity) { return new AgentWeb(activity); }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        parent.addView(webView, layoutParams);
        return this;
    }

    public AgentWeb useDefaultIndicator(int color, int heightDp) {
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setProgressTintList(ColorStateList.valueOf(color));
        parent.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightDp * activity.getResources().getDisplayMetrics().density));
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        webViewClient = client;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                client.onProgressChanged(view, newProgress);
            }
        });
        return this;
    }

    // No JavaScript objects are added: nothing to check.
    public AgentWeb setSecurityType(SecurityType type) { return this; }

    public AgentWeb setMainFrameErrorView(int layoutId, int clickId) {
        errorView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        errorView.setVisibility(View.GONE);
        (clickId == View.NO_ID ? errorView : errorView.findViewById(clickId)).setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            webView.reload();
        });
        parent.addView(errorView);
        return this;
    }

    /**
     * The argument is ignored in this stub, and a link another app can handle always gets the
     * confirmation dialog, whereas AgentWeb uses the chosen way to decide whether to ask, open
     * directly or refuse.
     */
    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { return this; }

    public AgentWeb interceptUnkownUrl() {
        interceptUnknownUrl = true;
        return this;
    }

    public AgentWeb createAgentWeb() { return this; }

    public AgentWeb ready() { return this; }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getWebCreator() { return this; }

    public WebView getWebView() { return webView; }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
