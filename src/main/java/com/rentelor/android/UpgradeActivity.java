/*
 * Tells the user a newer app version exists, showing the installed version name, the new version
 * name and its description from a VersionInfo passed in the intent. The Upgrade title button opens
 * a guide dialog. Confirming it opens the version's download link and closes this screen, while
 * Cancel only dismisses the dialog.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentelor.android.action.LaunchWebSiteAction;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.type.VersionInfo;

public class UpgradeActivity extends FoxflyActivity {

    private VersionInfo versionInfo;
    private TextView currentVersionText;
    private TextView newVersionDescText;
    private TextView descText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonAction(R.string.upgrade, onUpgradeClickListener);
        // The intent must carry a VersionInfo under "VERSION_INFO"; the new-version text, the
        // description and the download link all read from it.
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("VERSION_INFO");
        currentVersionText = (TextView) findViewById(R.id.current_version);
        newVersionDescText = (TextView) findViewById(R.id.new_version);
        descText = (TextView) findViewById(R.id.update_desc);
        // Each version line fills one name into its format resource: the installed name here, the
        // offered one on the next line.
        currentVersionText.setText(String.format(getString(R.string.current_version_format), ApplicationUtil.getVersionName()));
        newVersionDescText.setText(String.format(getString(R.string.new_version_format), versionInfo.getVersionName()));
        descText.setText(versionInfo.getDescription());
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            finish();
        }
        
    };
    
    private View.OnClickListener onUpgradeClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(UpgradeActivity.this)
                .setTitle(R.string.upgrade_guide_title)
                .setMessage(R.string.upgrade_guide_text)
                .setPositiveButton(R.string.ok, onOkClickListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
        }
    };

    private DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new LaunchWebSiteAction(UpgradeActivity.this, versionInfo.getDownloadLink()).launch();
            // This screen closes once the link is handed off, so going back from the site does not
            // return to it.
            finish();
        }
        
    };
    
    @Override
    protected int getLayout() {
        return R.layout.upgrade_activity;
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.upgrade);
    }
    
}
