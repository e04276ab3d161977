/*
 * Plays one audio source through a shared MusicMediaPlayer. A path starting with "/" is prepared
 * at once. An http URL is downloaded to localPath on a new thread, and once more than 10 KB has
 * been written the player is pointed at the same URL. cancel sets a state that the download loop
 * and the prepared callback check, so a superseded task stops touching the player. currentMusicId
 * is static and overwritten by each new task.
 */
package lib.frame.module.player;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.frame.util.FileUtils;
import lib.frame.util.LogUtil;

public class StreamCacheTask implements Runnable {
    public static long currentMusicId;

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_CANCELED = 3;

    private String url;
    private String localPath;
    private MusicMediaPlayer player;
    /**
     * Volatile because start and cancel write it on the caller's thread while run reads it on the
     * download thread.
     */
    private volatile int state = 0;
    //跳转的位置
    private int seekPosition;
    private boolean prepareRequested;
    //音频播放
    public StreamCacheTask(long musicId,String urlPath, String localPath, MusicMediaPlayer player) {
        this.url = urlPath;
        this.player = player;
        this.localPath = localPath;
        currentMusicId = musicId;
    }

    private void prepare() {
        // Sources with any other prefix are ignored without error.
        if (this.url.startsWith("/") || this.url.startsWith("http")) {
            prepareRequested = true;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A task cancelled before preparation finished must not start the player,
                    // which may already belong to the next track.
                    if(state != STATE_CANCELED){//未被取消
                        player.start();
                        if(seekPosition > 0)
                            player.seekTo(seekPosition);
                        player.setPreparing(false);
                    }
                }
            });
            try {
                player.setPreparing(true);
                // reset returns the player to the idle state, where setDataSource is allowed
                // whatever state it was in; it also sets MusicMediaPlayer's resetting flag for a
                // second.
                player.reset();
                LogUtil.log("sbsbs",url);
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {//参数异常
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param seekTo 指定播放的位置
     */
    public void start(int seekTo) {
        this.seekPosition = seekTo;
        prepareRequested = false;
        if (url.startsWith("/")) {
            prepare();
        } else if (url.startsWith("http")) {
            state = STATE_DOWNLOADING;// 在调用 cancel 的线程上标记，取消不会被下载线程覆盖
            new Thread(this).start();
        }
    }

    public void cancel() {
        if (state == STATE_DOWNLOADING) {
            // Only a download still in progress loses its file; a completed cache is kept.
            FileUtils.deleteFile(localPath);
        }
        state = STATE_CANCELED;
    }

    /*
     下载音频文件
     */
    public void run() {
        File tmp = new File(localPath);
        try {
            if (state == STATE_CANCELED) {// 线程开始前已被取消
                return;
            }
            URL mUrl = new URL(this.url);
            // Mode "rw" creates the file if needed. When the server sends a length, the file is
            // preallocated; a length of -1 skips that.
            RandomAccessFile fos = new RandomAccessFile(tmp, "rw");
            HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
            InputStream is = con.getInputStream();
            int contentLength = con.getContentLength();
            if (contentLength > 0) {
                fos.setLength(contentLength);
            }
            fos.seek(0);
            byte[] buffer = new byte[1024];
            int filesize = 0;
            int length;
            while ((length = is.read(buffer)) != -1) {
                if (state == STATE_CANCELED) {// 播放器已交给下一首，不再动它
                    con.disconnect();
                    is.close();
                    fos.close();
                    return;
                }
                fos.write(buffer, 0, length);
                filesize += length;
                // With full 1024-byte reads, ten reads reach exactly 10240 bytes, which is not
                // over the limit; the eleventh makes 11264 and triggers prepare, which then runs
                // on this download thread.
                if (filesize > 1024 * 10 && !prepareRequested) {  //缓存超过10KB后
                    prepare();//请求播放
                }
            }
            // With no declared length the check cannot fail. Receiving 500 of 1000 bytes throws,
            // and the catch below deletes the file.
            if (filesize < contentLength) {// 连接提前断开
                throw new IOException("stream ended at " + filesize + " of " + contentLength);
            }
            state = STATE_COMPLETE;
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();// 不完整的缓存不能当作完整文件播放
        }
    }

}
