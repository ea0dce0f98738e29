/*
 * An abstract activity that shows a web page below a header holding filter buttons, left and right
 * action images and a title progress spinner. onCreate inflates the subclass's layout, binds the
 * views in ensureUi, then stores an auth cookie for the URL that makeUrl returns. loadUrl and
 * postUrl show the spinner and start the request. The chrome client hides the spinner at progress
 * 100, runs onLoadComplete, and wakes a thread blocked in loadUrlSync or postUrlSync through the
 * shared lock and loadComplete flag. Options-menu callbacks are forwarded to MenuImplBase.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.MenuImplBase;
import com.rentelor.android.widget.ButtonGroup;
import com.rentelor.util.ParserUtil;

import org.apache.http.NameValuePair;

public abstract class WebPageWithFilterActivity extends Activity{

	private LinearLayout filterLayout;
	private ButtonGroup filterButtons;
	
	private ImageView leftActionView;
	private ImageView rightActionView;
	private ProgressBar loadingView;
	
	private com.rentelor.android.widget.WebView webView;
	
	private MenuImplBase menuImpl;
	
	/**
	 * Monitor shared by the chrome client on the UI thread and a background thread waiting in
	 * waitForLoadComplete.
	 */
	private Object lock = new Object();
	/** Set when a load completes; a synchronous load clears it before it starts. */
	private volatile boolean loadComplete;
	
	public WebPageWithFilterActivity() {
		// Created in the constructor, before onCreate, so the menu callbacks always have a target.
		menuImpl = new MenuImplBase(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// ensureUi looks up and casts six views by id, so the layout from getLayout must provide
		// all of them with matching types.
		setContentView(getLayout());
		
		ensureUi();
		// The cookie is set once, during onCreate, and only for the URL makeUrl returns at that
		// moment.
		setWebViewCookie();
	}
	
	/**
	 * Supplies the URL the auth cookie is bound to.
	 */
	protected abstract String makeUrl();
	
	/**
	 * Subclasses override this to bind their own views and then call super.
	 */
	protected void ensureUi(){
		
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterButtons = (ButtonGroup) findViewById(R.id.filter_button);
		
		leftActionView = (ImageView) findViewById(R.id.left_action);
		rightActionView = (ImageView) findViewById(R.id.right_action);
		loadingView = (ProgressBar) findViewById(R.id.title_loading_view);
		
		webView = (com.rentelor.android.widget.WebView) findViewById(R.id.web);
		
		// This client's progress callback drives both the spinner and the synchronous-load
		// handshake.
		webView.setWebChromeClient(webChromeClient);
		webView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());
		
		WebSettings webSettings = webView.getSettings();		
		// JavaScript is enabled and all zooming is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
	}	
	
	protected boolean isVerticalScrollBarEnabled(){
		return false;
	}
	
	/**
	 * Hook run on the UI thread at progress 100, before any waiting thread is released.
	 */
	protected void onLoadComplete(){
		
	}

	protected int getLayout() {
		return R.layout.web_page_activity_with_filter;
	}
	

	protected WebChromeClient webChromeClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Intermediate progress values are ignored.
			if (newProgress == 100) {				
				setTitleProgressBarVisible(false);
				onLoadComplete();
				// The flag is set inside the lock so a waiter that checks it under the same lock
				// cannot miss the signal between its check and its wait.
				synchronized(lock){
					loadComplete = true;
					lock.notify();
				}				
			}
		}

	};
	
	/**
	 * Touches the spinner and the WebView, so it must run on the UI thread.
	 */
	public void loadUrl(String url, NameValuePair ... params){
		setTitleProgressBarVisible(true);
		WidgetUtil.loadUrlInWebView(webView, url, params);
	}
	
	/**
	 * Same as loadUrl, but WidgetUtil sends the params as a POST.
	 */
	public void postUrl(String url, NameValuePair ... params){
		setTitleProgressBarVisible(true);
		WidgetUtil.postUrlInWebView(webView, url, params);
	}
	
	/**
	 * Starts the load on the UI thread and blocks the calling thread until progress reaches 100.
	 * That callback arrives on the UI thread, so call this only from a background thread.
	 */
	public void loadUrlSync(final String url, final NameValuePair ... params){
		loadComplete = false;
		runOnUiThread(new Runnable() {
			public void run() {
				loadUrl(url, params);
			}
		});
		waitForLoadComplete();		
	}
	
	/**
	 * POST version of loadUrlSync, with the same background-thread rule.
	 */
	public void postUrlSync(final String url, final NameValuePair ... params){
		loadComplete = false;
		runOnUiThread(new Runnable() {
			public void run() {
				postUrl(url, params);
			}
		});
		waitForLoadComplete();
	}
	
	/**
	 * The loop re-checks the flag after every wakeup, so a spurious wakeup does not end the wait.
	 */
	private void waitForLoadComplete() {
		synchronized(lock){
			try {
				// A completion that came before the wait has already set loadComplete. An
				// interrupt ends the wait silently, so the caller can return before the page has
				// loaded.
				while (!loadComplete) {
					lock.wait();
				}
			} catch (InterruptedException e) { }
		}
	}
	
	public com.rentelor.android.widget.WebView getWebView() {
		return webView;
	}
	
	protected String getActivityTitle(){
		return null;
	}

	protected void setTitleProgressBarVisible(boolean isVisible) {		
		// The spinner uses GONE and frees its space, while the action setters below use INVISIBLE,
		// which keeps space in the header.
		loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void setLeftActionVisible(boolean isVisible){
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {

		// The icon is applied as the view's background, not as its image source.
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}
	
	protected void setRightActionVisible(boolean isVisible){
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setRightActionVisibleOrGone(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {

		rightActionView.setBackgroundResource(actionRes);
		rightActionView.setOnClickListener(onClickListener);
	}

	private void setWebViewCookie() {
		
		// CookieSyncManager.getInstance throws unless createInstance has run first.
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();		
		// The cookie value is built by ParserUtil from the stored auth token.
		cookieManager.setCookie(
				makeUrl(), 
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		CookieSyncManager.getInstance().sync();
	}

	public LinearLayout getHeaderLayout(){
		return filterLayout;
	}
	
	public ButtonGroup getFilterButtons(){
		return filterButtons;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Menu creation and item handling are both handled by menuImpl.
		return menuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return menuImpl.onOptionsItemSelected(item);

	}
}
