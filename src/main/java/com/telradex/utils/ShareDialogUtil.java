/*
 * Share dialog that renders a QR code for the user's registration link into a separately inflated
 * layout, captures that layout as a bitmap and offers it to four social platforms through the
 * UMeng share API. onCreate builds the QR bitmap, places it in the layout, snapshots the layout,
 * wraps the snapshot in a UMImage, wires the four buttons and passes the footer layout to the
 * ShareLayoutEnd callback. Every share outcome shows a toast and dismisses the dialog. A listener
 * set through setOnDismissListener also recycles both bitmaps.
 */
package com.telradex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telradex.R;
import com.telradex.im.nim.common.util.sys.ScreenUtil;
import com.telradex.module.config.preference.Preferences;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareDialogUtil extends Dialog {

    /**
     * Layout inflated in the constructor and kept separate from the dialog's content view; it is
     * only measured and captured as the shared image.
     */
    View view;
    LayoutInflater layoutInflater;
    private ImageView shareWeiXin, shareWeiXinQzone, shareQQ, shareQzone;
    RelativeLayout layout;
    Context mContext;
    /**
     * bitmap holds the QR code and bitmapXml holds the snapshot of view; both are shared by the
     * UMImage and the ImageView until they are recycled.
     */
    Bitmap bitmap, bitmapXml;
    UMImage image;
    public ShareLayoutEnd mShareLayoutEnd;


    /**
     * context is cast to Activity for every share action, so it must be an Activity or the share
     * clicks throw ClassCastException.
     */
    public ShareDialogUtil(Context context, ShareLayoutEnd mShareLayoutEnd) {
        super(context, R.style.Dialog_loading);
        view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        mContext = context;
        this.mShareLayoutEnd = mShareLayoutEnd;

    }

    /**
     * Recycles both bitmaps when the dialog dismisses, after the given listener has run.
     */
    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (bitmapXml != null) {
                    bitmapXml.recycle();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        // Makes a 300x300 QR code of the registration URL with the current account appended; the
        // result is null if encoding fails.
        bitmap = generateBitmap("https://api.sharehost.example/register/register.html?id=" + Preferences.getUserAccount(), 300, 300);
        ImageView images = (ImageView) view.findViewById(R.id.erweima_image);
        images.setImageBitmap(bitmap);


        // The snapshot must come after setImageBitmap so that the captured image includes the QR
        // code.
        bitmapXml = getViewBitmap(view);
        Log.i("ee", "onCreate: " + bitmapXml + "   " + ScreenUtil.getDisplayWidth());
        image = new UMImage(mContext, bitmapXml);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        shareQQ = (ImageView) findViewById(R.id.shareQQ);
        shareQzone = (ImageView) findViewById(R.id.shareQzone);
        shareWeiXin = (ImageView) findViewById(R.id.shareWeiXin);
        shareWeiXinQzone = (ImageView) findViewById(R.id.shareWeiXinQzone);
        layout = (RelativeLayout) findViewById(R.id.linearLayout_END);

        // The caller customizes the footer here, and the callback must be non-null.
        mShareLayoutEnd.getShareLayoutEnd(layout);


        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();

            }
        });
        shareQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();

            }
        });

        shareWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();

            }
        });
        shareWeiXinQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WEIXIN_CIRCLE targets the WeChat moments feed, while WEIXIN above targets a
                // chat.
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();

            }
        });


    }

    /**
     * One listener is shared by all four share actions; success, error and cancel each show a
     * toast and then dismiss the dialog, which triggers the bitmap recycling.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            Log.i("plat", "onStart: " + share_media.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(getContext(), " 分享成功", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), " 分享取消", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    };


    /**
     * A view that is not attached to a window has no size until it is measured and laid out. This
     * method forces both at exactly the screen width and height, then builds and returns the
     * drawing cache of the view field. The returned bitmap is that view's cache.
     */
    private Bitmap getViewBitmap(View v) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getDisplayWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.getDisplayHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }


    public interface ShareLayoutEnd {
        void getShareLayoutEnd(RelativeLayout layout);
    }

    /**
     * Encodes content as a UTF-8 QR code and maps each module to one pixel: set modules become
     * 0x00000000 and clear ones 0xffffffff. RGB_565 has no alpha, so these show as black and
     * white. The method returns null if encoding throws.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = null;
        try {
            matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);

            //width,height分别表示二维码的宽高
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (matrix != null) {
            // Row-major buffer: the pixel at column 5, row 2 of a 300-wide image sits at index
            // 2*300+5 = 605.
            int[] pixels = new int[width * height];

            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    if (matrix.get(column, row)) {
                        pixels[row * width + column] = 0x00000000;
                    } else {
                        pixels[row * width + column] = 0xffffffff;
                    }
                }
            }

            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        }
        return null;
    }

}
