/*
 * Holds an exchange option's id, points and amount as strings read from a JSON object, which must
 * not be null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class ExchangeYBi {

    public String id;
    public String points;
    public String amount;

    public ExchangeYBi(JSONObject obj) {

        id = obj.optString("id");
        points = obj.optString("points");
        amount = obj.optString("amount");
    }
}
