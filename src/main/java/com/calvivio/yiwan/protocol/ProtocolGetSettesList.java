/*
 * Requests one page of the topic list from "Toolset"/topicList using only a start offset and page
 * size, both sent as decimal strings. For example, startIndex 0 with pageSize 15 gives start=0,
 * size=15. Any response is accepted and nothing is parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetSettesList extends ProtocolBaseSignWithCache1 {

    private int startIndex;
    private int pageSize;

    public ProtocolGetSettesList(Context context, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        return true;
    }

    @Override
    protected String getModule() {
        return "Toolset";
    }

    @Override
    protected String getMethodName() {
        return "topicList";
    }
}
