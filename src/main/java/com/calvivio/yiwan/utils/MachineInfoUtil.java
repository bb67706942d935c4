/*
 * Gathers device identifiers. The IMEI, the wlan0 MAC address, the SDK level and the model are
 * read once, when the lazily created singleton is built from the application context, and stay
 * fixed for the process after that. The IP address is not cached: getIpAddress works it out on
 * each call. Each reader catches its own exceptions and returns a fixed fallback value.
 */
package com.calvivio.yiwan.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calvivio.yiwan.application.HuiWanApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息(请求头 imei / mac / sdkversion / model / ip 用)
 */
public class MachineInfoUtil {

    /** 取不到设备号时使用的 IMEI */
    private static final String DEFAULT_IMEI = "0000000000000000";
    /** 取不到网卡地址时使用的 MAC(与系统对无权限应用返回的值相同) */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private static MachineInfoUtil instance;

    /**
     * Public, non-final fields set only in the constructor. They are never re-read, so a
     * permission granted after the first getInstance call does not change IMEI.
     */
    public String IMEI;
    public String macAddress;
    public String SDK_;
    public String MODEL;

    private MachineInfoUtil(Context context) {
        IMEI = readImei(context);
        macAddress = readMacAddress();
        // SDK_ holds the API level as text, so 29 becomes "29". MODEL falls back to an empty
        // string when Build.MODEL is null.
        SDK_ = String.valueOf(Build.VERSION.SDK_INT);
        MODEL = Build.MODEL == null ? "" : Build.MODEL;
    }

    public static synchronized MachineInfoUtil getInstance() {
        if (instance == null) {
            instance = new MachineInfoUtil(HuiWanApplication.getAppContext());
        }
        return instance;
    }

    /**
     * 有 READ_PHONE_STATE 权限时读取设备号；没有权限、没有电话模块或系统不允许读取时返回 16 个 0。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        if (context == null) {
            return DEFAULT_IMEI;
        }
        try {
            // getDeviceId is only tried after the permission check. An empty result counts as a
            // failure and also yields DEFAULT_IMEI.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }
                }
            }
        } catch (Exception e) {
            // Android 10 起普通应用读取设备号会抛 SecurityException
            e.printStackTrace();
        }
        return DEFAULT_IMEI;
    }

    /**
     * wlan0 网卡的硬件地址，格式 "aa:bb:cc:dd:ee:ff"
     */
    private static String readMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared without regard to case, is considered.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // If wlan0 has no hardware address the loop stops at once, and DEFAULT_MAC is
                    // returned without checking any other interface.
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking gives two lowercase digits per byte, so byte -85 prints as "ab"; the
                    // bytes are joined with colons.
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }

    /**
     * 当前 IPv4 地址：连着 WIFI 时取 WIFI 分配的地址，否则取第一个非回环的 IPv4 地址；取不到时返回 "0.0.0.0"。
     */
    @SuppressLint("MissingPermission")
    public String getIpAddress(Context context) {
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // The Wi-Fi address is used only when the active network is connected Wi-Fi.
                // Otherwise, or when WifiInfo reports 0, the interface scan below runs.
                if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                    if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                        int ip = wifiInfo.getIpAddress();
                        // getIpAddress 是小端序
                        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
                    }
                }
            }
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first non-loopback IPv4 address in interface order wins, and it can
                    // belong to any interface, not necessarily the active one.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing matched or when any step threw.
        return "0.0.0.0";
    }
}
