/*
 * Uploads one image file and reports each stage through OnImageUploadListener. The constructor
 * creates the HTTP client and fires onPrepare. execute shrinks the image into a JPEG copy, posts
 * that copy as the multipart part "image" to Config.IMAGE_SERVER plus url, turns the bytes sent
 * into percentages, and then reads the JSON reply to choose a callback. Every callback is given
 * the original filePath, never the temporary copy's path. The client is closed and set to null
 * when execute ends, so each request object serves one upload.
 */
package com.calvivio.yiwan.network.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.network.PRIORITY;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadImageRequest extends IRequest {
	private String url;
	private String filePath;
	/**
	 * Created in the constructor and released in execute's finally block; stopRequst acts on it
	 * only while it is still non-null.
	 */
	private AndroidHttpClient client;
	private OnImageUploadListener listener;
	/**
	 * Size in bytes of the compressed copy, used as the divisor for progress; while it is zero,
	 * neither progress nor onStart is reported.
	 */
	private long fileLength;

	public UploadImageRequest(String url, String filePath,
			OnImageUploadListener listener) {
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
		if (client == null) {
			client = AndroidHttpClient.newInstance(filePath);
		}

		// onPrepare runs on the thread that builds the request, before any other callback.
		if (this.listener != null) {
			this.listener.onPrepare(this.filePath);
		}
	}

	/**
	 * Re-encodes as JPEG from quality 100, dropping 10 per pass until the size is at most 1000 KB.
	 * Writes the result beside the original, so a.png becomes a.png_temp.jpg; execute deletes it
	 * once the request is over. A failed write is only printed, and the path is still returned.
	 */
	private String compressImage(String oldFilePath) {
		Bitmap bm = BitmapFactory.decodeFile(oldFilePath); // 利用文件获取bitmap
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int option = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, option, baos);
		// Whole kilobytes by integer division: a 1,025,000-byte result gives 1000, which ends the
		// loop.
		int second = baos.toByteArray().length / 1024;
		while (second > 1000) { // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
			option -= 10;
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, option, baos);
			second = baos.toByteArray().length / 1024;
		}

		File file = new File(oldFilePath);
		String newFilePath = file.getParent() + "/" + file.getName() + "_temp.jpg";

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(new File(
					newFilePath));
			// Encodes again at the last quality tried, so the saved file matches the size the loop
			// accepted.
			bm.compress(Bitmap.CompressFormat.JPEG, option, fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newFilePath;
	}

	@Override
	public boolean execute() throws Exception {
		// Runs for every image, so even a small file is re-encoded at quality 100 before it is
		// sent.
		String compressedPath = compressImage(filePath);
		File file = new File(compressedPath);
		// The copy is missing when its write failed, and that case is reported through onError
		// rather than onFail.
		if (file.exists()) {
			fileLength = file.length();
			HttpPost httpPost = new HttpPost(Config.IMAGE_SERVER + url);
			MultipartEntity multipartEntity = new MultipartEntityWithProgress(
					new MultipartEntityWithProgress.ProgressListener() {
						@Override
						public void transferred(long num) {
							if (listener != null && fileLength != 0) {
								// Long arithmetic keeps num * 100 from overflowing: with num
								// 512,000 and fileLength 1,024,000, percent is 50. It is then held
								// within 0..100.
								int percent = (int) (num * 100 / fileLength);
								if (percent < 0) {
									percent = 0;
								}
								if (percent > 100) {
									percent = 100;
								}
								listener.onProgress(filePath, percent);
							}
						}

						@Override
						public void total(long fileSize) {
						}

					});
			multipartEntity.addPart("image", new FileBody(file));
			httpPost.setEntity(multipartEntity);
			if(listener != null && fileLength != 0){
				listener.onStart(filePath);
			}
			try {
				HttpResponse response = client.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String responsetext = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					JSONObject json = new JSONObject(responsetext);
					// optInt gives 0 when "code" is absent, which is handled the same as any other
					// non-1 code.
					int retCode = json.optInt("code");
					if (retCode == 1) {
						JSONObject jsonData = json.optJSONObject("data");
						String path = jsonData.optString("src");
						String id = jsonData.optString("id");
						// Success needs a non-empty "src". An absent "id" comes back from
						// optString as an empty string and is still passed on.
						if (listener != null && !TextUtils.isEmpty(path)) {
							listener.onSucess(filePath, id, path);
						} else {
							if (listener != null) {
								listener.onError(filePath, "上传失败");
							}
						}
					} else {
						if (listener != null) {
							listener.onFail(filePath);
						}
					}
				} else {
					if (listener != null) {
						listener.onFail(filePath);
					}
				}
			} finally {
				// Closed also when execute or parsing throws; the exception still goes to the caller.
				if (client != null) {
					client.close();
					client = null;
				}
				// Runs even when the request throws, so the temporary JPEG does not stay beside
				// the original.
				file.delete();
			}
		} else {
			if (listener != null) {
				listener.onError(filePath, filePath + "文件不存在");
			}
		}

		// Returns true whatever the outcome; failures reach the caller only through the listener
		// or a thrown exception.
		return true;
	}

	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Has no effect after execute has finished, because client is null by then.
	 */
	public void stopRequst(){
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public int getPriority() {
		return PRIORITY.PRIORITY_HIGH;
	}

	/**
	 * No thread switch is made: every callback except onPrepare runs on the thread that calls
	 * execute.
	 */
	public interface OnImageUploadListener {
		/**
		 * 开始准备上传
		 * 
		 * @param filePath
		 */
		public void onPrepare(String filePath);

		/**
		 * 开始上传
		 * 
		 * @param filePath
		 */
		public void onStart(String filePath);

		/**
		 * 上传进度
		 * 
		 * @param filePath
		 * @param percent
		 */
		public void onProgress(String filePath, int percent);

		/**
		 * 上传成功
		 * 
		 * @param filePath
		 * @param url
		 */
		public void onSucess(String filePath, String id, String url);

		/**
		 * 上传失败
		 * 
		 * @param filePath
		 * @param error
		 */
		public void onError(String filePath, String error);

		/**
		 * 服务器返回失败
		 * 
		 * @param filePath
		 */
		public void onFail(String filePath);
		
		
		public boolean contains(String filePath);
	}
}
