/*
 * Marks an object that can report its set of annotations.
 */
package annotations;

public interface HasAnnotations {
	Annotations getAnnotations();
}
