package reflect.callable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

/**
 * Holds the state captured when the proxy is built, fixed for its lifetime, so every call
 * dispatches with the same maps and handlers.
 */
class ProxyHandler implements InvocationHandler {
	private final Class targetClass;
	private final Map handlerMap;
	private final Lazy primaryHandler;
	private final Lazy fallbackHandler;
	private final List extras;

	public ProxyHandler(Class targetClass, Map handlerMap, Lazy primaryHandler, Lazy fallbackHandler, List extras) {
		this.targetClass = targetClass;
		this.handlerMap = handlerMap;
		this.primaryHandler = primaryHandler;
		this.fallbackHandler = fallbackHandler;
		this.extras = extras;
	}

	// Every proxied call is handed to the shared dispatch routine together with the captured state.
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return ProxyDispatch.invoke(this.targetClass, this.handlerMap, this.primaryHandler, this.fallbackHandler, this.extras, proxy, method, args);
	}
}
