// Part of the image selector stand-in: cuts a picture to the asked aspect (centred), scales it to
// the asked size and stores it as a JPEG in the app's cache, in place of the system crop screen.
package com.yuyh.library.imgsel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCrop {

    /** Crops the picture file; null when it can't be read or stored. */
    static String cropFile(Context context, String path, int aspectX, int aspectY, int outputX, int outputY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int wanted = Math.max(Math.max(outputX, outputY), 1);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= wanted) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        return save(context, crop(bitmap, aspectX, aspectY, outputX, outputY));
    }

    static Bitmap crop(Bitmap src, int aspectX, int aspectY, int outputX, int outputY) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = w;
            aspectY = h;
        }
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        if (outputX > 0 && outputY > 0) cut = Bitmap.createScaledBitmap(cut, outputX, outputY, true);
        return cut;
    }

    /** Stores the bitmap under cache/imgsel; null when that fails. */
    static String save(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "imgsel");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
