/*
 * Shows the start screen, whose login button opens the login activity, choosing between two
 * layouts by screen resolution.
 */
package com.rentelor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;

public class StartPageActivity extends Activity {
    
    /**
     * Public and static, so any code can reach the most recently created start page through it.
     */
    public static StartPageActivity instance = null;
    private Button loginWithZazzerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        
        // Only the exact strings "480x800" and "480x854" get the default layout; every other
        // resolution uses the mdpi one.
        if (ApplicationUtil.getScreenResolution().equals("480x800") || ApplicationUtil.getScreenResolution().equals("480x854")) {
            setContentView(R.layout.start_page_activity);
        } else {
            setContentView(R.layout.start_page_activitity_mdpi);
        }
        
        loginWithZazzerBtn = (Button) findViewById(R.id.login);
        loginWithZazzerBtn.setOnClickListener(onLoginClickListener);
        
    }

    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(StartPageActivity.this, LoginActivity.class);
        }
        
    };

}
