/*
 * Prepares images for the thermal printer: downloads a bitmap, scales it to a fixed square, and
 * classifies single pixels as printed or blank dots. BytesUtil calls px2Byte for every dot while
 * packing raster bytes, so px2Byte must accept coordinates past the image edge.
 */
package cn.raldaro.lib.printer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打印图片处理
 */
public class BitmapUtil {

    /**
     * 打印图片的边长（点）
     */
    private static final int PRINT_SIZE = 240;

    /**
     * 下载网络图片，失败返回 null
     */
    public static Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            // Any failure, including a malformed URL, a timeout or undecodable data, is caught and
            // logged, and null is returned.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 5-second connect and read limits keep a slow image server from stalling printing
            // for long.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream itself returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 缩放到打印尺寸
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scales to 240 by 240 regardless of aspect ratio, so non-square images are stretched;
        // true enables filtering for smoother edges.
        return Bitmap.createScaledBitmap(bitmap, PRINT_SIZE, PRINT_SIZE, true);
    }

    /**
     * 像素转打印点：深色为 1，浅色、透明或超出图片范围为 0
     */
    public static int px2Byte(int x, int y, Bitmap bitmap) {
        // Out-of-range coordinates arise when the width is not a multiple of 8; the padding bits
        // of the last byte then read as white.
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return 0;
        }
        int pixel = bitmap.getPixel(x, y);
        // Mostly transparent pixels count as white regardless of their colour.
        if (Color.alpha(pixel) < 128) {
            return 0;
        }
        // Luminance weighting. Pure red gives 0.299*255 = 76, which is below 128, so it prints as
        // a black dot.
        int gray = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
        return gray < 128 ? 1 : 0;
    }
}
