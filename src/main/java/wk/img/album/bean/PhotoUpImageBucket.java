/*
 * Serializable holder for one album folder: its name, a picture count and the list of its
 * pictures.
 */
package wk.img.album.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个相册目录：名称、图片数和图片
 */
public class PhotoUpImageBucket implements Serializable {

    public int count;
    public String bucketName;
    public List<PhotoUpImageItem> imageList;

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }
}
