/*
 * Converts a Uri with the "file" scheme into a File for its path. It throws
 * IllegalArgumentException naming the Uri when the scheme differs or the path is null.
 */
package uri;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class UriKt {
    public static final File toFile(Uri uri) {
        // A null uri fails here before any scheme check.
        Intrinsics.checkNotNullParameter(uri, "$this$toFile");
        if (!Intrinsics.areEqual(uri.getScheme(), "file")) {
            StringBuilder sb = new StringBuilder();
            sb.append("Uri lacks 'file' scheme: ");
            sb.append(uri);
            throw new IllegalArgumentException(sb.toString());
        }
        String path = uri.getPath();
        if (path != null) {
            return new File(path);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Uri path is null: ");
        sb.append(uri);
        throw new IllegalArgumentException(sb.toString());
    }
}
