/*
 * Reads a few system properties once, when the class loads, and keeps them in static fields behind
 * the shared INSTANCE. Callers then ask whether the build is marked PRC and get the lowercased
 * device name. A missing property becomes an empty string, so neither answer is ever null.
 */
package app.device;

import android.os.Build;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final String prcProperty;
    private static final String deviceName;
    private static final boolean prcEnabled;
    private static final boolean isSmithRetcn;

    private DeviceInfo() {
    }

    static {
        SystemPropertyHelper.Companion propertyReader = SystemPropertyHelper.Companion;
        // A null result is replaced by the empty string, so prcProperty and the comparison below
        // never see null.
        String systemProperty = propertyReader.getSystemProperty("ro.product.is_prc", "");
        if (systemProperty == null) {
            systemProperty = "";
        }
        prcProperty = systemProperty;
        String device = propertyReader.getSystemProperty("ro.product.device", "");

        if (device != null) {
            Locale US = Locale.US;
            Intrinsics.checkNotNullExpressionValue(US, "US");
            // Lowercasing with Locale.US keeps the result the same under any default locale, so
            // exact-match checks elsewhere, such as the device test in
            // DeviceWindowHelper.isFreeformBlocked, compare reliably.
            String lowerCaseDevice = device.toLowerCase(US);
            Intrinsics.checkNotNullExpressionValue(lowerCaseDevice, "this as java.lang.String).toLowerCase(locale)");
            device = lowerCaseDevice;
        } else {
            device = "";
        }

        deviceName = device;
        // Only the exact lowercase string "true" enables this, so values such as "TRUE" or "1"
        // leave it false.
        prcEnabled = Intrinsics.areEqual(systemProperty, "true");
        isSmithRetcn = StringsKt.startsWith(propertyReader.getSystemProperty("ro.product.name", ""), "smith_retcn", false);
    }

    public final boolean isPrc() {
        return prcEnabled;
    }

    public final String getDeviceName() {
        return deviceName;
    }
}
