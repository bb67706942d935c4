/*
 * Sends a reply with images: start() calls startUpload of MutilImageUpLoader, and the uploadForm
 * override turns the map from file path to aid into a comma list in pick order and posts it
 * through ProtocolPostReply. Image failures go to the same ResultListener that later receives the
 * reply result, at most once per start. The picked paths are copied at construction, and that copy
 * alone sets which aids are sent and in what order.
 */
package com.calvivio.yiwan.network.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.PostUploadBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带图评论：先逐张上传图片拿到 aid，全部成功后再提交评论（action "Forum/reply"）。
 * 图片上传失败或提交结果都通过 ResultListener 回调。
 */
public class PostUploadTask extends MutilImageUpLoader {

    private List<String> filePaths;
    private String userId;
    private String tid;
    private String content;
    private String from;
    private ProtocolBase.ResultListener resultListener;
    /**
     * Allows one failure report per start; start clears it so that a retry can report again.
     */
    private boolean failReported;

    public PostUploadTask(Context context, Handler handler, PostUploadBean uploadBean, String userId,
                          String tid, String content, String from, ProtocolBase.ResultListener resultListener) {
        super(context, handler, uploadBean);
        // Adding to or removing from uploadBean.filePaths afterwards does not change which aids
        // are sent or their order.
        this.filePaths = new ArrayList<String>(uploadBean.filePaths);
        this.userId = userId;
        this.tid = tid;
        this.content = content;
        this.from = from;
        this.resultListener = resultListener;
        setUploadPostListener(new PostUploadListener() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFail(String filePath) {
                // 多张图失败时只提示一次
                if (!failReported && PostUploadTask.this.resultListener != null) {
                    failReported = true;
                    // Every image failure uses code -1 and this fixed message; the failing path is
                    // not passed on.
                    PostUploadTask.this.resultListener.onFailure(-1, false, "图片上传失败");
                }
            }
        });
    }

    public void start() {
        failReported = false;
        startUpload();
    }

    @Override
    public void uploadForm(HashMap<String, String> uploadedAids) {
        // 按选图顺序拼接 aid
        StringBuilder aids = new StringBuilder();
        for (String path : filePaths) {
            String aid = uploadedAids.get(path);
            // Paths with no aid or an empty one are skipped, e.g. paths [a, b, c] with aids {a=11,
            // c=33} give "11,33"; with no aids at all the reply is still posted with an empty
            // string.
            if (TextUtils.isEmpty(aid)) {
                continue;
            }
            if (aids.length() > 0) {
                aids.append(",");
            }
            aids.append(aid);
        }
        // The listener given to the task receives this reply's result as well as any image
        // failure.
        new ProtocolPostReply(context, userId, tid, content, from, aids.toString(), resultListener).postRequest();
    }

    /**
     * {"action":"Forum/reply","params":{"uid","tid","content","from","aids"}}，返回 (state, msg)
     */
    private static class ProtocolPostReply extends ProtocolBase {

        private final String action = "Forum/reply";
        private String userId;
        private String tid;
        private String content;
        private String from;
        private String aids;

        ProtocolPostReply(Context context, String userId, String tid, String content, String from,
                          String aids, ResultListener resultListener) {
            super(context, resultListener);
            this.userId = userId;
            this.tid = tid;
            this.content = content;
            this.from = from;
            this.aids = aids;
        }

        /**
         * Builds one request object with uid, tid, content, from and aids; a null field is left
         * out, since JSONObject.put with a null value removes the key.
         */
        @Override
        public JSONArray generateParams() {
            JSONArray params = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            try {
                param.put("uid", userId);
                param.put("tid", tid);
                param.put("content", content);
                param.put("from", from);
                param.put("aids", aids);
                jsonObject.put("action", action);
                jsonObject.put("params", param);
                params.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }

        @Override
        public Object parseResult(JSONArray resultArray) {
            // The state is returned as read, whether 200 or not, together with msg; only a missing
            // or malformed reply becomes ERROR.
            if (resultArray != null && resultArray.length() == 1) {
                JSONObject job = resultArray.optJSONObject(0);
                if (job != null) {
                    return new KeyValuePair<Integer, Object>(job.optInt("state"), job.optString("msg"));
                }
            }
            return ERROR;
        }
    }
}
