package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 悬赏资源文件
 *
 * 悬赏详情的 fileList 中的一项。目前没有调用方读取其中的字段。
 */
public class FileInfo implements Serializable {
}
