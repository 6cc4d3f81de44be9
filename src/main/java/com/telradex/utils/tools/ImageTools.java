package com.telradex.utils.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.telradex.data.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Picture helpers of the old friend circle: shrink a photo to a byte size, read and undo its
 * camera turn. Each result is a new JPEG under the temp folder; a picture that can't be read or
 * written gives back the path it was given.
 */
public class ImageTools {

    private static ImageTools instance;

    public static synchronized ImageTools getInstance() {
        if (instance == null) instance = new ImageTools();
        return instance;
    }

    /** JPEG quality lowered by 10 until the picture takes at most maxBytes (or quality 10). */
    public String compress(String path, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return path;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        return write(out.toByteArray(), path);
    }

    /** The turn (0, 90, 180, 270) the camera wrote in the picture's EXIF. */
    public int checkDirection(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public String rotate(String path, int degree) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return path;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return write(out.toByteArray(), path);
    }

    private String write(byte[] data, String path) {
        File file = new File(Config.INSTANCE.getTEMP(), UUID.randomUUID() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data);
            return file.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
