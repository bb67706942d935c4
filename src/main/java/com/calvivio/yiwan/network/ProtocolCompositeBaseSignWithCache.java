/*
 * Bundles several protocols into one signed POST to Index/Index, whose body is a JSON array of
 * class, method and params objects, one per child in insertion order. buildSign both builds that
 * array and stores it in lastJsonArray, and buildRequestEntity encodes the stored array, so the
 * sign must be computed before the body, which postRequest does. The reply's data must be an array
 * with one successful item per child before onCompositeSuccess sees it. The cache file name comes
 * from the children's own cache paths.
 */
package com.calvivio.yiwan.network;

import android.content.Context;

import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.MD5Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  多协议集合请求，带sign验证的集合协议
 */
public abstract class ProtocolCompositeBaseSignWithCache extends ProtocolBaseSignWithCache1 {
	/**
	 * Children in request order; reply items are matched to them by position.
	 */
	protected List<ProtocolBaseSignWithCache1> protocols = new ArrayList<ProtocolBaseSignWithCache1>();
	/**
	 * Request array from the latest buildSign call; null until buildSign has run.
	 */
	private JSONArray lastJsonArray;

	/**
	 * Children are added in argument order.
	 */
	public ProtocolCompositeBaseSignWithCache(Context context, IProtocolListener listener,
                                              ProtocolBaseSignWithCache1... protocols) {
		super(context, listener);
		for (int i = 0; i < protocols.length; i++) {
			this.protocols.add(protocols[i]);
		}
	}

	public ProtocolCompositeBaseSignWithCache(Context context, IProtocolListener listener) {
		super(context, listener);
	}

	public void addProtocols(ProtocolBaseSignWithCache1... protocols) {
		for (int i = 0; i < protocols.length; i++) {
			this.protocols.add(protocols[i]);
		}
	}

	/**
	 * Concatenates each child's cache path and hashes the whole, so a change in any child's params
	 * gives a different file.
	 */
	@Override
	protected String getCacheFilePath() {
		String cacheFilePath = "";
		for(int i=0;i<protocols.size();i++){
			cacheFilePath += protocols.get(i).getCacheFilePath();
		}
		return CommonHelper.getJsonCacheDir(context) + "/"
				+ MD5Utils.encodeByMD5(cacheFilePath) + ".json";
	}

	@Override
	protected HttpEntity buildRequestEntity(Map<String, String> params) {
		// 使用buildSign中生成的请求数组
		byte[] bytes = gzip(Encrypt.encode(lastJsonArray.toString()).getBytes());
		return new ByteArrayEntity(bytes);
	}

	@Override
	protected String getModule() {
		return "Index";
	}


	@Override
	protected String getMethodName() {
		return "Index";
	}

	/**
	 * There are no own params; the overridden buildSign and buildRequestEntity ignore the map, so
	 * the null passed from postRequest is never read.
	 */
	@Override
	protected Map<String, String> getParams() {
		return null;
	}

	@Override
	protected String buildSign(Map<String, String> requestParams) {
		// The signed string has the form 0=(class=A&method=B&params=(k=v))&1=(...), then the fixed
		// suffix. Param keys keep JSON iteration order and are not sorted.
		JSONArray requests = new JSONArray();
		for(ProtocolBaseSignWithCache1 p:protocols){
			JSONObject subRequest = new JSONObject();
			try {
				subRequest.put("class", p.getModule());
				subRequest.put("method", p.getMethodName());
				
				JSONObject params = new JSONObject();
				Map<String,String> pMap = p.getParams();
				// A child with null params gets an empty params object.
				if(pMap!=null){
					for (String key : pMap.keySet()) {
						try {
							params.put(key, pMap.get(key));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				subRequest.put("params", params);
			} catch (Exception e) {
				// After a failure here, the partly filled item is still appended.
				e.printStackTrace();
			}
			requests.put(subRequest);
		}
		lastJsonArray = requests;

		StringBuilder builder = new StringBuilder();
		// e.g. one child User/info with {id:5} signs "0=(class=User&method=info&params=(id=5))"
		// followed by the suffix.
		for (int i = 0; i < requests.length(); i++) {
			JSONObject item = requests.optJSONObject(i);
			builder.append("&");
			builder.append(i);
			builder.append("=(");
			builder.append("class=");
			builder.append(item.optString("class"));
			builder.append("&method=");
			builder.append(item.optString("method"));
			builder.append("&params=");
			builder.append(buildParamString(item.optJSONObject("params")));
			builder.append(")");
		}
		if (builder.length() > 0)
			builder.deleteCharAt(0);
		builder.append("YOUR_SIGN_SECRET");
		return MD5Utils.encodeByMD5(builder.toString());
	}

	/**
	 * Valid only if data parses as an array with one item per child and every item has code 1; the
	 * first failing item's msg goes into mMSG, and a parse error returns false.
	 */
	@Override
	protected boolean isDataValid(String data) {
		try {
			JSONArray resultArray = new JSONArray(data);
			if(protocols.size()!=resultArray.length()){
				return false;
			}
			for(int i=0;i<resultArray.length();i++){
				JSONObject resultItem = resultArray.optJSONObject(i);
				if(resultItem.optInt(NAME_CODE)!=1){
					this.mMSG = resultItem.optString(NAME_MSG);
					return false;
				}
			}
			return onCompositeSuccess(resultArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Receives the checked reply array; its return value becomes the result of isDataValid.
	 */
	protected abstract boolean onCompositeSuccess(JSONArray data);

	/**
	 * Renders an object as "(k=v&k2=v2)" with URL-encoded values in key iteration order; null
	 * gives an empty string and an empty object gives "()".
	 */
	protected String buildParamString(JSONObject paramObj) {
		if (paramObj == null)
			return "";
		String result = "(";
		StringBuilder builder = new StringBuilder();
		Iterator<String> it = paramObj.keys();
		while(it.hasNext()){
			String key = it.next();
			builder.append("&");
			builder.append(key);
			builder.append("=");
			if (paramObj.optJSONObject(key) == null) {
				builder.append(urlEncode(paramObj.optString(key)));
				continue;
			}
			builder.append(buildParamString(paramObj));
		}
		if (builder.length() > 0)
			builder.deleteCharAt(0);
		result += builder;
		result += ")";
		return result;
	}

}
