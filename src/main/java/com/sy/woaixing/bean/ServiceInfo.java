package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 服务
 *
 * ItemOrder 只保存此对象，不读取其中的字段。
 */
public class ServiceInfo implements Serializable {
}
