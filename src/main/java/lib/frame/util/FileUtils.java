/*
 * File helpers that work on paths or File objects; most report failure with a false return instead
 * of an exception, and compressImage uses ImageUtil.getImageSize to choose a downsampling factor
 * before decoding.
 */
package lib.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        // True when the path is already a directory or mkdirs creates it with any missing parents;
        // false when, for example, a plain file already occupies the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copyFile(File source, File target) throws IOException {
        // FileOutputStream truncates an existing target; try-with-resources closes both streams
        // even when a read or write throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * 按路径复制文件，失败时返回 false
     */
    public static boolean copyFile(String source, String target) {
        try {
            copyFile(new File(source), new File(target));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // File.delete removes a directory only when it is empty, so a non-empty directory gives
        // false.
        return file.exists() && file.delete();
    }

    /**
     * 把图片缩到长边不超过 1280 像素，以 JPEG 存到 target；读不出图片时返回 false
     */
    public static boolean compressImage(String source, String target) {
        int[] size = ImageUtil.getImageSize(source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles inSampleSize until the long side fits: a 4000 px long side goes 4000, 2000, 1000
        // and stops at 4; an unreadable image has size 0 and keeps 1.
        while (Math.max(size[0], size[1]) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }
}
