/*
 * Reflection helper for handler factories.
 */
package at.cyvovio.data.v3;

import java.lang.reflect.Constructor;

public class LaolaParserEventHandlerFactory {

	/**
	 * Returns null rather than throwing when no public constructor takes exactly these parameter
	 * types, because getConstructor ignores non-public constructors.
	 */
	protected static Constructor<?> obtainConstructor(Class<?> handler, Class<?>... params) {
		Constructor<?> constr = null;
		
		try {
			constr = handler.getConstructor(params);
		} catch (NoSuchMethodException e) {
		}
		
		return constr;
	}
}
