package app.freeform;

/**
 * Factory method for creating {@link ActivityDetectionHolder} instances.
 */
public abstract class ActivityDetectionFactory implements dagger.internal.Factory<ActivityDetectionHolder> {

	/**
	 * Creates a new holder on every call, with no detection manager; start and stop do nothing
	 * until one is set.
	 */
	public static ActivityDetectionHolder createActivityDetectionHolder() {
		return new ActivityDetectionHolder();
	}
}
