/*
 * Inspects an installed package through PackageManager: one check reads its requested permissions,
 * the other looks in its application meta-data for a Cast options provider key. Both checks return
 * false when the package is not installed, and callers use the single INSTANCE.
 */
package app.categorize;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import kotlin.collections.ArraysKt;

public final class CategoryUtil {
    public static final CategoryUtil INSTANCE = new CategoryUtil();

    private CategoryUtil() {}

    public final boolean hasMonitoringPermissions(String packageName, PackageManager packageManager) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissionList = packageInfo.requestedPermissions;
            // requestedPermissions is null when the package asks for no permissions, so this guard
            // covers that case as well as an empty array.
            if (permissionList == null || permissionList.length == 0) return false;
            // True only when phone state, audio recording and camera are all requested and
            // SEND_SMS is not. A package asking for CAMERA and RECORD_AUDIO alone gives false, and
            // so does one that adds SEND_SMS to all three.
            return ArraysKt.contains(permissionList, "android.permission.READ_PHONE_STATE")
                    && ArraysKt.contains(permissionList, "android.permission.RECORD_AUDIO")
                    && ArraysKt.contains(permissionList, "android.permission.CAMERA")
                    && !ArraysKt.contains(permissionList, "android.permission.SEND_SMS");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final boolean hasCastKey(String packageName, PackageManager packageManager) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (info.applicationInfo.metaData != null) {
                if (info.applicationInfo.metaData.containsKey("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")) {
                    Log.d("CategoryUtil", "Package " + packageName + " has Cast Key");
                    return true;
                }
            }
            Log.d("CategoryUtil", "Package " + packageName + " doesn't have Cast Key");
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
