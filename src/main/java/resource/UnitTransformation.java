/*
 * Glide Transformation that leaves every resource unchanged, shared as a single instance.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class UnitTransformation implements Transformation {
    private static final UnitTransformation INSTANCE = new UnitTransformation();

    private UnitTransformation() {
    }

    public static UnitTransformation getInstance() {
        return INSTANCE;
    }

    /**
     * Adds nothing to the digest, so applying it does not alter cache keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        // Returns the input resource itself and ignores the target width and height.
        return resource;
    }
}
