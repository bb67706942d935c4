/*
 * Static helpers that collect device and app facts and choose the folder where game APK files are
 * saved. getApkPath adds a name and ".apk" to the folder from getApkPathBoder. That folder comes
 * from the writable, mounted volumes found by getAvaliableStorages, or from the app's private
 * files directory when none fits, and it is created if it is missing. getUniq keeps a device
 * identifier in a small file, first filled from getIMEI (which falls back to getIMSI) or from a
 * random UUID. The other methods read this package's info, open the system install screen for an
 * APK, or open a URL in another app.
 */
package com.calvivio.yiwan.try_game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvivio.yiwan.utils.MD5Utils;
import com.calvivio.yiwan.utils.StorageInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/***
 * 	客户端手机信息辅助类
 */

public class ClientUtilTry {
	/**
	 * Added by getApkPath after the name, so the saved file ends in ".apk".
	 */
	public static final String APK_FILE_SUFFIXES = ".apk";
	
	/**
	 * 读取整个文件的文本
	 */
	private static String readFileText(File file) {
		BufferedReader reader = null;
		StringBuffer sBuffer = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			sBuffer = new StringBuffer();
			String line;
			// Lines are joined without their line breaks, so "ab\ncd" reads back as "abcd". Any
			// read error returns "", which getUniq treats as no stored identifier.
			while((line = reader.readLine()) != null) {
				sBuffer.append(line);
			}
			reader.close();
			return sBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 写入整个文件的内容
	 */
	private static void writeFileText(File file, String content) {
		BufferedWriter writer = null;
		try {
			// false opens the file for overwrite, so each write replaces the old content instead
			// of adding to it.
			writer = new BufferedWriter(new FileWriter(file, false));
			writer.write(content);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The MD5 encoding of the URL from MD5Utils, so the same download URL always maps to the same
	 * file name. DownloadApkRequestTry passes this value to getApkPath as appid.
	 */
	public static final String getApkFileName(String url) {
		return MD5Utils.encodeByMD5(url);
	}
	
	/**
	 * 得到当前游戏的下载文件路径
	 */
	public static String getApkPath(Context context, String appid) {
		// getApkPathBoder always returns a path ending in "/", so no separator is added. For
		// example, a folder ".../files/YiWanTry/download/" and appid "abc" give
		// ".../files/YiWanTry/download/abc.apk".
		return getApkPathBoder(context) + appid + APK_FILE_SUFFIXES;
	}
	
	/**
	 * 获取下载的文件位置
	 */
	public static String getApkPathBoder(Context context) {
		String path = "";
		
		//从所有挂载设备中遍历获取，如果找不到 则采用内置存储下的方式
		ArrayList<StorageInfo> storages = getAvaliableStorages(context);
		// The first non-removable mounted volume wins and ends the loop. A removable volume only
		// sets path and keeps looping, so a later non-removable volume still replaces it, and
		// among several removable ones the last one seen is kept.
		for (StorageInfo storageInfo : storages) {
			if(!storageInfo.isRemoveable && storageInfo.isMounted()) {
				String substr = storageInfo.path;
				// Ensures a trailing slash so the sub-folder can be joined on directly.
				if(!substr.endsWith("/")){
					substr += "/";
				}
				path = substr + "YiWanTry/download/";
				break;
			} else if(storageInfo.isRemoveable && storageInfo.isMounted()) {
				String substr = storageInfo.path;
				if(!substr.endsWith("/")){
					substr += "/";
				}
				context.getExternalFilesDir(null).getAbsolutePath();
				// Removable volumes use this app's own Android/data/<package>/files/ folder rather
				// than the download sub-folder.
				path = substr + "Android/data/" + context.getPackageName() + "/files/";
			}
		}
		
		//如果找不到 可用挂载设备，也就是外置SDCARD不可写 则采用 程序内置存储设备
		if(TextUtils.isEmpty(path)){
			String substr = context.getFilesDir().getAbsolutePath(); //获取内置设备
			if(!substr.endsWith("/")){
				substr += "/";
			}
			path = substr + "YiWanTry/download/";
		}
		
		//创建目录 存放下载的文件
		File saveFileDir = new File(path);
		if (!saveFileDir.exists()) {
			// A failed mkdirs is only logged, and the path is still returned, so callers may get a
			// folder that does not exist.
			if(!saveFileDir.mkdirs()){ //创建目录
				Log.e("TAG", "create " + path + " fail");
			}
		}
		return path;
	}
	
	/**
	 * 得到可用的存储器 信息集合
	 */
	public static ArrayList<StorageInfo> getAvaliableStorages(Context context) {
	    // Only volumes that exist, are writable directories and report mounted are added.
	    ArrayList<StorageInfo> storagesInfolist = new ArrayList<>();
	    StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	    try {
	        // getVolumeList and the volume getters are reached by reflection. Any reflective
	        // failure is caught below, and the volumes collected up to that point are returned.
	        Method method = StorageManager.class.getMethod("getVolumeList");
	        method.setAccessible(true);
	        Object[] volumeList = (Object[]) method.invoke(mStorageManager);
	        if (volumeList == null) return storagesInfolist;
	 
	        for (int index = 0; index < volumeList.length; index++) {
	            Object volume = volumeList[index];
	            Class<?> volumes = volume.getClass();
	            
	            Method getPath = volumes.getMethod("getPath");
	            String path = (String) getPath.invoke(volume);
	            StorageInfo storageinfo = new StorageInfo(path);
	            File file = new File(storageinfo.path);
	            // Volumes that are missing, not directories or not writable are skipped before
	            // their state is looked up.
	            if (!file.exists() || !file.isDirectory() || !file.canWrite()) {
	                continue;
	            }
	 
	            Method isRemove = volumes.getMethod("isRemovable");
	            // The state lookup has its own try, so if it fails the loop goes on and isMounted
	            // decides from whatever state StorageInfo already holds.
	            try {
	                Method getStateMetod = StorageManager.class.getMethod("getVolumeState", String.class);
	                storageinfo.state = (String) getStateMetod.invoke(mStorageManager, storageinfo.path);
	            } catch (Exception e1) {
	                e1.printStackTrace();
	            }
	            if (storageinfo.isMounted()) {
	                storageinfo.isRemoveable = (Boolean) isRemove.invoke(volume);
	                storagesInfolist.add(storageinfo);
	            }
	        }
	    } catch (NoSuchMethodException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (InvocationTargetException e) {
	        e.printStackTrace();
	    }
	    storagesInfolist.trimToSize();
	    return storagesInfolist;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getGameSize(Context context){
		try {
			File afile = new File(context.getPackageResourcePath());
		    // The byte count is divided down to KB by integer division, then to MB as a float. For
		    // example, 52,428,800 bytes becomes 51,200 KB, then 50.0, formatted as "50.0M".
		    long ssize = afile.length()/1024;
		    float msize = (float)ssize/1024;
		    return String.format("%.1fM", msize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0M";
	}
	
	/**
	 * 获取手机IMEI
	 */
	public static final String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)
					context.getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID is read only when READ_PHONE_STATE is granted. Otherwise imei stays ""
			// and the IMSI fallback below is used.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				imei = mTelephonyManager.getDeviceId();
			}
			if (null == imei) {
				imei = "";
			}
			if (TextUtils.isEmpty(imei)) {
				// getIMSI applies the same permission check and returns "" when it is denied or
				// the call fails, so the result may still be empty.
				return getIMSI(context);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return getIMSI(context);
		}
		return imei;
	}
	
	public static String getIMSI(Context context) {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				imsi = telephonyManager.getSubscriberId();
			}
			if (null == imsi) {
				imsi = "";
			}
        } catch (Exception ex) {
			ex.printStackTrace();
			imsi = "";
		}
		return imsi;
	}
	
	/**
	 * 获取应用图标
	 */
	public static Drawable getIcon(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Returns null if the package lookup or the icon load throws.
			return pinfo.applicationInfo.loadIcon(context.getPackageManager());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取应用程序名称
	 * */
	public static String getLabel(Context context) {
		String label = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// label stays "" if the lookup throws.
			label = pinfo.applicationInfo.loadLabel(pm).toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return label;
	}

	/**
	 * 获取唯一表示符
	 */
	public static String getUniq(Context context) {
		try {
			String sdCardDir = "";
			// The identifier file goes under "/1/3/5/u.unq", on shared external storage when it is
			// mounted and in the app's private files directory otherwise.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				sdCardDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/1/3/5/";
			} else {
				sdCardDir = context.getFilesDir().getAbsolutePath() + "/1/3/5/";
			}

			File sdFileDir = new File(sdCardDir);
			// 目录不存在 则创建文件目录
			if (!sdFileDir.exists()) {
				sdFileDir.mkdirs();
			}

			File sdFile = new File(sdFileDir.getAbsolutePath() + "/u.unq");
			if (!sdFile.exists()) {
				sdFile.createNewFile();
			}

			// A stored value is returned as-is, so once it has been written, later calls give the
			// same identifier.
			String uniq = readFileText(sdFile);
			if (!TextUtils.isEmpty(uniq)) { // 首先读取SD卡上的uniq
				return uniq;
			}

			// 如果SD卡上没有uniq信息，则生成一个，并写入SD卡
			uniq = getIMEI(context);
			if (TextUtils.isEmpty(uniq)) {
				uniq = UUID.randomUUID().toString();
				uniq = uniq.replace("-", "");
			}
			writeFileText(sdFile, uniq);
			return uniq;
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any file error the identifier is worked out the same way but not saved, so calls
			// that end in the UUID branch each return a different value.
			String uniq = getIMEI(context);
			if (TextUtils.isEmpty(uniq)) {
				uniq = UUID.randomUUID().toString();
				uniq = uniq.replace("-", "");
			}
			return uniq;
		}
	}

	/***
	 * 获取当前应用程序版本号
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// versionCode is turned into a string. "0" is returned when the package lookup throws.
			return String.valueOf(pInfo.versionCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "0";
	}

	/**
	 * 获取当前应用程序VersionName
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "0";
	}

	/**
	 * 安装游戏apk
	 */
	public static void installApk(Context context, String path) {
		// Only ActivityNotFoundException is caught here. Exceptions from FileProvider or from
		// building the URI reach the caller.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				data = Uri.fromFile(new File(path));
			} else {
				Log.e("TAG", " 存储路径 " + Environment.getExternalStorageDirectory());
                data = FileProvider.getUriForFile(context,context.getPackageName()+".fileProvider",new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			// NEW_TASK lets the activity start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可处理安装的应用时忽略
		}
	}
	
	/**
	 * Returns 0 for a zero or negative divisor instead of throwing. Otherwise the quotient is
	 * truncated and cast to int, so 7 and 2 give 3.
	 */
	public static int longDivision(final long dividend, final long divisor) {
		if(0 >= divisor){
			return 0;
		}
		return (int) (dividend /divisor);
	}

	/**
	 * Starts through the application context, which is why NEW_TASK is set. Any exception, such as
	 * no app handling the URL, is printed and then dropped.
	 */
	public static void startUrl(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same intent as startUrl, but exceptions such as ActivityNotFoundException reach the caller.
	 */
	public static void startUrlWithoutCatch(Context context, String url) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.getApplicationContext().startActivity(intent);
	}
}
