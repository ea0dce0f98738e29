/*
 * Lets the user pick or type a card name and returns it to the caller under "CARD_NAME". The text
 * box starts with the caller's name. A text watcher caps the name at MAX_CARD_TITLE_LENGTH
 * characters and enables save only when the trimmed text is non-empty. Recommended names from a
 * string array are listed under one section header through SeparatedListAdapter. Tapping a
 * recommendation or pressing save sets RESULT_OK with that name and finishes.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItem1Holder;
import com.rentelor.android.widget.SeparatedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditCardNameActivity extends FoxflyListActivity {
    /**
     * Cap on the name length. The watcher removes one character past it and shows a toast.
     */
    private static final int MAX_CARD_TITLE_LENGTH = 15;
    /**
     * Recommended names, filled in ensureUi and read by position by the adapter and by
     * onListItemClick.
     */
    private List<String> recommendCardName = new ArrayList<String>();
    private Adapter adapter = new Adapter();
    private EditText cardNameText;
    private SeparatedListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonAction(R.string.save, onDoneActionClick);
        cardNameText = (EditText) findViewById(R.id.card_name_text);
        cardNameText.setText(getIntent().getStringExtra("CARD_NAME"));
        cardNameText.addTextChangedListener(onTextWatcher);
        // The names are loaded before the section is added, so the adapter already has its rows.
        setCardNames(ResourceUtil.getStringArray(R.array.recommend_card_name));

        listAdapter = new SeparatedListAdapter(this);
        updateListView();
    }

    private void setCardNames(String... cardnames) {
        for (String name : cardnames) {
            recommendCardName.add(name);
        }
    }

    private void updateListView() {
        ListView listView = getListView();
        // The recommendations are wrapped as one section under a header, which is why clicked
        // positions are one past list indexes.
        listAdapter.addSection(R.string.cardname_recommend, adapter);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_card_name_activity;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        // The section header comes before the names, so list position 1 is recommendCardName
        // index 0.
        intent.putExtra("CARD_NAME", recommendCardName.get(position - 1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.edit_card_name);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onDoneActionClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            // The typed name is trimmed before it is returned.
            intent.putExtra("CARD_NAME", cardNameText.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private TextWatcher onTextWatcher = new TextWatcher() {
        // Text as seen before the change; afterTextChanged reads its length.
        private CharSequence text;
        // Cleared when a change went past the cap. The next onTextChanged then shows the toast and
        // sets it back.
        private boolean isEdit = true;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The filter allows one character more than the cap, so a 16th character reaches
            // afterTextChanged, which then removes it.
            cardNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CARD_TITLE_LENGTH + 1)});
            int length = cardNameText.getText().toString().trim().length();
            // Save is enabled only for a name that has characters other than spaces; "   " leaves
            // it disabled.
            if (length > 0) {
                setRightButtonActionEnabled(true);
            } else {
                setRightButtonActionEnabled(false);
            }
            if (!isEdit) {
                WidgetUtil.ToastMessage(EditCardNameActivity.this, R.string.invalid_card_title_length);
                isEdit = true;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s;
        }

        public void afterTextChanged(Editable s) {
            int len = text.length();
            if (len > MAX_CARD_TITLE_LENGTH) {
                isEdit = false;
                // Removes the character past the cap, so 16 becomes 15. This change fires the
                // watcher again.
                s.replace(len - 1, len, "");
            }

        }
    };

    /**
     * Serves the recommended names as plain text rows, hiding the icon on each bind.
     */
    private class Adapter extends FoxflyAdapter<String> {
        public String getItem(int position) {
            return recommendCardName.get(position);
        }

        public int getCount() {
            return recommendCardName == null ? 0 : recommendCardName.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FoxflyListItem1Holder holder;
            if (convertView == null) {
                holder = new FoxflyListItem1Holder(EditCardNameActivity.this);
                convertView = holder.view;
            } else {
                holder = (FoxflyListItem1Holder) convertView.getTag();
            }
            String cardName = recommendCardName.get(position);
            holder.icon.setVisibility(View.GONE);
            holder.textView.setText(cardName);
            return convertView;
        }
    }
}
