package metadata;

/**
 * What the Builder of KotlinType takes as mode.
 */
public interface Mode {
}
