/*
 * Reads image sizes from the file header alone, scales a size down to a maximum width, and decodes
 * full bitmaps.
 */
package lib.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片的尺寸与解码
 */
public class ImageUtil {

    /**
     * 图片文件的宽高，读不出时为 0
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves the out fields at -1, which are clamped to 0 here.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * 宽不超过 maxWidth 的等比缩略尺寸
     */
    public static int[] computeThumbnailSize(int maxWidth, int[] size) {
        // A zero width is returned unchanged, which also keeps the division below from dividing by
        // zero; 1200 by 900 with maxWidth 300 gives 300 by 225.
        if (size[0] <= maxWidth || size[0] == 0) {
            return new int[]{size[0], size[1]};
        }
        return new int[]{maxWidth, size[1] * maxWidth / size[0]};
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
