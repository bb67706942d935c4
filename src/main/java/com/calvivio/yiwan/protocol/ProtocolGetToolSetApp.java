/*
 * Requests a page from "Toolset"/toolsetAggList, sending the start offset, page size and a
 * random-order flag taken from the constructor. Every response is accepted as valid without
 * parsing, and no result is stored on the object.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetToolSetApp extends ProtocolBaseSignWithCache1 {

    private int startIndex;
    private int pageSize;
    private boolean randomOrder;

    public ProtocolGetToolSetApp(Context context, int startIndex, int pageSize, boolean isRandomOrder, IProtocolListener listener) {
        super(context, listener);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.randomOrder = isRandomOrder;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));
        // The boolean is encoded as a number string: true sends is_rand=1 and false sends
        // is_rand=0. So startIndex 0, pageSize 10 and true give start=0, size=10, is_rand=1.
        map.put("is_rand", String.valueOf(randomOrder ? 1 : 0));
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
        return "toolsetAggList";
    }
}
