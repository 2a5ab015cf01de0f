/*
 * Uses ZXing to encode text into a black-and-white QR code bitmap and to decode a QR code from a
 * cropped region of a camera luminance frame. Encoding builds a BitMatrix with no quiet zone and
 * adds a UTF-8 charset hint only when the text needs it, then copies each module into an ARGB
 * pixel array. Decoding binarizes the cropped region with HybridBinarizer and returns the decoded
 * text. ZXing's exceptions are passed on to the caller.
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
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.path.common.util.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Provides some utility functions for working with QR codes
 */
public class QrCodeUtil {

    public static Bitmap encodeQrCode(String contents, int dimension) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A margin of 0 drops the quiet zone, so any white border has to come from the surrounding
        // layout.
        hints.put(EncodeHintType.MARGIN, 0);

        // Null means no CHARACTER_SET hint is added, so ZXing uses its default charset.
        final String encoding = charsetFor(contents);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        BitMatrix result;
        try {
            // The request is square. An encoding failure is logged and returned as a null bitmap,
            // so callers must handle null.
            result = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException exc) {
            Logger.error(exc);

            return null;
        }

        // The size is read back from the matrix rather than assumed to equal dimension.
        final int width = result.getWidth();
        final int height = result.getHeight();

        // Row-major buffer in which module (x, y) lands at y * width + x. For example, x 3 and y 2
        // in a 100-wide code is index 203.
        final int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            final int offset = y * width;

            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Scans for any char above 0xFF and returns "UTF-8" as soon as it finds one. So "café" (é is
     * 0xE9) returns null, "10 €" (€ is 0x20AC) returns "UTF-8", and an empty string returns null.
     */
    private static String charsetFor(final CharSequence contents) {
        // characters above 0xFF need UTF-8, otherwise the default charset is used
        boolean isRestrictedToMostAsciiCharactersSet = true;

        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            if (c > 0xFF) {
                isRestrictedToMostAsciiCharactersSet = false;
                break;
            }
        }

        if (isRestrictedToMostAsciiCharactersSet) {
            return null;
        }

        return "UTF-8";
    }

    /**
     * pixels must start with at least width * height luminance bytes, as in the Y plane of a YUV
     * camera frame. cameraRect crops that frame and must lie inside it, and the false argument
     * turns off horizontal mirroring. NotFoundException, ChecksumException and FormatException
     * propagate when no readable code is found.
     */
    public static String decodeQrCode(byte[] pixels, int width, int height, Rect cameraRect) throws ChecksumException, FormatException, NotFoundException {
        final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(pixels, width, height,
                cameraRect.left,
                cameraRect.top,
                cameraRect.width(),
                cameraRect.height(),
                false
        );

        final com.google.zxing.BinaryBitmap zxingBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        final QRCodeReader reader = new QRCodeReader();

        return reader.decode(zxingBitmap).getText();
    }
}
