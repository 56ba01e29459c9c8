/*
 * Fills rows of a debug info HUD with license details and a device id, each only when its backing
 * class and method can be found by reflection. appendInfos is the entry point: it appends license
 * rows and then the device id. The first throwable stops all later calls on that instance. License
 * info is fetched once per instance and kept in mLicenseInfo, while successful reflection lookups
 * go into a static map shared by all instances and guarded by the class lock.
 */
package com.ss.ttvideoengine.debug;

import com.bytedance.applog.AppLog;
import com.prirovio.ttlicense.Auth;
import com.ss.ttvideoengine.debugtool.R;

import java.util.HashMap;
import java.util.Map;

public class ExtensionInfo {
    /**
     * Held as Object and cast only after the reflection check passes; it stays null until a fetch
     * returns a value.
     */
    private Object mLicenseInfo;
    /**
     * Once non-null, appendInfos returns at once for the rest of this instance's life.
     */
    private Throwable failure;

    private void appendAppLogInfo(InfoHudViewHolder holder) {
        if (isExists("com.bytedance.applog.AppLog", "getDid")) {
            holder.setRowValue(0, R.string.deviceid, AppLog.getDid());
        }
    }

    private void appendInfoUnsafe(InfoHudViewHolder holder) {
        appendLicenseInfo(holder);
        appendAppLogInfo(holder);
    }

    private void appendLicenseInfo(InfoHudViewHolder holder) {
        if (isExists("com.prirovio.ttlicense.Auth", "getLicenseInfo")) {
            // checkAuth runs before getLicenseInfo, and both are skipped while a result is cached.
            if (mLicenseInfo == null) {
                Auth.checkAuth(holder.context());
                mLicenseInfo = Auth.getLicenseInfo();
            }

            Auth.LicenseInfo licenseInfo = (Auth.LicenseInfo) mLicenseInfo;
            StringBuilder builder = new StringBuilder();
            holder.setRowValue(0, R.string.license, "--------info below--------");
            holder.setRowValue(0, R.string.appid, licenseInfo.appid);
            holder.setRowValue(0, R.string.pkgName, licenseInfo.packageName);
            holder.setRowValue(0, R.string.startTime, licenseInfo.startTime);
            holder.setRowValue(0, R.string.endTime, licenseInfo.endTime);
            holder.setRowValue(0, R.string.expired, licenseInfo.expired == true? "true":"false");
            holder.setRowValue(0, R.string.activeHours, Double.toString(licenseInfo.activeTimeHour));
            holder.setRowValue(0, R.string.licenseVersion, licenseInfo.licenseVersion);
            // Each module is followed by a comma, so {"a","b"} gives "a,b,". Null modules leave
            // the row empty.
            if (licenseInfo.modules != null) {
                String modules = "";
                for (String tmp : licenseInfo.modules) {
                    modules += tmp + ",";
                }
                builder.append(modules);
            }
            holder.setRowValue(0, R.string.modules, builder.toString());
        }
    }

    /**
     * Only successful lookups are stored, so a missing class is looked up again on every call.
     */
    private final static Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

    // Checks via reflection that the class and the given methods exist; successful lookups are cached.
    public static boolean isExists(String className, String... methods) {
        // The class lock also serializes access to the shared HashMap.
        synchronized (ExtensionInfo.class) {
            String clsKey = makeKey(className, methods);
            Class cls = classMap.get(clsKey);
            if (cls != null) {
                return true;
            }
            try {
                cls = Class.forName(className);
                if (methods != null) {
                    for (String method : methods) {
                        // With no parameter types this matches only no-arg methods declared on the
                        // class itself. A missing method throws and yields false.
                        cls.getDeclaredMethod(method);
                    }
                }
                classMap.put(clsKey, cls);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * ("X", "a", "b") gives "X:a,b". An empty array appends ":" and then deletes it, giving "X",
     * the same as null.
     */
    private static String makeKey(String clsName, String... methods) {
        StringBuilder builder = new StringBuilder(clsName);
        if (methods != null) {
            builder.append(":");
            for (String method : methods) {
                builder.append(method).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public void appendInfos(InfoHudViewHolder holder) {
        // After the first failure no further info is appended.
        if (failure != null) {
            return;
        }

        // Catching Throwable also catches linkage errors such as NoClassDefFoundError.
        try {
            appendInfoUnsafe(holder);
        } catch (Throwable throwable) {
            failure = throwable;
            throwable.printStackTrace();
        }
    }

}
