package com.calvivio.yiwan.config;

/**
 * 服务器地址等全局配置
 */
public class Config {

    /**
     * 接口服务器，取系统属性 yiwan.server，末尾不带 "/"。
     * 签名接口的地址为 BASE_URL + "/" + module + "/" + method。
     */
    public static final String BASE_URL = System.getProperty("yiwan.server", "http://127.0.0.1:18080");

    /**
     * 图片上传服务器，与接口服务器相同，末尾不带 "/"。
     */
    public static final String IMAGE_SERVER = BASE_URL;

    /**
     * 首页(MainActivity)是否存在：存在时通知消息直接跳到目标页面。
     */
    public static boolean IS_MESSAGE_HOME = false;
}
