/*
 * Renders QR codes into ARGB_8888 bitmaps with ZXing: the text is encoded as UTF-8 into a size by
 * size bit matrix, each cell becomes the foreground or background color in a row-major pixel
 * array, and the array is copied into the bitmap. The logo variant also asks for the highest
 * error-correction level, so a covered centre can still be read, and paints a scaled logo over the
 * middle square. Callers reach both methods through one lazily created instance.
 */
package com.bm.beimai.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 * <p/>
 * 单例模式，获取实例方式：QrCodeUtils.getInstance().函数名;
 */
public class QrCodeUtils {
    private QrCodeUtils() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built
     * once, on demand, under the JVM's class-init locking.
     */
    private static class SingletonHolder {
        private static final QrCodeUtils INSTANCE = new QrCodeUtils();
    }

    public static QrCodeUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Half the side of the logo square; every encodeQrCodeWithLogo call overwrites it with size /
     * 10 before use.
     */
    private static int logoSize = 50;

    /**
     * 生成一个二维码图片
     *
     * @param content         二维码图片代表的文字或地址
     * @param size            二维码图片的宽高
     * @param foregroundColor 二维码图片的前端颜色
     * @param backgroundColor 二维码图片的背景颜色
     * @return 二维码图片Bitamp
     */
    public Bitmap encodeQrCode(String content, int size, int foregroundColor, int backgroundColor) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, size, size, hints);

            // Row-major layout with index y * size + x, e.g. size 200 puts x 5, y 2 at 405.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {

                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = foregroundColor;
                    } else {
                        pixels[y * size + x] = backgroundColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成带logo的二维码图片
     *
     * @param content         二维码图片代表的文字或地址
     * @param size            二维码图片的宽高
     * @param logo            二维码图片的Bitmap样的Logo
     * @param foregroundColor 二维码图片的前端颜色
     * @param backgroundColor 二维码图片的背景颜色
     * @return 二维码图片Bitamp
     */
    public Bitmap encodeQrCodeWithLogo(String content, int size, Bitmap logo, int foregroundColor, int backgroundColor) {
        Bitmap bitmap = null;
        try {
            // The logo square spans 2 * logoSize, which is size / 5, e.g. size 500 gives logoSize
            // 50 and a 100 by 100 logo.
            logoSize = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // 生成logo
            int centerX = width / 2;
            int centerY = height / 2;
            Matrix m = new Matrix();
            // Scales the logo to 2 * logoSize in each direction, stretching it if it is not
            // square; e.g. a 200-pixel-wide logo with logoSize 50 gets sx 0.5.
            float sx = (float) 2 * logoSize / logo.getWidth();
            float sy = (float) 2 * logoSize / logo.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo
                    .getHeight(), m, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The strict bounds leave the logo's first row and column undrawn: with size
                    // 500 and centre 250, x runs 201 to 299 and reads logo column x - 200, from 1
                    // to 99.
                    if (x > centerX - logoSize && x < centerX + logoSize &&
                            y > centerY - logoSize && y < centerY + logoSize) {
                        pixels[y * width + x] = logo.getPixel(x - centerX + logoSize,
                                y - centerY + logoSize);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * size + x] = foregroundColor;
                        } else {
                            pixels[y * size + x] = backgroundColor;
                        }
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
