/*
 * Declares only the nested marker Key; the outer interface has no members.
 */
package metadata;

/**
 * Key names a value set through the Builder of KotlinType.
 */
public interface DataHolder {
    interface Key {
    }
}
