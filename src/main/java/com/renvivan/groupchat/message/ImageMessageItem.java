/*
 * Wraps an image message, received or built from a local path. bindView decodes a power-of-two
 * down-sampled thumbnail from the element's local path. A tap copies the picture into the chat's
 * file folder when it is not there yet and opens ImageViewActivity with its file name.
 */
package com.renvivan.groupchat.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;
import com.renvivan.groupchat.ImageViewActivity;
import com.renvivan.groupchat.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片消息: a thumbnail in the bubble; a tap shows the picture full screen (ImageViewActivity).
 */
public class ImageMessageItem extends ChatMessageItem {

    /**
     * Lower bound in pixels that the sample loop keeps both sides at.
     */
    private static final int THUMB_SIZE = 198;

    public ImageMessageItem(TIMMessage message) {
        this.message = message;
    }

    /** original: send the picture as it is (level 0), else a compressed copy. */
    public ImageMessageItem(String path, boolean original) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(original ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, final Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        final String path = ((TIMImageElem) message.getElement(0)).getPath();
        ImageView imageView = new ImageView(Application.getAppContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both sides would still be at least THUMB_SIZE after halving
        // again. For 1000 x 800 the sample goes 1, 2, 4 and stops, since 1000 / 8 = 125, giving
        // about 250 x 200. An unreadable file leaves the sizes negative, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        bindLayout(holder).addView(imageView);
        bindLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageViewActivity reads the picture by name from the chat's file folder.
                String name = new File(path).getName();
                File shown = new File(FileUtils.getFilePath(name));
                // An existing file of that name is reused; if the copy fails, nothing opens.
                if (!shown.exists() && !copy(new File(path), shown)) return;
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("filename", name);
                context.startActivity(intent);
            }
        });
        bindStatus(holder);
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The caller treats false as nothing to show.
            return false;
        }
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_image);
    }

    @Override
    public void release() {
    }
}
