/*
 * Serializable record for one picture in an album: its id, its file path and a selection flag kept
 * with it.
 */
package wk.img.album.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片及其选中状态
 */
public class PhotoUpImageItem implements Serializable {

    private String imageId;
    private String imagePath;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean selected;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
