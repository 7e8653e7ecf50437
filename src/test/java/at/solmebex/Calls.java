package at.solmebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Records the callbacks that listeners get, as "name[args]", and waits for them on the main looper. */
public class Calls implements InvocationHandler {

	private final List<String> calls = new ArrayList<String>();

	/** A listener of this type that records its calls here. */
	public <T> T of(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Calls";
		}
		calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
		return null;
	}

	/** The next recorded callback, once one came; null if none came. */
	public String next() throws Exception {
		waitFor(() -> !calls.isEmpty());
		return calls.isEmpty() ? null : calls.remove(0);
	}

	/** Runs the main looper until the condition holds, as background requests come back. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
