/*
 * Full screen viewer that loads the image file named by the "filename" extra, decodes it
 * downsampled to about half the screen, rotates it by its EXIF orientation and closes on a tap of
 * the root layout.
 */
package com.renvivan.groupchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.groupchat.util.FileUtils;

import java.io.IOException;

public class ImageViewActivity extends BaseActivity {

	/**
	 * A bounds-only decode gives the stored size. The target is half the screen width for
	 * landscape images, or half the height otherwise, with the aspect ratio kept, and inSampleSize
	 * doubles while both halved sides stay above it. Example: 4000x3000 on a 1080 wide screen
	 * gives a target of 540x405; the sample goes 1, 2, 4 and stops, so the decode is 1000x750.
	 */
	private Bitmap decodeScaledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		int oriWidth = options.outWidth;
		int oriHeight = options.outHeight;

		int width, height;
		if (oriWidth > oriHeight) {
			width = getWindowManager().getDefaultDisplay().getWidth() / 2;
			height = width * oriHeight / oriWidth;
		} else {
			height = getWindowManager().getDefaultDisplay().getHeight() / 2;
			width = oriWidth * height / oriHeight;
		}

		int inSampleSize = 1;
		if (oriHeight > height || oriWidth > width) {
			final int halfHeight = oriHeight / 2;
			final int halfWidth = oriWidth / 2;
			while ((halfHeight / inSampleSize) > height
					&& (halfWidth / inSampleSize) > width) {
				inSampleSize *= 2;
			}
		}

		try {
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			final Matrix matrix = new Matrix();
			bitmap = BitmapFactory.decodeFile(filePath, options);
			// A null bitmap means the file is missing or can't be decoded; a toast is shown and
			// the view stays empty.
			if(bitmap == null) {
				Toast.makeText(ImageViewActivity.this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
				return null;
			}
			ExifInterface exif = new ExifInterface(filePath);
			int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			// Only 90, 180 and 270 EXIF orientations are rotated. Other values are shown as stored.
			switch (rotate) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
			}
			// The matrix applies the rotation, with filtering on.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return bitmap;
		} catch (IOException oom) {
			return null;
		}
	}

	@Override
	protected int getContentViewId() {
		// The full screen flag is set before the layout id is returned, so it applies when the
		// content view is created.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_image_view;
	}

	@Override
	protected void findViews() {
		RelativeLayout root = findViewById(R.id.root);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String filename = getIntent().getStringExtra("filename");
		ImageView image = findViewById(R.id.image);
		// FileUtils.getFilePath maps the extra to a path; on a null bitmap the image stays empty
		// but a tap still closes the screen.
		Bitmap bitmap = decodeScaledBitmap(FileUtils.getFilePath(filename));
		if (bitmap == null) return;
		image.setImageBitmap(bitmap);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}
}
