/*
 * Builds the notification announcing a new app version. Its text puts the version name into a
 * format resource, and tapping it opens the upgrade screen with the whole version info attached.
 * Call setVersionInfo before create, because both the text and the intent read it.
 */
package com.rentelor.android.notification;

import android.content.Context;
import android.content.Intent;

import com.rentelor.android.R;
import com.rentelor.android.UpgradeActivity;
import com.rentelor.type.VersionInfo;

public class UpgradeNotificationBuilder extends SystemNotificationBuilderBase
{
    private VersionInfo versionInfo;

    /**
     * No content-text constructor is offered, because the text is always derived from the version
     * info.
     */
    public UpgradeNotificationBuilder (Context context)
    {
        super(context);
    }

    @Override
    protected String getContentTitle ()
    {
        return getContext().getString(R.string.foxfly_update);
    }

    @Override
    protected String getContentText ()
    {
        return String.format(
                getContext().getString(R.string.new_version_detected_format),
                versionInfo.getVersionName());
    }

    public UpgradeNotificationBuilder setVersionInfo (VersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
        return this;
    }

    public VersionInfo getVersionInfo ()
    {
        return versionInfo;
    }

    @Override
    protected Intent getIntent ()
    {
        Intent intent = new Intent(getContext(), UpgradeActivity.class);
        intent.putExtra("VERSION_INFO", getVersionInfo());

        return intent;
    }
}
