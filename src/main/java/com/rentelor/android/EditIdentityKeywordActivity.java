/*
 * Edits one text value, a description or keywords, and returns it under "DESCRIBE_KEYWORDS". The
 * caller's "TITLE" picks the mode. When it equals the describe title the limit is 300 characters
 * with ten lines; otherwise it is 100. A counter shows the characters left as the user types. Save
 * trims the text, joins lines with spaces and finishes with RESULT_OK; cancel finishes without a
 * result.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditIdentityKeywordActivity extends FoxflyActivity {

    private static final int MAX_DESCRIBE_INFO_LENGTH = 300;
    private static final int MAX_INFO_LENGTH = 100;
    private String editValue;
    private String hint;
    private String title;
    private EditText editText;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        Intent intent = getIntent();
        // The extras are read before super.ensureUi because getActivityTitle returns title. The
        // "TITLE" extra must be present, since title is compared with equals below.
        title = intent.getStringExtra("TITLE");
        editValue = intent.getStringExtra("DESCRIBE_KEYWORDS");
        hint = intent.getStringExtra("HINT");
        super.ensureUi();
        setLeftButtonAction(R.string.cancel, onBackClickListener);
        setRightButtonAction(R.string.save, onSaveClickListener);
        editText = (EditText) findViewById(R.id.edit_describe_keyword);
        textView = (TextView) findViewById(R.id.textview_words_length);
        if (title.equals(getString(R.string.describe_title))) {
            // Only in describe mode does the counter start at the full limit. When there is a
            // starting value, the setText below fires the watcher and writes the real count.
            textView.setText(String.valueOf(MAX_DESCRIBE_INFO_LENGTH));
            editText.setLines(10);
        }
        // The counter's limit also caps the text.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                title.equals(getString(R.string.describe_title)) ? MAX_DESCRIBE_INFO_LENGTH : MAX_INFO_LENGTH) });
        editText.addTextChangedListener(onTextWatcher);
        // A non-empty starting value is shown as text; otherwise the caller's hint is shown.
        if (!TextUtils.isEmpty(editValue)) {
            editText.setText(editValue);
        } else {
            editText.setHint(hint);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_identity_keyword_activity;
    }

    @Override
    protected String getActivityTitle() {
        return title;
    }

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent();
            // Example: " a\nb " becomes "a b".
            intent.putExtra("DESCRIBE_KEYWORDS", editText.getText().toString().trim().replace("\n", " "));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private TextWatcher onTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (title.equals(getString(R.string.describe_title))) {
                // Shows the characters left; 120 characters typed in describe mode shows 180.
                textView.setText(String.valueOf(MAX_DESCRIBE_INFO_LENGTH - editText.getText().length()));
            } else {
                textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().length()));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };
}
