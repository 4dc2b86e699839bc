/*
 * Shows a web page in AFWebView and adds the session token as a query parameter when one exists.
 * The activity observes the session, so a token change reloads the page: with the token added, or,
 * when the token is null, after clearing cache, history and session cookies. The same clearing and
 * token reload run on every onResume, and the observer is removed in onDestroy.
 */
package com.renromex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.renromex.android.R;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.webview.AFWebView;

import java.util.Observable;
import java.util.Observer;

public class WebViewActivity extends BaseActivity implements Observer {
    
    protected String    loadUrl;
    protected String    urlWithToken;
    protected AFWebView mWebView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        
        /* Add observer */
        mSession.addObserver(this);
        
        initviews();
        
        loadUrl = getIntent().getStringExtra(AFConsts.Keys.KEY_URL);
        String title = getIntent().getStringExtra(AFConsts.Keys.KEY_WEB_TITLE);
        boolean showTitleLeft = getIntent().getBooleanExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT, true);
        
        // Used as the default when the intent carries no URL.
        if (loadUrl == null) {
            loadUrl = "http://www.sample-site.example/";
        }
        
        // Holds the plain URL until addToken runs in onResume.
        urlWithToken = loadUrl;
        
        if (!StringUtils.isBlank(title)) {
            showTitleView(true);
            setPageTitle(title);
        }
        
        showTitleLeft(showTitleLeft);
    }
    
    private void initviews() {
        mWebView = (AFWebView) findViewById(R.id.af_webview);
    }
    
    /**
     * The separator depends on whether loadUrl already has "?": "page?a=1" with token "abc"
     * becomes "page?a=1&token=abc", and "page" becomes "page?token=abc". A null or empty token
     * leaves the plain URL.
     */
    private void addToken() {
        String token = mSession.getToken();
        if (TextUtils.isEmpty(token)) {
            urlWithToken = loadUrl;
        } else {
            if (loadUrl.contains("?")) {
                urlWithToken = loadUrl + "&token=" + token;
            } else {
                urlWithToken = loadUrl + "?token=" + token;
            }
        }
    }
    
    /***************** Update method from session data ******************/
    
    @Override
    public void update(Observable observable, Object data) {
        String token = mSession.getToken();
        // A null token is treated as logout: state is cleared and the plain URL is loaded. An
        // empty, non-null token takes the else branch, where addToken keeps the plain URL and
        // nothing is cleared.
        if (token == null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            CookieManager.getInstance().removeSessionCookie();
            mWebView.loadUrl(loadUrl);
        } else {
            addToken();
            mWebView.loadUrl(urlWithToken);
        }
    }
    
    /***************** Lifecycle method ******************/
    @Override
    protected void onResume() {
        super.onResume();
        
        // Every resume drops cache, history and session cookies before reloading, so the page
        // shown always matches the current token.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        CookieManager.getInstance().removeSessionCookie();
        
        addToken();
        mWebView.loadUrl(urlWithToken);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSession.deleteObserver(this);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        CookieManager.getInstance().removeSessionCookie();
    }
}
