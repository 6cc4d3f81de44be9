// Stands in for CropView's com.oginotihiro.cropview.CropUtil (no registry serves the library):
// writes a cropped bitmap to a Uri, in the format its name ends with.
package com.oginotihiro.cropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class CropUtil {
    public static boolean saveOutput(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null) return false;
        String path = String.valueOf(uri.getPath()).toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath()) : context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
