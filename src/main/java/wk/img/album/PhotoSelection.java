package wk.img.album;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 所选图片集合定义与序列化处理
 */
public class PhotoSelection implements Serializable {

	/**
	 * Keys are kept in ascending order, so iteration follows key order. The values are the images'
	 * Uri strings (Uri.toString), since Uri itself is not Serializable.
	 */
	private TreeMap<Long, String> uriMap;//二叉树 结构根据key 排序

	public TreeMap<Long, String> getUriMap() {
		return uriMap;
	}

	public void setUriMap(TreeMap<Long, String> uriMap) {
		this.uriMap = uriMap;
	}
}
