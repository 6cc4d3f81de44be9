// Stands in for tech.wangjie.qrcodetools.QRCodeDecoder (no registry serves it): reads the QR code
// in a bitmap, with zxing core doing the decoding.
package tech.wangjie.qrcodetools;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {
    private QRCodeDecoder() {
    }

    /** The text of the code in the bitmap, or null when there is no bitmap or no readable code. */
    public String decode(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            // The finder can miss a clean, upright code (a saved or screenshotted one) that the
            // pure-barcode reading still finds.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new QRCodeReader().decode(image, hints).getText();
            } catch (ReaderException again) {
                return null;
            }
        }
    }

    public static class Builder {
        public QRCodeDecoder build() {
            return new QRCodeDecoder();
        }
    }
}
