package com.calvivio.yiwan.config;

/**
 * 全局常量与状态
 */
public class Constants {

    /**
     * 当前搜索类型，取值见 SearchMainActivity 的 KEYWORD_* 常量
     */
    public static int SEARCH_FLAG;
}
