/*
 * Stand-in for TuSdk's image record (not served): the image file's path.
 */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    public String path;
}
