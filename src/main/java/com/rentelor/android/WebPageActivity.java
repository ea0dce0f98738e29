/*
 * Base activity for screens that show a web page under a custom title bar with optional left and
 * right icons or buttons and a loading spinner. On creation it builds the UI, enables JavaScript
 * with zoom off, and stores a cookie built from the saved auth token for the address a subclass
 * returns from makeUrl. Loads show the spinner until the chrome client reports progress 100, which
 * hides it, calls the onLoadComplete hook and signals the shared lock. The Sync load methods use
 * that signal to block a background thread until the page is done.
 */
package com.rentelor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.MenuImplBase;
import com.rentelor.util.ParserUtil;

import org.apache.http.NameValuePair;

/**
 * This class is for displaying a web page.
 */
public abstract class WebPageActivity extends Activity {

    private TextView title;
    private ImageView leftActionView;
    private Button leftButtonAction;
    private ImageView rightActionView;
    private Button rightButtonAction;
    private RelativeLayout loadingView;
    private com.rentelor.android.widget.WebView webView;
    private MenuImplBase menuImpl = new MenuImplBase(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ui
        setContentView(getLayout());
        // ensureUi must follow setContentView, since every view it looks up comes from the layout
        // set just before.
        ensureUi();
        // data
        // auth token cookie for the web view
        setWebViewCookie();
    }

    protected void ensureUi() {
        // title
        title = (TextView) findViewById(R.id.title);
        title.setText(getActivityTitle());
        // service area
        leftActionView = (ImageView) findViewById(R.id.title_left_action);
        leftButtonAction = (Button) findViewById(R.id.title_left_button);
        rightActionView = (ImageView) findViewById(R.id.title_right_action);
        rightButtonAction = (Button) findViewById(R.id.title_right_button);
        // loading progress bar
        loadingView = (RelativeLayout) findViewById(R.id.title_loading_view);
        // web page
        webView = (com.rentelor.android.widget.WebView) findViewById(R.id.web);
        webView.setWebChromeClient(webChromeClient);
        // The scroll bar is off unless a subclass overrides isVerticalScrollBarEnabled.
        webView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
    }
    
    protected boolean isVerticalScrollBarEnabled() {
        return false;
    }
    
    /**
     * Empty hook, run on the UI thread each time the chrome client reports progress 100, after the
     * spinner is hidden.
     */
    protected void onLoadComplete() {
    }

    protected int getLayout() {
        return R.layout.web_page_activity;
    }
    
    /**
     * Shows the spinner first; it is hidden again only by the chrome client at progress 100.
     */
    public void loadUrl(String url, NameValuePair... params) {
        setTitleProgressBarVisible(true);
        WidgetUtil.loadUrlInWebView(webView, url, params);
    }
    
    public void postUrl(String url, NameValuePair... params) {
        setTitleProgressBarVisible(true);
        WidgetUtil.postUrlInWebView(webView, url, params);
    }
    
    /**
     * Shows the spinner and starts the load on the UI thread, then blocks on lock until the chrome
     * client reports progress 100. That callback arrives on the UI thread, so call this only from
     * a background thread.
     */
    public void loadUrlSync(final String url, final NameValuePair... params) {
        // Cleared before the load is posted, so a completion left over from an earlier load cannot
        // release the wait below.
        loadComplete = false;
        runOnUiThread(new Runnable() {
            public void run() {
                loadUrl(url, params);
            }
        });
        waitForLoadComplete();
    }
    
    /**
     * Same as loadUrlSync but sends the parameters as a POST, and likewise only for background
     * threads.
     */
    public void postUrlSync(final String url, final NameValuePair... params) {
        loadComplete = false;
        runOnUiThread(new Runnable() {
            public void run() {
                postUrl(url, params);
            }
        });
        waitForLoadComplete();
    }
    
    /**
     * Waits until loadComplete is set, so a completion signalled before the wait starts also
     * releases this call. An interrupt ends the wait as if the load had finished.
     */
    private void waitForLoadComplete() {
        synchronized (lock) {
            try {
                while (!loadComplete) {
                    // Looping on the flag also guards against spurious wakeups.
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    public com.rentelor.android.widget.WebView getWebView() {
        return webView;
    }
    
    protected abstract String makeUrl();

    protected String getActivityTitle() {
        // ensureUi passes whatever this returns straight to the title view.
        return null;
    }

    protected void setTitleProgressBarVisible(boolean isVisible) {
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setLeftActionVisible(boolean isVisible) {
        // INVISIBLE, not GONE, so the hidden icon keeps its space in the title bar.
        leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
        leftActionView.setBackgroundResource(actionRes);
        leftActionView.setOnClickListener(onClickListener);
    }

    protected void setLeftButtonAction(String actionTitle, View.OnClickListener onClickListener) {
        // The text button takes the icon's place: the icon is hidden, not removed, and the button
        // is shown.
        leftActionView.setVisibility(View.INVISIBLE);
        leftButtonAction.setVisibility(View.VISIBLE);
        leftButtonAction.setText(actionTitle);
        leftButtonAction.setOnClickListener(onClickListener);
    }
    
    protected void setLeftButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
        setLeftButtonAction(getString(actionTitleRes), onClickListener);
    }
    
    protected void setLeftButtonActionEnabled(boolean enabled) {
        leftButtonAction.setEnabled(enabled);
    }

    protected void setRightActionVisible(boolean isVisible) {
        rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
        rightActionView.setBackgroundResource(actionRes);
        rightActionView.setOnClickListener(onClickListener);
    }

    protected void setRightButtonAction(String actionTitle, View.OnClickListener onClickListener) {
        rightActionView.setVisibility(View.INVISIBLE);
        rightButtonAction.setVisibility(View.VISIBLE);
        rightButtonAction.setText(actionTitle);
        rightButtonAction.setOnClickListener(onClickListener);
    }
    
    protected void setRightButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
        setRightButtonAction(getString(actionTitleRes), onClickListener);
    }
    
    protected void setRightButtonActionEnabled(boolean enabled) {
        rightButtonAction.setEnabled(enabled);
    }

    protected WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Intermediate progress values do nothing; only 100 ends the load.
            if (newProgress == 100) {
                setTitleProgressBarVisible(false);
                onLoadComplete();
                // wake up a waiting synchronous load
                synchronized (lock) {
                    loadComplete = true;
                    // notify wakes a single waiting thread, so each completion releases at most
                    // one synchronous load.
                    lock.notify();
                }
            }
        }
    };
    /**
     * Guards loadComplete between the UI thread that sets it and the background thread waiting in
     * waitForLoadComplete.
     */
    private Object lock = new Object();
    /** Set when a load completes; a synchronous load clears it before it starts. */
    private volatile boolean loadComplete;

    private void setWebViewCookie() {
        // createInstance has to run before CookieSyncManager.getInstance is used for the sync
        // below.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // makeUrl is called here from onCreate, so a subclass must be able to build its address
        // before its own setup that follows super.onCreate.
        cookieManager.setCookie(makeUrl(),
                ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        CookieSyncManager.getInstance().sync();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation and item handling are both handed to menuImpl.
        return menuImpl.onCreateOptionsMenu(menu);
    }    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuImpl.onOptionsItemSelected(item);
    }    

}
