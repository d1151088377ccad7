/*
 * Declares nothing besides complete and carries no type data of its own.
 */
package types;

/**
 * A type that is computed on demand; complete() computes it (see TypeUtils.forceComplete).
 */
public interface Type {
    void complete();
}
