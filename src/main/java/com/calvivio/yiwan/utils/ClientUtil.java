/*
 * Produces device identifiers and one stable client identifier kept in a file. getUniq reads the
 * identifier from u.unq. If the file is empty or can't be read, it asks getIMEI, which falls back
 * to getIMSI, and as a last resort makes a random UUID; it then writes the result back so later
 * calls return the same string. Each telephony getter reads only when READ_PHONE_STATE is granted
 * and returns "" when the permission is missing or the call throws. getOaid returns the public
 * OAID field as it stands.
 */
package com.calvivio.yiwan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class ClientUtil {
    /**
     * Public and mutable; getOaid returns it unchanged and ignores its context argument.
     */
    public static String OAID= "";
    /**
     * Joins the lines without separators, so a two-line file comes back as one string; any failure
     * yields "", which getUniq treats like an empty file.
     */
    private static String readFile(File file) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opened with append false, so the earlier identifier is replaced; failures are only printed,
     * and getUniq still returns its value even if it was not stored.
     */
    private static void writeFile(File file, String data) {
        try {
            BufferedWriter buw = new BufferedWriter(new FileWriter(file, false));
            buw.write(data);
            buw.flush();
            buw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" only when the lookup throws; a null from the settings lookup is passed through
        // unchanged.
        return ANDROID_ID;
    }
    /**
     * Chain: device id when permitted, null mapped to "", then getIMSI when still empty; an
     * exception also goes to getIMSI, so callers get a string, never an exception.
     */
    public static final String getIMEI(Context context) {
        try {
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String netMac ="";
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                netMac = mTm.getDeviceId();
            }
            String imei = netMac == null ? "" : netMac;
            if (TextUtils.isEmpty(imei))
                imei = getIMSI(context);
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
            return getIMSI(context);
        }
    }
    /**
     * Unlike getIMEI this has no fallback and no null mapping; the PHONE_TYPE_GSM constant is
     * passed as the argument to getDeviceId.
     */
    public static String getIMEI1(Context context) {
        try {
            String netMac = "";
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                netMac = mTm.getDeviceId(TelephonyManager.PHONE_TYPE_GSM);
            }
            return netMac;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String netMac = "";
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                netMac = mTm.getSubscriberId();
            }
            // null from getSubscriberId becomes "", so getIMEI's fallback yields a non-null
            // string.
            return netMac == null ? "" : netMac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMEID(Context context) {
        try {
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                mTm.getDeviceId(TelephonyManager.PHONE_TYPE_CDMA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getOaid(Context context) {
        return OAID;
    }

    public static String getUniq(Context context) {
        try {
            // With external storage mounted the path is <external root>/1/3/5/, otherwise <app
            // files dir>/1/3/5/; the same relative path is used in both places.
            String dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/1/3/5/" : context.getFilesDir()
                    .getAbsolutePath() + "/1/3/5/";
            File file = new File(dir);
            if (!file.exists())
                file.mkdirs();
            File uiq = new File(file.getAbsolutePath() + File.separator + "u.unq");
            // If creating the directory or the file fails and throws, the catch below builds an
            // identifier without storing it.
            if (!uiq.exists()) {
                uiq.createNewFile();
            }
            String uniq = readFile(uiq);
            // A stored value wins over everything else, so a device keeps the identifier from its
            // first successful write.
            if (!TextUtils.isEmpty(uniq))
                return uniq;

            uniq = getIMEI(context);
            if (TextUtils.isEmpty(uniq))
                uniq = UUID.randomUUID().toString().replace("-", "");

            writeFile(uiq, uniq);
            return uniq;
        } catch (Exception e) {
            e.printStackTrace();
            // Same chain as above but nothing is persisted, so with no IMEI or IMSI each failing
            // call can return a different random value.
            String result = getIMEI(context);
            if (TextUtils.isEmpty(result))
                result = UUID.randomUUID().toString().replace("-", "");
            return result;
        }
    }

}
