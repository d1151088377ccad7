package types;

/**
 * A type that is computed on demand; complete() computes it. Made up with TypeUtils: no library
 * counterpart was found.
 */
public interface Type {
    void complete();
}
