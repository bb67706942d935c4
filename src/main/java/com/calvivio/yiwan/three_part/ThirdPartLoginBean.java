/*
 * Plain holder that pairs a third-party account uid with its access token; both fields are public
 * and mutable.
 */
package com.calvivio.yiwan.three_part;

/**
 * 第三方授权登录的结果：第三方账号 uid 与 access token
 */
public class ThirdPartLoginBean {

    public String uid;
    public String token;

    public ThirdPartLoginBean(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
