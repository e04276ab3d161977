/*
 * Background service that keeps download records from DownloadDao in a list and in a map keyed by
 * URL, and acts on requests the app sends by broadcast. A receiver registered in onCreate turns
 * each request bundle into a Handler message. The handler creates or updates the record. For
 * status 1 it starts a DownloadTask on the pool; for status 5 it removes the record, its database
 * row and its file. Tasks are tracked by URL in a synchronized map that each task also receives.
 * On destroy, records at status 2 become 3 and every record's status is written back.
 */
package lib.frame.module.downloadnew;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史下载任务恢复（关闭的时候把正在下载的任务标记为暂停）
 */
public class EasyDownloadService extends Service{
    /**
     * Every DownloadTask gets this map, so it is wrapped to lock on each access rather than used
     * as a bare HashMap.
     */
    private Map<String,DownloadTask> runningTasks= Collections.synchronizedMap(new HashMap<String,DownloadTask>());
    /**
     * The list and the map hold the same record objects; the handler adds to and removes from both
     * together, and they must stay in step.
     */
    private List<DownloadInfo> downloadInfos=new ArrayList<>();
    private Map<String,DownloadInfo> downloadInfoMap=new HashMap<>();

    private TaskPool taskPool;
    private DownloadDao dao;
    private DownloadReceiver receiver;
    private DownloadHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new DownloadHandler();
        receiver = new DownloadReceiver();
        taskPool =new TaskPool(3,3);
        dao=new DownloadDao(getApplicationContext());
        // From API 33 the not-exported flag limits the receiver to broadcasts from this app; older
        // versions have no overload that takes flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("DOWNLOAD_BACKGROUND_ACTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("DOWNLOAD_BACKGROUND_ACTION"));
        }
        // Preloads the records so the map already holds them before the first request arrives.
        getDownloadInfos();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // This runs after the receiver is unregistered, so no new request can change the records
        // while they are written back; a status 2 record reloads as 3 on the next start.
        pauseUnfinished();
        super.onDestroy();
    }

    // pause unfinished tasks, and keep each task's status in the database for the next start
    private void pauseUnfinished(){
        for (DownloadInfo mEasyDownloadInfo:downloadInfos){
            if (mEasyDownloadInfo.status== 2) {// 正在下载改成暂停
                mEasyDownloadInfo.status=3;
            }
            dao.updateStatus(mEasyDownloadInfo);
        }
    }

    // start  download 前台请求点击开始下载时的处理
    private void startTask(String url) {
        // An unknown URL does nothing; the handler always puts a record in the map before calling
        // this.
        DownloadInfo mEasyDownloadInfo = downloadInfoMap.get(url);
        if (mEasyDownloadInfo != null) {
            DownloadTask mEasyDownloadTask = new DownloadTask(getApplicationContext(), mEasyDownloadInfo, runningTasks,this);
            taskPool.execute(mEasyDownloadTask);
            runningTasks.put(mEasyDownloadInfo.url, mEasyDownloadTask);
        }
    }

    /**
     * Reads the database only while the list is empty, then indexes each record by URL; later
     * calls return the same live list, including the handler's changes.
     */
    public List<DownloadInfo> getDownloadInfos(){
        if(downloadInfos.size()==0){
            downloadInfos=dao.loadDownloadInfos();
            if(downloadInfos!=null){
                for(DownloadInfo mEasyDownloadInfo : downloadInfos){
                    downloadInfoMap.put(mEasyDownloadInfo.url,mEasyDownloadInfo);
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String,DownloadInfo> getDownloadInfoMap(){
        return downloadInfoMap;
    }
    // 发送广播通知前台
    public void sendFrontBroadcast(Bundle mBundle) {
        Intent mIntent = new Intent();
        mIntent.setAction("FRONT_BACKGROUND_ACTION");
        // Setting the package keeps the broadcast inside this app; the payload travels as one
        // bundle under "data".
        mIntent.setPackage(getPackageName());
        mIntent.putExtra("data", mBundle);
        sendBroadcast(mIntent);
    }

    /*
     后台接收前台发送的广播
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a "data" bundle; its status value becomes the message's what, and the bundle
            // rides along as obj.
            Bundle mBundle = intent.getBundleExtra("data");
            Message message = handler.obtainMessage(mBundle.getInt(DownloadConstants.DownloadKeys.STATUS), mBundle);
            message.sendToTarget();
        }
    }
    /*
      处理前台的下载请求
     */
    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 已有相同的URL则更新状态，否则新建记录并写入数据库
            Bundle data = (Bundle) msg.obj;
            String url=data.getString(DownloadConstants.DownloadKeys.URL);
            DownloadInfo mEasyDownloadInfo;
            // For a known URL only the status is replaced in memory; the database is not updated
            // here.
            if(downloadInfoMap.containsKey(url)){
                mEasyDownloadInfo=downloadInfoMap.get(url);
                mEasyDownloadInfo.status=data.getInt(DownloadConstants.DownloadKeys.STATUS);
            }else{
                // A new record always starts at status 1, whatever status was requested, and is
                // inserted at once. So a first request for an unseen URL, even with status 5,
                // starts a download.
                mEasyDownloadInfo = new DownloadInfo();
                mEasyDownloadInfo.url=url;
                mEasyDownloadInfo.savePath=data.getString(DownloadConstants.DownloadKeys.SAVE_PATH);
                mEasyDownloadInfo.fileName=data.getString(DownloadConstants.DownloadKeys.FILE_NAME);
                mEasyDownloadInfo.title = data.getString(DownloadConstants.DownloadKeys.TITLE);
                mEasyDownloadInfo.status=1;
                // Stored as text with a 24-hour clock, year first, down to seconds.
                mEasyDownloadInfo.createTime=(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                downloadInfoMap.put(url,mEasyDownloadInfo);
                downloadInfos.add(mEasyDownloadInfo);
                dao.insert(mEasyDownloadInfo);
            }
            // Any other status is only kept on the in-memory record.
            if (mEasyDownloadInfo.status == 1) {// 请求下载
                startTask(mEasyDownloadInfo.url);
            }else if(mEasyDownloadInfo.status ==5){// 请求删除
                // delete database information
                dao.delete(url);
                // delete the file information
                String filepath=mEasyDownloadInfo.savePath+mEasyDownloadInfo.fileName;
                File mfile=new File(filepath);
                if(mfile.exists()){
                    mfile.delete();
                }
                downloadInfoMap.remove(url);
                downloadInfos.remove(mEasyDownloadInfo);
                // send broadcast delete success
                if(runningTasks.get(url)==null){
                    Bundle mBundle=new Bundle();
                    mBundle.putString(DownloadConstants.DownloadKeys.URL,mEasyDownloadInfo.url);
                    mBundle.putInt(DownloadConstants.DownloadKeys.STATUS, mEasyDownloadInfo.status);
                    sendFrontBroadcast(mBundle);
                }
            }
        }
    }
}
