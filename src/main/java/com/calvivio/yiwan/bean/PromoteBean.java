/*
 * Parses one promotion entry: ids, type and image URLs, nested game, activity and subject objects,
 * and a voucher list built from the extra_info array. A null argument leaves every field at its
 * default, with vouchers still an empty list.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoteBean {

    public String id;

    public int type;

    public String imageUrl;

    public String buttonImageUrl;

    public BaseGameInfoBean gameInfo;

    public ActivityBean activity;

    public SubjectBean subject;

    public ArrayList<VoucherBean> vouchers = new ArrayList<>();

    public String ads_id;

    public int show_type;

    public int cat_id;

    public String content;
    
    public PromoteBean(JSONObject object) {
        if (object != null) {
            this.id = object.optString("rel_id");
            this.type = object.optInt("type");
            this.imageUrl = object.optString("img");
            this.buttonImageUrl = object.optString("button_img");

            // The three nested beans are built even when their keys are absent; they then receive
            // null from optJSONObject.
            gameInfo = new BaseGameInfoBean(object.optJSONObject("game_info"));
            activity = new ActivityBean(object.optJSONObject("activity"));
            subject = new SubjectBean(object.optJSONObject("subject"));

            this.ads_id = object.optString("ads_id");
            this.show_type = object.optInt("show_type");
            // Both keys must be present. If either is missing, cat_id stays 0 and content stays
            // null.
            if (object.has("cat_id") && object.has("content")) {
                this.cat_id = object.optInt("cat_id");
                this.content = object.optString("content");
            }
            // Adds one VoucherBean per extra_info element, in array order; without the array the
            // list stays empty.
            JSONArray array = object.optJSONArray("extra_info");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    vouchers.add(new VoucherBean(array.optJSONObject(i)));
                }
            }
        }
    }

}
