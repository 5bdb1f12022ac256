package com.welvaren.plugin.base;

/**
 * 平台相关的信息
 */
public class Version {
    /** 版本号 */
    public static final String SDK_VERSION = "4.1.2.1";
}
