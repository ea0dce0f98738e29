/*
 * Lets the user write a short comment on the current event, attach an optional photo from the
 * camera or the gallery, and post both with PostEventCommentTask. Two text watchers and
 * onActivityResult decide together whether Send is enabled, and an attached photo keeps it on even
 * with no text. The camera's target file path is saved in onSaveInstanceState and restored in
 * onCreate, because the capture result can arrive after the screen was rebuilt. On success, the
 * task's comment info goes back to the caller as the activity result and the screen closes.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.task.PostEventCommentTask;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.ImageUtil;

import java.io.File;

public class PostEventCommentActivity extends FoxflyActivity {
    /**
     * Only drives the remaining-characters counter; nothing in this class cuts the text to this
     * length.
     */
    private static final int MAX_INFO_LENGTH = 100;
    /**
     * Must differ from PickBitmapActivity's capture and gallery codes, because onActivityResult
     * tells results apart by request code alone.
     */
    private static final int REQUEST_VIEW_ORIGINAL_IMAGE = 1;

    /**
     * Downscaled photo sent with the comment and shown in the preview; null means no photo is
     * attached.
     */
    private Bitmap selectedPhoto;
    /**
     * File the camera is asked to write into; it is set before the camera starts so its path can
     * be read back later.
     */
    private File currentPhotoFile;

    private Button selectPicButton;
    private ImageView uploadImage;
    private EditText editText;
    private TextView textView;

    private CheckBox syncWeibo;
    private LinearLayout syncWeiboView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may still be writing the photo when the system recreates this screen.
        if (savedInstanceState != null && savedInstanceState.getString("PHOTO_FILE") != null)
            currentPhotoFile = new File(savedInstanceState.getString("PHOTO_FILE"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPhotoFile != null)
            outState.putString("PHOTO_FILE", currentPhotoFile.getPath());
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftButtonAction(R.string.cancel, onBackClickListener);
        setRightButtonAction(R.string.send, onDoneClickListener);
        // Send stays off until some text is typed or a photo is attached.
        setRightButtonActionEnabled(false);

        editText = (EditText) findViewById(R.id.edit_content);
        editText.addTextChangedListener(onEditWatcher);
        textView = (TextView) findViewById(R.id.textview_words_length);
        // Both watchers set Send's state on every change, and listeners run in the order they were
        // added, so with no photo this trimmed check has the last word over onEditWatcher.
        editText.addTextChangedListener(onTextWatcher);

        selectPicButton = (Button) findViewById(R.id.btGallery);
        selectPicButton.setOnClickListener(onUploadClickListener);

        uploadImage = (ImageView) findViewById(R.id.picture);
        uploadImage.setOnClickListener(onImageViewClickListener);

        syncWeibo = (CheckBox) findViewById(R.id.sync_to_weibo);
        syncWeiboView = (LinearLayout) findViewById(R.id.synctoweibo_view);
        // Only the row is hidden; the checkbox is still read when the comment is sent.
        if (TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount())) {
            syncWeiboView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onDoneClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Text is trimmed before sending, and selectedPhoto is null for a text-only comment.
            new PostEventCommentTask(PostEventCommentActivity.this, ApplicationUtil.getEventId(), editText.getText().toString().trim(), syncWeibo.isChecked(), selectedPhoto) {
                protected void onExecuteOk() {
                    super.onExecuteOk();

                    Intent intent = new Intent();
                    // getEventCommentInfo comes from the finished task and becomes the result the
                    // caller receives.
                    intent.putExtra("EVENT_COMMENT_INFO", getEventCommentInfo());
                    PostEventCommentActivity.this.setResult(RESULT_OK, intent);

                    PostEventCommentActivity.this.finish();
                }
            }.execute();
        }
    };

    private TextWatcher onTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the untrimmed length, so 30 characters typed shows 70, and 105 shows -5.
            textView.setText(String.valueOf(MAX_INFO_LENGTH - editText.getText().length()));

            // When a photo is attached, this watcher leaves Send alone, so a comment made only of
            // a photo can still be sent.
            if (selectedPhoto == null) {
                setRightButtonActionEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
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

    private TextWatcher onEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text turns Send on, even text made only of spaces.
            setRightButtonActionEnabled(!TextUtils.isEmpty(editText.getText()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private View.OnClickListener onUploadClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PostEventCommentActivity.this);
            // Item 0 starts the camera and item 1 the gallery, as handled in
            // onOptionClickListener.
            builder.setItems(R.array.select_photo, onOptionClickListener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    };

    private View.OnClickListener onImageViewClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(PostEventCommentActivity.this, ViewImageActivity.class);
            // The bitmap itself travels in the intent extra to the viewer.
            intent.putExtra("IMAGE", selectedPhoto);
            startActivityForResult(intent, REQUEST_VIEW_ORIGINAL_IMAGE);
        }
    };

    protected DialogInterface.OnClickListener onOptionClickListener = new DialogInterface.OnClickListener() {

        @SuppressWarnings("unused")
        public void onClick(DialogInterface dlg, int which) {

            if (which == 0) {
                // Makes sure the folder exists before the camera tries to write into it.
                PickBitmapActivity.PHOTO_DIR.mkdirs();
                currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));
                intent.putExtra("return-data", true);

                // Request code 3 is read in onActivityResult, which loads the photo from
                // currentPhotoFile, kept in the saved state too.
                startActivityForResult(intent, PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE);

            } else if (which == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra("return-data", true);

                // The gallery returns a content URI, which onActivityResult turns into a file path
                // before resampling.
                startActivityForResult(intent, PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE);
            }

        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, so an earlier photo stays attached.
        if (resultCode == RESULT_OK) {
            // RESULT_OK from the image viewer means the photo was removed. Send is turned off only
            // if the text is empty once trimmed, as onTextWatcher checks it.
            if (requestCode == REQUEST_VIEW_ORIGINAL_IMAGE) {
                selectedPhoto = null;
                uploadImage.setVisibility(View.GONE);
                if (editText.getText().toString().trim().length() == 0) {
                    setRightButtonActionEnabled(false);
                }
            } else {
                if (requestCode == PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE) {
                    if (currentPhotoFile != null && currentPhotoFile.getPath() != null)
                        selectedPhoto = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
                } else if (requestCode == PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE) {
                    selectedPhoto = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()), 480);
                }
                // A photo that could not be read is neither previewed nor counted for Send.
                if (selectedPhoto != null) {
                    uploadImage.setVisibility(View.VISIBLE);
                    uploadImage.setImageBitmap(selectedPhoto);
                    setRightButtonActionEnabled(true);
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.post_event_comment_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.post);
    }
}
