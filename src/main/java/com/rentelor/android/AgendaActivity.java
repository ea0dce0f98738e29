/*
 * Shows the agenda web page for one of three days and sends every tapped link to a native details
 * screen. onCreate installs the intercepting WebViewClient and loads the first day. ensureUi
 * builds the title bar and the three day buttons. A day button tap stores its index in day and
 * loads the page again. The refresh button stays hidden until a load completes, and then it
 * reloads the page as it stands.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.TopMost;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.widget.ButtonGroup;
import com.rentelor.util.UrlUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The agenda tab. The filter buttons pick one of the three days, and every link tapped in the page
 * opens the native details screen instead of navigating inside the WebView.
 */
public class AgendaActivity extends WebPageWithFilterActivity implements TopMost {

    /**
     * Index of the pushed day button, sent as the "day" parameter.
     */
    private int day = 0;

    /**
     * Reloads the current page, so the same day and the same "_" value are requested again, unlike
     * a day tap, which builds a new URL.
     */
    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getWebView().reload();
        }
    };

    /**
     * The index is 0, 1 or 2, from the three buttons added in ensureUi; tapping the second button
     * sets day to 1 and requests the page with day=1.
     */
    private ButtonGroup.OnClickListenerButtonGroup onDayClickListener = new ButtonGroup.OnClickListenerButtonGroup() {
        @Override
        public void onClick(int index) {
            day = index;
            loadAgenda();
        }
    };

    /**
     * Always returns true, so the WebView never loads a tapped URL itself.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // A null url opens nothing but still falls through to the final return true.
                if (url != null) {
                    String id = null;
                    String name = null;
                    // Only the query string is read; a link without id or name passes null for it,
                    // and a repeated parameter keeps its last value.
                    List<NameValuePair> values = URLEncodedUtils.parse(
                            new URI(url), HTTP.UTF_8);
                    for (NameValuePair value : values) {
                        if ("id".equals(value.getName())) {
                            id = value.getValue();
                        }
                        if ("name".equals(value.getName())) {
                            name = value.getValue();
                        }
                    }
                    ActivityUtil.startAgendaDetailsActivity(AgendaActivity.this, id, name);
                    return true;
                }
            } catch (URISyntaxException e) {
                // A malformed link only shows a toast; the tap is still consumed by the return
                // below.
                WidgetUtil.ToastMessage(AgendaActivity.this,
                        R.string.connection_error);
            }
            return true;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the first load so that links on that page are intercepted too.
        getWebView().setWebViewClient(client);
        loadAgenda();
    }

    private void loadAgenda() {
        // The "_" parameter carries the current time in milliseconds, which gives each load a
        // distinct URL so a cached response is not reused.
        loadUrl(makeUrl(), new BasicNameValuePair("day", String.valueOf(day)),
                new BasicNameValuePair("source", "android"),
                new BasicNameValuePair("_", String.valueOf(System
                        .currentTimeMillis())));
    }

    @Override
    protected String makeUrl() {
        return UrlUtil.getWebApi("agenda");
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        setRightActionVisibleOrGone(true);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftActionVisible(false);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        // Refresh stays hidden until onLoadComplete shows it.
        setRightActionVisibleOrGone(false);
        ButtonGroup buttonGroup = getFilterButtons();
        // Cleared first so that running ensureUi again does not add the three day buttons a second
        // time.
        buttonGroup.clearButtons();
        buttonGroup.addButtons(getString(R.string.first_agenda),
                getString(R.string.second_agenda), getString(R.string.third_agenda));
        // Marks the button that matches day, which is 0 until a day is tapped.
        buttonGroup.setPushedButtonIndex(day);
        buttonGroup.setOnClickListener(onDayClickListener);
    }

}
