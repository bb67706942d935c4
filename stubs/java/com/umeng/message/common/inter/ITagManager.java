// Stand-in for Umeng push's com.umeng.message.common.inter.ITagManager (not the vendor's code): holds the Result type of tag callbacks.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
