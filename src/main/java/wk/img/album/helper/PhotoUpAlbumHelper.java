/*
 * Reads the external MediaStore image table on a background thread. Each image with a usable file
 * name goes into a bucket for its folder id, and also into one "bucketAll" bucket holding every
 * such image. A caller gets a new instance from getInstance, calls init with a context and
 * executes it with a Boolean noCache flag. The keyed bucket map then reaches the caller on the UI
 * thread through OnBucketsLoadedListener. loadImages fills bucketMap, thumbnailPaths and
 * allBucket, and getBuckets reuses them once loaded is true unless noCache is set.
 */
package wk.img.album.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.frame.util.LogUtil;

import wk.img.album.bean.PhotoUpImageBucket;
import wk.img.album.bean.PhotoUpImageItem;

/**
 * Loads the device's images, grouped into buckets, in the background.
 */
public class PhotoUpAlbumHelper extends AsyncTask<Object, Object, Object> {

    /**
     * The same bucket is also stored in bucketMap under "bucketAll". Every accepted image is added
     * here as well as to its folder bucket.
     */
    private PhotoUpImageBucket allBucket;

    public interface BucketListCallback {
        public void onBucketsListed(List<PhotoUpImageBucket> bucketList);
    }

    public interface OnBucketsLoadedListener {
        public void onBucketsLoaded(HashMap<String, PhotoUpImageBucket> bucketList);
    }

    final String logTag = getClass().getSimpleName();

    Context context;
    ContentResolver resolver;
    /**
     * Mini thumbnail path keyed by the image id as a string, filled by loadThumbnails.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

    /**
     * One map per audio album row, with keys _id, album, albumArt, albumKey, artist and
     * numOfSongs.
     */
    List<HashMap<String, String>> mediaAlbums = new ArrayList<HashMap<String, String>>();

    /**
     * Folder buckets keyed by BUCKET_ID, plus the "bucketAll" entry.
     */
    HashMap<String, PhotoUpImageBucket> bucketMap = new HashMap<String, PhotoUpImageBucket>();
    /**
     * Set at the end of loadImages, even when the query returned no cursor. After that, getBuckets
     * won't query again unless noCache is true.
     */
    boolean loaded = false;
    private OnBucketsLoadedListener listener;


    private PhotoUpAlbumHelper() {
    }

    /**获得实例对象*/
    public static PhotoUpAlbumHelper getInstance() {
        // Returns a new instance on every call, which an AsyncTask needs since each one can be
        // executed only once.
        return new PhotoUpAlbumHelper();
    }

    /**必须在使用前做初始化处理*/
    public void init(Context aContext) {
        // Only the first context is kept; later init calls on the same instance are ignored.
        if (context == null) {
            context = aContext;
            resolver = context.getContentResolver();
        }
    }

    /**
     * Loads a thumbnail against an image, if exists
     */
    private void loadThumbnails() {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA};
        Cursor cursor;
        // Any failure in the query or the fill is logged and leaves thumbnailPaths as it was, so
        // image loading goes on without thumbnails.
        try {
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, projection);
            fillThumbnailMap(cursor);
            cursor.close();
        } catch (Exception e) {
            LogUtil.log("devkey", e.toString());
        }
    }

    /** Fills the thumbnail hash map */
    private void fillThumbnailMap(Cursor cur) {
        // An empty cursor adds nothing. Ids are stored as strings so they match the string ids
        // read in loadImages.
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);
                thumbnailPaths.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    void loadAlbums() {
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM_KEY, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS};
        // Rows come sorted by album_id descending. Numeric columns are turned into strings so
        // every value fits one String map.
        Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, "album_id desc");
        fillAlbums(cursor);
        cursor.close();
    }

    /** Fills the albums hashmap */
    private void fillAlbums(Cursor cur) {
        if (cur.moveToFirst()) {
            String _id, album, albumArt, albumKey, artist, numOfSongs;

            int _idColumn = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int albumArtColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int albumKeyColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
            int artistColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int numOfSongsColumn = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

            do {
                _id = cur.getInt(_idColumn) + "";
                album = cur.getString(albumColumn);
                albumArt = cur.getString(albumArtColumn);
                albumKey = cur.getString(albumKeyColumn);
                artist = cur.getString(artistColumn);
                numOfSongs = cur.getInt(numOfSongsColumn) + "";
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("_id", _id);
                hash.put("album", album);
                hash.put("albumArt", albumArt);
                hash.put("albumKey", albumKey);
                hash.put("artist", artist);
                hash.put("numOfSongs", numOfSongs);
                mediaAlbums.add(hash);
            } while (cur.moveToNext());
        }
    }

    /**
     * Loads the images in the buckectMap
     * 
     */
    void loadImages() {
        // Thumbnails are read first so the per-image lookup below can find them.
        loadThumbnails();
        allBucket = new PhotoUpImageBucket();
        bucketMap.put("bucketAll", allBucket);
        allBucket.imageList = new ArrayList<PhotoUpImageItem>();
        allBucket.bucketName = "全部图片";

        String[] columns = {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.PICASA_ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME

        };
        // Sorted newest modified first, so each bucket list and bucketAll keep that order.
        Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified desc");
        if (cur != null && cur.moveToFirst()) {
            String bucketName, photoId, bucketId, filePath;
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            do {

                // A file is kept only if the text between the last "/" and the last "." has
                // something other than spaces. "/DCIM/a b.jpg" gives "ab" and is kept.
                // "/DCIM/.jpg" gives an empty name, and "/my.dir/photo" has its last dot before
                // the last slash, so both are rejected and logged.
                if (cur.getString(photoPathIndex).lastIndexOf("/") + 1 <= cur.getString(photoPathIndex).lastIndexOf(".") && cur.getString(photoPathIndex).substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1, cur.getString(photoPathIndex).lastIndexOf(".")).replaceAll(" ", "").length() > 0) {//表示文件有名称 且不是空格
                    photoId = cur.getString(photoIDIndex);
                    filePath = cur.getString(photoPathIndex);
                    bucketName = cur.getString(bucketDisplayNameIndex);
                    bucketId = cur.getString(bucketIdIndex);
                    // The first image of an unseen folder id creates its bucket, named from that
                    // row's BUCKET_DISPLAY_NAME.
                    PhotoUpImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new PhotoUpImageBucket();
                        bucketMap.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<PhotoUpImageItem>();
                        bucket.bucketName = bucketName;
                    }
                    bucket.count++;
                    // One item object goes into both the folder bucket and bucketAll, so a change
                    // to its selected flag shows in both.
                    PhotoUpImageItem imageItem = new PhotoUpImageItem();
                    imageItem.setImageId(photoId);
                    imageItem.setImagePath(filePath);
                    bucket.imageList.add(imageItem);
                    allBucket.count++;
                    allBucket.imageList.add(imageItem);
                    Log.i(logTag, "PhotoUpAlbumHelper类中 的——》path=" + thumbnailPaths.get(photoId));
                } else {
                    Log.d(logTag, "出现了异常图片的地址：cur.getString(photoPathIndex)=" + cur.getString(photoPathIndex));
                }
            } while (cur.moveToNext());
            cur.close();
        }
        loaded = true;
    }

    /**
     * Returns the image buckets.
     * @param noCache reload the images even if they were loaded before
     */
    public List<PhotoUpImageBucket> getBuckets(boolean noCache) {
        // Equivalent to noCache || !loaded: reload when asked, or when nothing has been loaded
        // yet.
        if (noCache || (!noCache && !loaded)) {
            loadImages();
        }
        // The map values are collected into a list in HashMap iteration order, not folder or date
        // order, and the list includes bucketAll.
        List<PhotoUpImageBucket> tmpList = new ArrayList<PhotoUpImageBucket>();
        for (Map.Entry<String, PhotoUpImageBucket> entry : bucketMap.entrySet()) {
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    /**
     * Looks up the file path for one image id. Returns null when the cursor is null or has no row.
     */
    String queryImagePath(String image_id) {
        String path = null;
        Log.i(logTag, "---(^o^)----" + image_id);
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?", new String[]{image_id}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null && cursor.moveToFirst()) {// 没有这张图片时为 null
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        return path;
    }

    /**
     * After this the three collections are null, so the instance must not load or list buckets
     * again.
     */
    public void release() {
        thumbnailPaths.clear();
        thumbnailPaths = null;
        mediaAlbums.clear();
        mediaAlbums = null;
        bucketMap.clear();
        bucketMap = null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] is the noCache flag; this runs off the UI thread.
        return getBuckets((Boolean) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (listener != null) {
            // Hands over the keyed bucketMap rather than the returned list, so the caller can pick
            // "bucketAll" by key.
            listener.onBucketsLoaded(bucketMap);
        }
    }

    public void setOnBucketsLoadedListener(OnBucketsLoadedListener l) {
        this.listener = l;
    }
}
