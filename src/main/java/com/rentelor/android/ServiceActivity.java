/*
 * Shows a web page from the "ad" web API and turns every link tapped in it into a native details
 * screen instead of navigating. onCreate installs the WebViewClient and loads the page. The client
 * reads id, name, telephone, fox_id and web from the tapped link's query and hands them to
 * ActivityUtil.startServiceDetailsActivity. ensureUi hides the left action and prepares a refresh
 * action that onLoadComplete reveals once the page has loaded.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.TopMost;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.util.UrlUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ServiceActivity extends WebPageActivity implements TopMost {

    /**
     * Reloads whatever page the WebView currently shows; ensureUi attaches it as the title bar's
     * right action.
     */
    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getWebView().reload();
        }
    };

    private WebViewClient client = new WebViewClient() {

        // No link is loaded by the WebView itself. Every path returns true, including a null URL
        // and a URL that fails to parse; a parse failure only shows a connection error toast.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url != null) {
                    String id = null;
                    String name = null;
                    String tel = null;
                    String foxId = null;
                    String web = null;
                    // Decodes the link's query as UTF-8 pairs, e.g. ?id=7&name=A%20B gives id "7"
                    // and name "A B". Absent parameters stay null and are passed on as null. If a
                    // name repeats, the later value overwrites the earlier one.
                    List<NameValuePair> values = URLEncodedUtils.parse(
                            new URI(url), HTTP.UTF_8);
                    for (NameValuePair value : values) {
                        if ("id".equals(value.getName())) {
                            id = value.getValue();
                        }
                        if ("name".equals(value.getName())) {
                            name = value.getValue();
                        }
                        if ("telephone".equals(value.getName())) {
                            tel = value.getValue();
                        }
                        if ("fox_id".equals(value.getName())) {
                            foxId = value.getValue();
                        }
                        if ("web".equals(value.getName())) {
                            web = value.getValue();
                        }
                    }
                    Log.i("test", "id: " + id + " name " + name + "tel: " + tel
                            + " email: " + foxId + " web " + web);
                    ActivityUtil.startServiceDetailsActivity(
                            ServiceActivity.this, id, name, tel, foxId, web);
                    return true;
                }
            } catch (URISyntaxException e) {
                WidgetUtil.ToastMessage(ServiceActivity.this,
                        R.string.connection_error);
            }
            return true;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebView().setWebViewClient(client);
        // The "_" parameter carries the current time in milliseconds, so the query string differs
        // on each load.
        loadUrl(makeUrl(), new BasicNameValuePair("source", "android"),
                new BasicNameValuePair("_", String.valueOf(System
                        .currentTimeMillis())));
    }

    @Override
    protected String makeUrl() {
        return UrlUtil.getWebApi("ad");
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        // The refresh action, hidden in ensureUi, appears only after the page has finished
        // loading.
        setRightActionVisible(true);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        // The refresh listener is attached now but stays hidden until onLoadComplete.
        setLeftActionVisible(false);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        setRightActionVisible(false);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.service);
    }

}
