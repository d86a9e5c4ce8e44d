/*
 * Hosts one web page inside an AgentWeb-managed WebView and hides chosen elements on it. onCreate
 * builds the AgentWeb with the two client fields and starts loading BuildConfig.url. It then tunes
 * the WebView settings and shows a toast when no network is active. Both clients share hideArr and
 * call hideBottom at page start, on each progress update and at page finish, so the same elements
 * are hidden again and again while the page loads. Key presses go to AgentWeb first, and the
 * WebView is destroyed with the activity.
 */
package com.example.npm.webview;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

public class MainActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Each entry has the form "type==code". Splitting on "==" gives the type and the selector, so
     * an entry without "==" fails with an index error. The type "class" hides the first element
     * with that class, and any other type is treated as an element id.
     */
    private String[] hideArr = {"class==btn-group navbar-fixed-top hdNav", "class==col-xs-12"};
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            for (String str : hideArr) {
                String[] strArr = str.split("==");
                hideBottom(strArr[0], strArr[1]);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            for (String str : hideArr) {
                String[] strArr = str.split("==");
                hideBottom(strArr[0], strArr[1]);
            }
        }
    };

    /**
     * onProgressChanged fires many times during one load, so hiding runs again as content arrives,
     * not just once at the end.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            for (String str : hideArr) {
                String[] strArr = str.split("==");
                hideBottom(strArr[0], strArr[1]);
            }
        }
    };
    AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RelativeLayout ll = findViewById(R.id.ll);
        RelativeLayout parent = findViewById(R.id.parent);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentParams.setMargins(0, 0, 0, 0);
        parent.setLayoutParams(parentParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // go() already starts loading the URL, so the settings changed below apply to a WebView
        // whose load is under way.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(ll, layoutParams)
                .useDefaultIndicator(-1, 0)
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(getUrl());
        webView = mAgentWeb.getWebCreator().getWebView();
        // NARROW_COLUMNS is set a few lines later and overwrites this SINGLE_COLUMN value, so only
        // the later value takes effect.
        mAgentWeb.getWebCreator().getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus();
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        //网络是否异常
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection. The user only sees a toast, and the
        // load that go() started goes on regardless.
        if (info == null) {
            Toast.makeText(this, getString(R.string.app), Toast.LENGTH_LONG).show();
        }
    }

    private void hideBottom(String type, String code) {
        try {
            // Both scripts are built, but only the one matching type is loaded. Each one defines a
            // page function named hideBottom, which the call below then runs.
            String className = String.format("javascript:function hideBottom() { document.getElementsByClassName('%s')[0].style.display='none'}", code);
            String idName = String.format("javascript:function hideBottom() { document.getElementById('%s').style.display='none'}", code);
            if (type.equals("class")) {
                webView.loadUrl(className);
            } else {
                webView.loadUrl(idName);
            }
            // This runs the function defined by the load above. The element lookup happens in the
            // page's script, so an error from a missing element comes up there, outside this try
            // block.
            webView.loadUrl("javascript:hideBottom();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按返回键，表现与网页浏览器的后退按钮一致
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result means AgentWeb used the key, for example by going back in the page
        // history. Otherwise the default handling applies.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass finishes destroying the activity.
        webView.destroy();
        super.onDestroy();
    }

    private String getUrl(){
        return BuildConfig.url;
    }

}
