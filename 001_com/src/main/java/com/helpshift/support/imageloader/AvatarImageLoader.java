package com.helpshift.support.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.helpshift.media.download.engine.FilePathStore;

import java.io.File;

/**
 * Shows images the SDK has on disk: a file path, or a URL the download engine has stored. Until
 * the file is there, the placeholder is shown. Nothing is fetched here.
 */
public class AvatarImageLoader {
    private static final AvatarImageLoader instance = new AvatarImageLoader();

    public static AvatarImageLoader getInstance() {
        return instance;
    }

    /**
     * An avatar by its URL (or path), scaled down to about sizePx.
     */
    public void load(String url, ImageView imageView, Drawable placeholder, int sizePx) {
        String path = url;
        if (url != null && !new File(url).canRead()) {
            path = new FilePathStore(imageView.getContext()).getFilePath(url);
        }
        show(path, imageView, placeholder, sizePx);
    }

    public void loadImage(String path, ImageView imageView, Drawable placeholder) {
        show(path, imageView, placeholder, 0);
    }

    private void show(String path, ImageView imageView, Drawable placeholder, int sizePx) {
        Bitmap bitmap = null;
        if (path != null && new File(path).canRead()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (sizePx > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= sizePx) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(placeholder);
        }
    }
}
