/*
 * Shows a coupon code as a CODE_128 barcode image with the same text printed beneath it.
 * setBarcode sizes the image from dimension resources, encodes the text with ZXing's
 * MultiFormatWriter and turns the resulting bit matrix into an ARGB bitmap. A UTF-8 charset hint
 * is added only when the text holds characters above 0xFF.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class CouponBarcodeView extends LinearLayout {
    private Context context;

    private ImageView barcodeImage;
    private TextView barcodeText;

    public CouponBarcodeView(Context context) {
        super(context);

        this.context = context;
        this.initViews();
    }

    public CouponBarcodeView(Context context, AttributeSet props) {
        super(context, props);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as parent and attaches it, so the ImageView and
        // TextView below are found among this view's children.
        LayoutInflater.from(context).inflate(R.layout.barcode_12_layout, this, true);

        barcodeImage = (ImageView) findViewById(R.id.iv_part);
        barcodeText = (TextView) findViewById(R.id.tv_barcode);
    }

    /**
     * Encodes text, not src. A null text gives a null bitmap, which clears the image. On a
     * WriterException the stack trace is printed and both views keep their previous contents.
     */
    public void setBarcode(String src, String text) {
        Bitmap bitmap = null;
        try {
            int width = (int) (context.getResources().getDimension(R.dimen.coupon_barcode_width));
            int height = (int) (context.getResources().getDimension(R.dimen.coupon_barcode_height));

            bitmap = encodeBarcode(text, BarcodeFormat.CODE_128, width, height);
            this.barcodeImage.setImageBitmap(bitmap);
            this.barcodeText.setText(text);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null contents or when the writer rejects them with
     * IllegalArgumentException. Otherwise it returns a bitmap with the matrix's own dimensions,
     * which may differ from the requested width and height.
     */
    private Bitmap encodeBarcode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null) {
            return null;
        }

        String encoding = chooseCharset(contents);
        Map<EncodeHintType,Object> hints = null;

        // With null hints the writer uses its default charset. The hint is supplied only when
        // chooseCharset finds a character above 0xFF.
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;

        try {
            result = writer.encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int mWidth = result.getWidth();
        int mHeight = result.getHeight();
        // Pixels are stored row by row at y × width + x. For example, with width 300, point (5, 2)
        // is stored at index 605.
        int[] pixels = new int[mWidth * mHeight];
        for (int y = 0; y < mHeight; y++) {
            int offset = y * mWidth;
            for (int x = 0; x < mWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        return bitmap;
    }

    // UTF-8 is only needed when a character lies outside Latin-1
    private static String chooseCharset(CharSequence contents) {
        // For example, "ABC123" has no character above 0xFF and returns null, while a single
        // character above 0xFF returns "UTF-8".
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xff) {
                return "UTF-8";
            }
        }
        return null;
    }
}
