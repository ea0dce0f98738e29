/*
 * Edits an existing identity card, or in complete-info mode fills in a first card, using the form
 * fields from AddOrEditCardActivity. Results from the industry, description and keyword screens
 * are copied into their text views. Save sends every field through UpdateIdentityTask. On success
 * the identity provider is updated. In complete-info mode the name is stored and MainActivity
 * opened; otherwise an "INTENT_EDIT_FOXCARD" broadcast carries the new identity. The screen closes
 * either way.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rentelor.android.task.UpdateIdentityTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.EditableController;
import com.rentelor.type.IdentityInfo;

public class EditFoxcardActivity extends AddOrEditCardActivity {
    /**
     * Set from the "IS_COMPLETE_INFO" extra. It switches the title, hides the left button, changes
     * Back handling and picks the path taken after save.
     */
    private boolean isCompleteInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back are handled as usual. In complete-info mode, a first Back press is
        // reported as not handled. Otherwise Back finishes the screen and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isCompleteInfo && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        finish();
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle extras;
            // The describe and keyword screens return text under "DESCRIBE_KEYWORDS"; the industry
            // screen returns its value in the extras.
            String result = data.getStringExtra("DESCRIBE_KEYWORDS");
            if (requestCode == INDUSTRY_SELECTED_OK) {
                extras = data.getExtras();
                String industry = extras.getString("USER_INDUSTRY ");
                // The view is set only when the value differs, which skips redundant setText
                // calls.
                if (!myIndustryText.getText().equals(industry)) {
                    myIndustryText.setText(industry);
                }
            }
            if (requestCode == REQUEST_DESCRIBE_OK && !myDescribeText.getText().equals(result)) {
                myDescribeText.setText(result);
            }
            if (requestCode == REQUEST_KEYWORDS_OK && !myKeywordsText.getText().equals(result)) {
                myKeywordsText.setText(result);
            }
        }
    }

    @Override
    protected OnEditableChangedListener getEditableChangedListener(TextView textView) {
        return new OnEditableChangedListener(textView);
    }

    private class OnEditableChangedListener extends OnInfoEditableChangedListener {
        public OnEditableChangedListener(TextView textView) {
            super(textView);
        }

        public void onChanged(EditableController controller) {
            // Copies the controller's value into the view only when the two differ.
            if (!textView.getText().equals(infoController.getValue())) {
                textView.setText(infoController.getValue());
            }
        }
    }

    @Override
    protected String getActivityTitle() {
        String titleString;
        if (isCompleteInfo) {
            titleString = getString(R.string.complete_info);
        } else {
            titleString = getString(R.string.edit_card);
        }
        return titleString;
    }

    @Override
    protected void ensureUi() {
        // Read before super.ensureUi, since getActivityTitle depends on it.
        isCompleteInfo = getIntent().getBooleanExtra("IS_COMPLETE_INFO", false);
        super.ensureUi();
        if (isCompleteInfo) {
            setLeftButtonActionVisible(false);
        }
        setRightButtonAction(R.string.done, onSaveActionClick);
    }

    private View.OnClickListener onSaveActionClick = new View.OnClickListener() {
        public void onClick(View v) {
            // A card needs a full name. Without one only a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(getFullName())) {
                WidgetUtil.ToastMessage(EditFoxcardActivity.this, R.string.invalid_first_name_empty);
            } else {
                // The title and verified flag come from the loaded identity unchanged; every other
                // field comes from the form.
                String title = identityInfo.getTitle();
                new UpdateIdentityTask(EditFoxcardActivity.this, identityInfo.getIdentityId(), title, getFullName(),
                        getIndustryId(), getLocation(), getCompany(), getPosition(),
                        getWeb(), getEmail(), getPhone(), getIM(), getTwitter(),
                        getDesc(), getKeywords(), getCompanyTel(), identityInfo.getVerified()) {

                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        IdentityInfo identityInfo = getIdentityInfo();
                        Application.getUserIdentityProvider().updateIdentity(identityInfo);
                        if (isCompleteInfo) {
                            PreferencesUtil.setMyFullName(EditFoxcardActivity.this.getFullName());
                            ActivityUtil.startActivity(EditFoxcardActivity.this, MainActivity.class);
                        } else {
                            // Only the default identity's name is stored as the user's own name.
                            if (identityInfo.isDefault()) {
                                PreferencesUtil.setMyFullName(EditFoxcardActivity.this.getFullName());
                            }
                            // Other screens learn of the change through this broadcast.
                            Intent intent = new Intent("INTENT_EDIT_FOXCARD");
                            intent.putExtra("IDENTITY_INFO", identityInfo);
                            EditFoxcardActivity.this.sendBroadcast(intent);
                        }
                        EditFoxcardActivity.this.finish();
                    }
                }.execute();
            }

        }
    };
}
