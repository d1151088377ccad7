package types;

/**
 * Marks a type that stands for a type variable. The Kotlin compiler's marker of this name is not in
 * kotlin-reflect, so it is written here for InlineClassUnwrapper.
 */
public interface TypeVariableMarker {
}
