/*
 * Stores option values in an array map keyed by Option and returns them with per-option defaults.
 * The map drives equals and hashCode, so instances holding the same pairs are equal.
 * updateDiskCacheKey feeds every pair into a digest, so the options become part of a cache key.
 */
package cache;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    public <T> Options set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    public <T> T get(Option<T> option) {
        // containsKey is checked instead of testing for a null result. An option explicitly set to
        // null therefore returns null, and only an unset option falls back to getDefaultValue().
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options other) {
        // Entries from other overwrite this map's values for the same Option; other options stay
        // as they were.
        this.values.putAll(other.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + "}";
    }

    @Override
    public void updateDiskCacheKey(final MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); i++) updateDiskCacheKey(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
    }

    private static void updateDiskCacheKey(final Option option, final Object value, final MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }
}
