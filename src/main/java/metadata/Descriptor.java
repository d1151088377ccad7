package metadata;

/**
 * What the Builder of KotlinType takes as descriptor and parent.
 */
public interface Descriptor {
}
