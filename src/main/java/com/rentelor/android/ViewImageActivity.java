/*
 * Shows one image full screen, taken either as a bitmap from the intent or, when none is passed,
 * loaded by URL through the image manager during a refresh. While loading, the title spinner shows
 * and the right button is hidden. When done, the right button becomes Save if a URL was given,
 * which starts a download task when external storage is mounted. Otherwise it becomes Delete,
 * which finishes with RESULT_OK for the caller to act on.
 */
package com.rentelor.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentelor.android.task.DownloadImageTask;
import com.rentelor.error.FoxflyException;

public class ViewImageActivity extends RefreshableFoxflyActivity {

    private ImageView imageView;
    private Bitmap bitmap;
    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The load starts as soon as the activity is created, with no user action.
        refresh();
    }

    @Override
    protected int getLayout() {
        return R.layout.view_image_activity;
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.picture);
    }
    
    @Override
    protected void ensureUi() {
        super.ensureUi();
        imageView = (ImageView) findViewById(R.id.image_show);
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
    }
    
    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        setTitleProgressBarVisible(true);
        setRightButtonActionVisible(false);
    }
    
    @Override
    public void onRefresh() throws FoxflyException {
        Intent intent = getIntent();
        bitmap = intent.getParcelableExtra("IMAGE");
        imageUrl = intent.getStringExtra("IMAGE_URL");
        if (null == bitmap) {
            // Reached only when the intent carried no bitmap, so a passed bitmap is shown without
            // any lookup.
            bitmap = Application.getImageProvider().getImageManager().getImage(imageUrl, true);
        }
    }
    
    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
        // The choice rests on the URL, not on where the bitmap came from: an intent with both a
        // bitmap and a URL gets Save.
        if (imageUrl != null) {
            setRightButtonAction(R.string.save, onSaveClickListener);
        } else {
            setRightButtonAction(R.string.delete_image, onDeleteClickListener);
        }
        setTitleProgressBarVisible(false);
        setRightButtonActionVisible(true);
        imageView.setImageBitmap(bitmap);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            finish();
        }
        
    };
    
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // When external storage is not mounted the tap does nothing.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                new DownloadImageTask(ViewImageActivity.this, imageUrl).execute();
            }
        }
    };

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            finish();
        }
        
    };
}
