/*
 * Queries external-storage images of at least 100 KB, newest first, in the background and collects
 * each image's id and content Uri into two parallel lists, where index k in both refers to the
 * same image. After a normal finish the lists go to the listener on the UI thread; once cancelled,
 * the lists are emptied and the listener is not called.
 */
package wk.img.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 通过 OnPhotosLoadedListener 的 onPhotosLoaded(ArrayList<Uri> uris, ArrayList<Long> origIds) 返回结果
 */
public class PhotoLoadTask extends AsyncTask<Object, Object, Object> {

	private Context context;

	/**
	 * Set by onCancelled or setExitTasksEarly and checked on each cursor row, so the loop can stop
	 * partway through.
	 */
	private boolean cancelled = false;

	// 回调接口
	private OnPhotosLoadedListener listener;
	//内容解析 图片数据搜索
	private final ContentResolver contentResolver;

	private ArrayList<Uri> uris = new ArrayList<>();//所有图片资源地址Uri集
	private ArrayList<Long> origIds = new ArrayList<>();// 所有原图片id集

	public interface OnPhotosLoadedListener {
		void onPhotosLoaded(ArrayList<Uri> uris, ArrayList<Long> origIds);
	}

	public PhotoLoadTask(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	@Override
	protected Object doInBackground(Object... params) {

		String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc"; //降序
		String[] projectionPhotos = new String[]{MediaStore.Images.Media._ID,};

		// 100 * 1024 = 102400; the SIZE comparison uses >=, so an image of exactly 102400 bytes is
		// included.
		int minSize = 100 * 1024;// 100k 搜索所有不小于100k的图片且按时间降序（即最近拍照的位于前面）
		String selection = MediaStore.Images.Media.SIZE + ">=?";
		String[] selectionArgs = {"" + minSize};


		Cursor photoCursor = MediaStore.Images.Media.query(contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos,
				selection, selectionArgs, sortOrder);

		int columnIndex = photoCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

		int size = photoCursor.getCount();

		for (int i = 0; photoCursor.moveToNext(); i++) {

			if (i >= size || cancelled) break;
			// 原图自身的id
			long origId = photoCursor.getLong(columnIndex);

			// Appending the id to EXTERNAL_CONTENT_URI gives the image's content Uri; for example,
			// id 42 yields that base Uri followed by /42.
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + origId);

			uris.add(uri);

			origIds.add(origId);

			photoCursor.moveToPosition(i);// 移动到一个绝对位置（位置记录从 0开始）
		}

		photoCursor.close(); // 释放查询所得的游标

		// A cancelled run hands back empty lists instead of the partial ones built so far.
		if (cancelled) {
			uris = new ArrayList<>();
			origIds = new ArrayList<>();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null && !cancelled) listener.onPhotosLoaded(uris, origIds);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelled = true;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.cancelled = exitTasksEarly;
	}

	public void setListener(OnPhotosLoadedListener listener) {
		this.listener = listener;
	}
}
