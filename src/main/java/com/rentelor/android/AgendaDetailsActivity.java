/*
 * Shows the web content of one agenda item, identified by the id and titled with the name passed
 * from the agenda list, with a back button that closes the screen.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentelor.util.UrlUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Details for one agenda item. The item comes from the SERVICE_ID and SERVICE_NAME extras that
 * ActivityUtil.startAgendaDetailsActivity puts.
 */
public class AgendaDetailsActivity extends WebPageActivity {

    private String id;

    private String name;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // id is the SERVICE_ID extra that ensureUi reads; the "_" time parameter makes each
        // request URL distinct so a cached page is not reused.
        loadUrl(makeUrl(), new BasicNameValuePair("id", id),
                new BasicNameValuePair("source", "android"),
                new BasicNameValuePair("_", String.valueOf(System
                        .currentTimeMillis())));
    }

    @Override
    protected String makeUrl() {
        return UrlUtil.getWebApi("agenda/content");
    }

    @Override
    protected void ensureUi() {
        // Extras are read before super.ensureUi runs, because getActivityTitle returns name.
        Intent intent = getIntent();
        id = intent.getStringExtra("SERVICE_ID");
        name = intent.getStringExtra("SERVICE_NAME");
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        // Hides the right title action, so the item page has no refresh button.
        setRightActionVisible(false);
    }

    @Override
    protected String getActivityTitle() {
        return name;
    }

}
