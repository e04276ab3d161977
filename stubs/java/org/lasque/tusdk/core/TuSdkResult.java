/*
 * Stand-in for TuSdk's result (not served): the image a camera or editor produced.
 */
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo;
}
