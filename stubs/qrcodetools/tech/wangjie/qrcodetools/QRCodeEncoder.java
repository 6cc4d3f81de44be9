// Stands in for tech.wangjie.qrcodetools.QRCodeEncoder (no registry serves it): draws the QR code
// of a text into a bitmap, with zxing core doing the encoding.
package tech.wangjie.qrcodetools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    private final Builder b;

    private QRCodeEncoder(Builder b) {
        this.b = b;
    }

    /** The code fills width x height less paddingPx on each side; null if the text does not fit. */
    public Bitmap encode(String content) {
        int w = b.width - 2 * b.padding, h = b.height - 2 * b.padding;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, b.margin);
        // A picture over the middle hides modules, so the code carries the most error correction.
        hints.put(EncodeHintType.ERROR_CORRECTION, b.center != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[b.width * b.height];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) pixels[(y + b.padding) * b.width + x + b.padding] = Color.BLACK;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, b.width, b.height, Bitmap.Config.ARGB_8888);
        if (b.center != null) {
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int side = Math.min(b.width, b.height) / 5;
            int left = (b.width - side) / 2, top = (b.height - side) / 2;
            new Canvas(out).drawBitmap(b.center, null, new Rect(left, top, left + side, top + side), null);
            bitmap.recycle();
            bitmap = out;
        }
        return bitmap;
    }

    public static class Builder {
        private int width = 500, height = 500, padding, margin = 1;
        private Bitmap center;

        public Builder width(int px) {
            width = px;
            return this;
        }

        public Builder height(int px) {
            height = px;
            return this;
        }

        public Builder paddingPx(int px) {
            padding = px;
            return this;
        }

        /** The quiet zone around the code, in modules. */
        public Builder marginPt(int modules) {
            margin = modules;
            return this;
        }

        public Builder centerImage(Bitmap image) {
            center = image;
            return this;
        }

        public QRCodeEncoder build() {
            return new QRCodeEncoder(this);
        }
    }
}
