/*
 * One download record whose fields SmartDBHelper turns into the columns of t_download_info, and
 * which DownloadDao reads and writes by column name.
 */
package lib.frame.module.downloadnew;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;
import lib.frame.module.db.annotation.Unique;

/**
 * 一条下载记录。status：1 请求下载，2 下载中，3 暂停，4 完成，5 请求删除，6 失败
 */
@Table(name = "t_download_info")
public class DownloadInfo {

    /**
     * Filled by the database on insert; DownloadDao leaves it out of the inserted values.
     */
    @Id
    @Column(name = "_index", type = "Integer", length = 20)
    public int index;
    /**
     * UNIQUE lets DownloadDao find and replace records by url.
     */
    @Unique
    @Column(name = "url", type = "String", length = 200)
    public String url;
    @Column(name = "save_path", type = "String", length = 200)
    public String savePath;
    @Column(name = "file_name", type = "String", length = 100)
    public String fileName;
    @Column(name = "title", type = "String", length = 100)
    public String title;
    @Column(name = "status", type = "Integer", length = 5)
    public int status;
    @Column(name = "create_time", type = "String", length = 20)
    public String createTime;
}
