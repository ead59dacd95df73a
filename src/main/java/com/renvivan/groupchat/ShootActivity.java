/*
 * Has no screen of its own. onCreate opens a chooser with photo capture first and video capture
 * offered beside it, and onActivityResult turns the returned photo or video into a result for the
 * caller, then finishes.
 */
package com.renvivan.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.groupchat.util.FileUtils;
import com.renvivan.util2.UriUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄: lets the camera take a photo or a video. A photo is saved to the chat's file folder and
 * returned as RESULT_PHOTO with "photoPath"; a video as RESULT_VIDEO with "videoPath".
 */
public class ShootActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Only photo capture is checked; with no camera app the activity ends at once without a
        // result.
        if (photo.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.camera_failure, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent chooser = Intent.createChooser(photo, getString(R.string.mine_take_photo));
        // The video intent is added as an extra choice, so the user picks photo or video in one
        // chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{video});
        startActivityForResult(chooser, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty capture sets no result, so the caller gets RESULT_CANCELED.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            // The camera returns a photo as the "data" bitmap and a video as a content Uri.
            Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
            if (bitmap != null) {
                // The time stamp in the name keeps each saved photo from overwriting the previous
                // one.
                String path = FileUtils.getFilePath("photo_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    setResult(GroupChatActivity.RESULT_PHOTO, new Intent().putExtra("photoPath", path));
                } catch (IOException e) {
                    // After a write failure no result is set, so the caller sees a cancel.
                    Toast.makeText(this, R.string.camera_failure, Toast.LENGTH_SHORT).show();
                }
            } else if (data.getData() != null) {
                setResult(GroupChatActivity.RESULT_VIDEO, new Intent().putExtra("videoPath", UriUtil.getPath(this, data.getData())));
            }
        }
        finish();
    }
}
