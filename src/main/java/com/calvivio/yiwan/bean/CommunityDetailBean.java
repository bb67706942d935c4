/*
 * Parses a community zone's details from JSON: identifiers, texts, the posting permission, page
 * and post counts, the user's authentication and follow states, and its post categories. The
 * category list gets two fixed entries placed ahead of the server's own.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CommunityDetailBean extends DataSupport implements Serializable {

    public int mZoneId;
    public String mTitle;
    public String mLogo;
    public int mType;
    public String mIntro;
    public String mRegulations;
    public int mAllowNewPost;
    public int mPageCount;
    public int mPostCount;
    public boolean user_authentication;//是否有用户权限
    public boolean mFollowState;
    public ArrayList<CategoryBean> mCategoryBeanList = new ArrayList<>();

    public CommunityDetailBean(JSONObject object) {
        if (object == null) {
            return;
        }
        mZoneId = object.optInt("zone_id");
        mTitle = object.optString("title");
        mLogo = object.optString("logo");
        mType = object.optInt("type");
        mIntro = object.optString("intro");
        mRegulations = object.optString("regulations");
        mAllowNewPost = object.optInt("allow_new_post");
        mPageCount = object.optInt("page_count");
        mPostCount = object.optInt("post_count");
        // Both booleans are true only when the server value is exactly 1; a missing key reads as 0
        // and gives false.
        user_authentication = object.optInt("user_authentication") == 1;
        mFollowState = object.optInt("follow") == 1;

        JSONArray array = object.optJSONArray("category");
        // The fixed categories are added only when a category array exists, so with no array the
        // list stays empty. The order is all, then featured with id -2, then the server's entries,
        // so index 0 is the all entry whenever the list is non-empty.
        if (array != null) {
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.mId = ProtocolCommunityPostList.POST_CATEGORY_ALL;
            categoryBean.mTitle = "全部";
            mCategoryBeanList.add(categoryBean);
            categoryBean = new CategoryBean();
            categoryBean.mId = -2;
            categoryBean.mTitle = "精华";
            mCategoryBeanList.add(categoryBean);
            for (int i = 0; i < array.length(); i++) {
                mCategoryBeanList.add(new CategoryBean(array.optJSONObject(i)));
            }
        }
    }

    /**
     * Inner non-static class, so each instance holds a reference to its enclosing
     * CommunityDetailBean. The JSON constructor needs a non-null object.
     */
    public class CategoryBean extends DataSupport implements Serializable {

        public int mId;
        public String mTitle;

        public CategoryBean() {

        }

        public CategoryBean(JSONObject object) {
            mId = object.optInt("id");
            mTitle = object.optString("title");
        }
    }

}
