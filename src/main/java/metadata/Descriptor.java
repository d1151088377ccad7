package metadata;

/**
 * Made up with KotlinType (no library counterpart): what its Builder takes as descriptor and parent.
 */
public interface Descriptor {
}
