package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionChecker {
    public static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    /**
     * True only for PERMISSION_GRANTED. During an incoming IPC the caller's permission is
     * checked; otherwise this app's is.
     */
    public final boolean hasPermission(Context context, String permission) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
