/*
 * Gets a single image from the camera or the gallery, chosen by the INTENT_ACTION extra. The image
 * is either cropped to a 100×100 square or resampled from its file path. The resulting Bitmap is
 * broadcast under INTENT_BITMAP_PICKED and the activity finishes. The INTENT_NO_CROP extra
 * defaults to true, and its value is used directly as needCrop.
 */
package com.rentelor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.rentelor.android.util.ImageUtil;

import java.io.File;

public class PickBitmapActivity extends Activity
{
	public static final String INTENT_BITMAP = "PickBitmapActivity.INTENT_BITMAP";
	public static final String INTENT_ACTION = "PickBitmapActivity.INTENT_ACTION";
	public static final int REQUEST_CAPTURE_IMAGE = 0;
	public static final int REQUEST_SELECT_IMAGE = 1;
	private static final int REQUEST_CROP_IMAGE = 2;
	public static final String INTENT_BITMAP_PICKED = "com.foxfly.android.intent.action.INTENT_BITMAP_PICKED";
	public static final String INTENT_WEIBO_IMAGE = "PickBitmapActivity.INTENT_WEIBO_IMAGE";
	private static final int BEST_IMAGE_WIDTH = 100;
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * The file the camera is told to write into. It is read back when the capture result arrives,
	 * because the image is taken from this file rather than from the result intent.
	 */
	public File currentPhotoFile;
	
	
	public static final int REQUEST_INITIAL_CAPTURE_IMAGE = 3;
	public static final int REQUEST_INITIAL_GALLERY_IMAGE = 4;
	private boolean needCrop;
	public static final String INTENT_NO_CROP = "INTENT_NO_CROP";
	
	

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		// With no action extra the camera is used. Any action value other than select or capture
		// starts nothing, and the activity stays open.
		int actionId = getIntent ().getIntExtra (INTENT_ACTION, REQUEST_CAPTURE_IMAGE);
		
		needCrop = getIntent ().getBooleanExtra (INTENT_NO_CROP, true);
		if (actionId == REQUEST_SELECT_IMAGE)
		{
			if (needCrop)
			{
				Intent intent = new Intent (Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult (intent, REQUEST_SELECT_IMAGE);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Without cropping, the result is read from the path behind the returned URI, so
				// the image is resampled from the file.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_INITIAL_GALLERY_IMAGE);
			}
		}
		else if (actionId == REQUEST_CAPTURE_IMAGE)
		{
			PHOTO_DIR.mkdirs ();
			currentPhotoFile = new File (PHOTO_DIR, ImageUtil.getPhotoFileName ());
			Intent cameraIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile (currentPhotoFile));
			if(needCrop) {
				startActivityForResult (cameraIntent, REQUEST_CAPTURE_IMAGE);
			}else {
				cameraIntent.putExtra("return-data", true);
				startActivityForResult(cameraIntent, REQUEST_INITIAL_CAPTURE_IMAGE);
			}
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Any other result code is ignored, leaving the activity open.
		if (resultCode == RESULT_CANCELED)
		{
			finish ();
		}
		else if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_SELECT_IMAGE)
			{
				launchCropActivity (data.getData ());
			}
			else if (requestCode == REQUEST_CAPTURE_IMAGE)
			{
				launchCropActivity (Uri.fromFile (currentPhotoFile));
			}
			else if (requestCode == REQUEST_CROP_IMAGE)
			{
				// The crop result carries the bitmap itself in the "data" extra, because the crop
				// was requested with return-data.
				sendPickedBitmapBroadcast ((Bitmap) data.getParcelableExtra ("data"));
			}
			else if (requestCode == REQUEST_INITIAL_CAPTURE_IMAGE)
			{
				Bitmap thumbnail = ImageUtil.resampleImage(currentPhotoFile.getPath(), 720);
				sendPickedBitmapBroadcast(thumbnail);
			}
			else if (requestCode == REQUEST_INITIAL_GALLERY_IMAGE)
			{
				Bitmap bitmap = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(PickBitmapActivity.this, data.getData())
						,720);
				sendPickedBitmapBroadcast(bitmap);
			}
		}
	}

	/**
	 * Requests a 1:1 crop scaled to BEST_IMAGE_WIDTH on each side, returned as bitmap data rather
	 * than as a file.
	 */
	private void launchCropActivity (Uri uri)
	{
		Intent intent = new Intent ("com.android.camera.action.CROP");
		intent.setDataAndType (uri, "image/*");
		intent.putExtra ("aspectX", 1);
		intent.putExtra ("aspectY", 1);
		intent.putExtra ("outputX", BEST_IMAGE_WIDTH);
		intent.putExtra ("outputY", BEST_IMAGE_WIDTH);
		intent.putExtra ("return-data", true);
		intent.putExtra ("crop", "true");
		startActivityForResult (intent, REQUEST_CROP_IMAGE);
	}

	/**
	 * Receivers get the Bitmap as a Parcelable extra; the activity finishes right after sending,
	 * whatever the bitmap is.
	 */
	private void sendPickedBitmapBroadcast (Bitmap bitmap)
	{
		Intent intent = new Intent (INTENT_BITMAP_PICKED);
		intent.putExtra (INTENT_BITMAP, bitmap);
		sendBroadcast (intent);
		finish ();
	}

}
