package wk.img.album;

import android.net.Uri;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 所选图片集合定义与序列化处理
 */
public class PhotoSelection implements Serializable {

	/**
	 * Keys are kept in ascending order, so iteration follows key order.
	 */
	private TreeMap<Long, Uri> uriMap;//二叉树 结构根据key 排序

	public TreeMap<Long, Uri> getUriMap() {
		return uriMap;
	}

	public void setUriMap(TreeMap<Long, Uri> uriMap) {
		this.uriMap = uriMap;
	}
}
