package metadata;

/**
 * Made up with KotlinType (no library counterpart): Key names a value set through its Builder.
 */
public interface DataHolder {
    interface Key {
    }
}
