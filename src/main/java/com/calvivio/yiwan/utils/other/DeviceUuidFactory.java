/*
 * Gives the app one lasting device UUID through a lazily created singleton. The constructor reuses
 * the UUID saved in the device_id preferences file; otherwise it derives one from ANDROID_ID or
 * picks a random one, and saves it. getInstance is synchronized and passes on the application
 * context, so the file is read once per process and the caller's activity is not retained.
 */
package com.calvivio.yiwan.utils.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：第一次由 ANDROID_ID 生成(取不到或是已知的模拟器/缺陷值时随机生成)，
 * 之后保存在 device_id 配置里，重复调用得到同一个 UUID。
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** 部分 2.2 设备共用的错误 ANDROID_ID */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static DeviceUuidFactory instance;

    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREFS_DEVICE_ID, null);
        UUID id = null;
        // A saved value that does not parse as a UUID is logged and treated as absent, so a new id
        // is made and overwrites it.
        if (!TextUtils.isEmpty(saved)) {
            try {
                id = UUID.fromString(saved);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (id == null) {
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields the
            // same UUID even if the saved value is lost. The random fallback cannot be rebuilt
            // that way.
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                id = UUID.randomUUID();
            }
            // commit writes synchronously, so the id is on disk before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, id.toString()).commit();
        }
        uuid = id;
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
