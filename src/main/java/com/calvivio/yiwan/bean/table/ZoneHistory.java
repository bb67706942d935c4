/*
 * LitePal table row for community-zone search history, holding a keyword and a time; id has only a
 * getter and date only a setter.
 */
package com.calvivio.yiwan.bean.table;

import org.litepal.crud.DataSupport;

/**
 * 社区专区搜索历史表：关键字 + 搜索时间（按 date 倒序取最近几条）
 */
public class ZoneHistory extends DataSupport {

    private long id;
    private String keyword;
    private long date;

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
