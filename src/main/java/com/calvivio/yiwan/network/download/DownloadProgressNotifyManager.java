/*
 * Declares an empty class with no fields or methods.
 */
package com.calvivio.yiwan.network.download;

public class DownloadProgressNotifyManager {
}
