/*
 * Uses the ZXing library to draw text as a square black-and-white QR bitmap and to read QR text
 * from a cropped region of a YUV frame. Encoding asks for UTF-8 only when some character falls
 * outside ISO-8859-1; otherwise no charset hint is passed.
 */
package com.path.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.path.common.util.Ln;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {

    /**
     * Returns null if the writer throws. The margin hint of 0 removes the quiet-zone border around
     * the code.
     */
    public static Bitmap createQrCodeBitmap(String qrCodeData, int dimension) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);

        String charset = getCharacterSet(qrCodeData);
        if (charset != null) {
            hints.put(EncodeHintType.CHARACTER_SET, charset);
        }

        BitMatrix result;
        try {
            result = new QRCodeWriter().encode(qrCodeData,
                    BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException iae) {
            Ln.e(iae);
            return null;
        }

        // The buffer is sized from the matrix the writer returns, not from the requested
        // dimension. Each set module becomes black and each clear one white, stored row by row at
        // index y*width + x.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the buffer rows are packed with no padding between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Only the luminance plane of the width-by-height frame is read, and crop must lie inside the
     * frame. The final false means no horizontal flip. When no code is found or it cannot be read,
     * the reader throws to the caller instead of returning null.
     */
    public static String decodeQrCode(byte[] imageData, int width, int height, Rect crop) throws ChecksumException, FormatException, NotFoundException {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(imageData, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        HybridBinarizer binarizer = new HybridBinarizer(source);
        BinaryBitmap bitmap = new BinaryBitmap(binarizer);
        QRCodeReader reader = new QRCodeReader();
        Result result =  reader.decode(bitmap);
        return result.getText();
    }

    /**
     * Returns null when every character is at most 0xFF. For example, "café" gives null, while a
     * string with any character above 0xFF gives UTF-8.
     */
    private static String getCharacterSet(CharSequence contentsToEncode) {
        for (int i = 0; i < contentsToEncode.length(); i++) {
            if (contentsToEncode.charAt(i) > 0xFF) {
                // At least one character wasn't encodable as ISO-8859-1, so fall back to UTF-8
                return "UTF-8";
            }
        }
        return null;
    }
}
