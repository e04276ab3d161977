/*
 * Broadcasts a media-scanner request with a file Uri for the given path, so the system media store
 * picks up that file.
 */
package lib.frame.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 媒体库
 */
public class MediaUtils {

    /**
     * 通知媒体库扫描文件，使其出现在相册中
     */
    public static void scanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
