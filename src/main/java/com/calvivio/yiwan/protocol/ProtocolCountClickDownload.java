/*
 * Reports a download click for a game to the submitdownload method of the Home module, sending the
 * game id, the download URL and the channel number. isDataValid accepts every reply, so no result
 * data is parsed or kept.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolCountClickDownload extends ProtocolBaseSignWithCache1 {

    private String gameId;
    private int channel;
    private String url;

    public ProtocolCountClickDownload(Context c, String gameId, String url,
                                      int channel, IProtocolListener listener) {
        super(c, listener);
        this.gameId = gameId;
        this.url = url;
        this.channel = channel;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("gameId", gameId);
        data.put("url", url);
        // The int channel is sent as its decimal string, so 3 becomes "3".
        data.put("channel", String.valueOf(channel));
        return data;
    }

    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "submitdownload";
    }

    @Override
    protected boolean isDataValid(String result) {
        // Any body, empty or not, counts as valid.
        return true;
    }

}
