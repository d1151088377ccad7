package metadata;

/**
 * Made up with KotlinType (no library counterpart): what its Builder takes as mode.
 */
public interface Mode {
}
