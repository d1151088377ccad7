package reflect.callable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

/**
 * Holds the state captured when the proxy is built, fixed for its lifetime, so every call
 * dispatches with the same values and methods.
 */
class ProxyHandler implements InvocationHandler {
	private final Class annotationClass;
	private final Map values;
	private final Lazy toStringValue;
	private final Lazy hashCodeValue;
	private final List methods;

	public ProxyHandler(Class annotationClass, Map values, Lazy toStringValue, Lazy hashCodeValue, List methods) {
		this.annotationClass = annotationClass;
		this.values = values;
		this.toStringValue = toStringValue;
		this.hashCodeValue = hashCodeValue;
		this.methods = methods;
	}

	// Every proxied call is handed to the shared dispatch routine together with the captured state.
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return ProxyDispatch.invoke(this.annotationClass, this.values, this.toStringValue, this.hashCodeValue, this.methods, proxy, method, args);
	}
}
