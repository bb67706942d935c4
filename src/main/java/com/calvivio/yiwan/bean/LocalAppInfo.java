/*
 * Plain holder for an app's package name, version and app name.
 */
package com.calvivio.yiwan.bean;

public class LocalAppInfo {

    public String packageName;
    public String versionName;
    public String appName;
    public int versionCode;

}
