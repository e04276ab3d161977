/*
 * Process-wide singleton that owns one MusicMediaPlayer and at most one StreamCacheTask. play
 * either seeks within the track already playing, or cancels the previous task and starts a new
 * one. The new task reads the local file when it exists and otherwise streams the remote URL while
 * caching it to the local path. pause also cancels the task before pausing the player.
 */
package lib.frame.module.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import lib.frame.base.AppBase;

/*
 流媒体播放缓存
 */
public class PlayerManager {
    private static PlayerManager instance;//播放器实例
    public MusicMediaPlayer player;
    private String tag="LogicMusicPlayer";
    private Context context;

    /**
     * Empty at first, so the first non-empty URL never matches and always starts a task.
     */
    private String currentUrl="";
    private StreamCacheTask cacheTask;

    protected PlayerManager(Context context) {
        this.context=context;
        getPlayer();
    }

    protected void log(Object object){
        if (AppBase.DEBUG){
            Log.i(tag,tag+"   "+object);
            Log.i(AppBase.TAG,tag+"    "+object);
        }
    }

    public static PlayerManager getInstance(Context context){
        if (instance==null){
            // Only the context from the first call is stored; contexts passed later are ignored.
            instance=new PlayerManager(context);
        }
        return instance;
    }
    public MusicMediaPlayer getPlayer(){
        if (player==null){
            player = new MusicMediaPlayer();
        }
        return player;
    }
    /*
      音频播放
       正在播放同一地址时只调整播放进度；
       否则先判断音频文件是否存在，如果存在的话，播放本地文件，如果不存在的话，播放在线地址并缓存到本地
       seekToPosition 指定播放位置
     */
    public int play(long musicId,String remoteUrl,String localPath,int seekToPosition){
        if (!TextUtils.isEmpty(remoteUrl)){
            // The same URL while paused or still preparing is not playing, so it falls through and
            // restarts from seekToPosition.
            if (currentUrl.equals(remoteUrl)&&player.isPlaying()){//正在播放(播放进度调节)
                player.seekTo(seekToPosition);
                return 0;
            }
            // Returns 1 when a new task starts and 0 for a seek or an empty URL.
            currentUrl=remoteUrl;
            if (cacheTask!=null){
                cacheTask.cancel();
                cacheTask=null;
            }
            File file=new File(localPath);
            if(file.exists()){//本地文件存在
                // Passing localPath as both source and cache path makes the task prepare it
                // directly when it begins with "/".
                cacheTask= new StreamCacheTask(musicId,localPath,localPath,player);
            }else{
                cacheTask = new StreamCacheTask(musicId,remoteUrl,localPath,player);
            }
            cacheTask.start(seekToPosition);
            return 1;
        }
        return 0;
    }

    public void pause(){
        // If the task is still downloading, cancel deletes the partial file, so the next play of
        // this track downloads again.
        if (cacheTask!=null){
            cacheTask.cancel();
            cacheTask=null;
        }
        player.pause();
    }
}
