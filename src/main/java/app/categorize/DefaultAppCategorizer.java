/*
 * Assigns a launcher category to a package by testing it against string-array resources and then
 * against signing certificates. categorize checks the skip, game, isPrc-only and video-chat lists
 * in that order, so the first list that contains the package decides. When no list matches,
 * isSystemApp tries the vendor, carrier and store checks in turn and stops at the first true one.
 * Any other package gets CAT_MISSING. The resource arrays are read again on every call.
 */
package app.categorize;

import android.content.Context;
import android.content.pm.PackageManager;

import app.device.DeviceInfo;
import app.device.LogConfig;

import com.motorola.leanbacklauncher.R;

import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

public final class DefaultAppCategorizer extends AppCategorizer {
    public static final Companion Companion = new Companion();
    private static final String tag = LogConfig.getTag();
    private final Context context;
    private final PackageManager packageManager;

    public DefaultAppCategorizer(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * checkSignatures returns SIGNATURE_MATCH only when both packages are installed and share
     * certificates, so a listed reference package that is absent never matches.
     */
    private final boolean isCarrierSigned(String packageName) {
        String[] carrierSignatures =
                context.getResources().getStringArray(R.array.carrier_app_signature);
        for (String sig : carrierSignatures) {
            if (packageManager.checkSignatures(sig, packageName) == PackageManager.SIGNATURE_MATCH) return true;
        }
        return false;
    }

    private final boolean isPlayStoreApp(String packageName) {
        boolean isGoogleSigned = packageManager.checkSignatures("com.android.vending", packageName) == PackageManager.SIGNATURE_MATCH;
        boolean isGooglePrefix = StringsKt.startsWith(packageName, "com.google.android.", true);
        boolean hasCastKey = CategoryUtil.INSTANCE.hasCastKey(packageName, packageManager);
        boolean hasMonitoringPermissions = CategoryUtil.INSTANCE.hasMonitoringPermissions(packageName, packageManager);
        // All four checks run before they are combined, so the meta-data and permission lookups
        // happen even for packages that fail the first test. A match needs the com.android.vending
        // certificate or the name prefix, ignoring case. A Cast key or the monitoring permission
        // set still rejects it.
        return (isGoogleSigned || isGooglePrefix) && !hasCastKey && !hasMonitoringPermissions;
    }

    private final boolean isMotorolaApp(String packageName) {
        boolean isMotoSigned = packageManager.checkSignatures("com.motorola.motosignature.app", packageName) == PackageManager.SIGNATURE_MATCH;
        boolean isMotoSigned2 = packageManager.checkSignatures("com.motorola.motosignature2.app", packageName) == PackageManager.SIGNATURE_MATCH;
        boolean isSystemUI = packageManager.checkSignatures("com.android.systemui", packageName) == PackageManager.SIGNATURE_MATCH;
        // A match with either vendor signature package or with com.android.systemui is enough.
        // Otherwise only the name prefix is tested, ignoring case, so a package named with that
        // prefix but signed differently still counts.
        if (isMotoSigned || isMotoSigned2) return true;
        if (isSystemUI) return true;
        return StringsKt.startsWith(packageName, "com.motorola.", true);
    }

    private final boolean isSystemApp(String packageName) {
        return isMotorolaApp(packageName) ||
                isCarrierSigned(packageName) ||
                isPlayStoreApp(packageName);
    }

    // Category codes: 0 other, 1 game, 2 entertainment, 3 video chat, 4 query store
    @Override
    public Object categorize(String packageName, int userId, Continuation<? super CategoryResult> continuation) {
        String[] skipList = context.getResources().getStringArray(R.array.skip_categorize);
        String[] gameList = context.getResources().getStringArray(R.array.game_whitelist);
        String[] vcList;
        if (DeviceInfo.INSTANCE.isPrc()) {
            vcList = context.getResources().getStringArray(R.array.vc_prc_whitelist);
        } else {
            vcList = context.getResources().getStringArray(R.array.vc_whitelist);
        }
        String[] prcList;
        if (DeviceInfo.INSTANCE.isPrc()) {
            prcList = context.getResources().getStringArray(R.array.other_prc_whitelist);
        } else {
            // When isPrc() is false this list is empty, so the CAT_VIDEO branch below cannot
            // match.
            prcList = new String[0];
        }

        // Skip-list entries get CAT_APP with "retry", which is the same category the system-app
        // branch gives but with a different second value. Because this test runs first, a package
        // on both the skip and game lists ends up as CAT_APP.
        if (ArraysKt.contains(skipList, packageName)) return new CategoryResult(packageName, userId, Category.CAT_APP, "retry");
        if (ArraysKt.contains(gameList, packageName)) return new CategoryResult(packageName, userId, Category.CAT_GAME, "retry");
        if (ArraysKt.contains(prcList, packageName)) return new CategoryResult(packageName, userId, Category.CAT_VIDEO, "retry");
        if (ArraysKt.contains(vcList, packageName)) return new CategoryResult(packageName, userId, Category.CAT_COMMUNICATION, "retry");
        if (isSystemApp(packageName)) return new CategoryResult(packageName, userId, Category.CAT_APP, "");
        return new CategoryResult(packageName, userId, Category.CAT_MISSING, "retry");
    }

    public static final class Companion {
        private Companion() {}
    }
}
