/*
 * Both members are untyped, Object and a raw Collection, and Attributes is an empty marker.
 */
package metadata;

import java.util.Collection;

/**
 * Base of KotlinType: the two members KotlinType narrows, and the Attributes its Builder takes.
 */
public interface KotlinTypeBase {
    Object getConstructor();

    Collection getArguments();

    interface Attributes {
    }
}
