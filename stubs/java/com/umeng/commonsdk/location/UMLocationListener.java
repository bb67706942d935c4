// Stand-in for Umeng common's com.umeng.commonsdk.location.UMLocationListener (not the vendor's code): the listener type held by the in-tree UMLocationRequestEntry.
package com.umeng.commonsdk.location;

public interface UMLocationListener {
}
