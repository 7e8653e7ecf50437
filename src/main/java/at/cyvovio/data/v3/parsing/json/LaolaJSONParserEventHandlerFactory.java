/*
 * Builds a JSON parse handler by reflection from a class name. It prefers a constructor taking
 * Context, listener, URL and Bundle extras, and falls back to the older one without extras. Every
 * failure path returns null, so callers must check the result.
 */
package at.cyvovio.data.v3.parsing.json;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.v3.LaolaParserEventHandlerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LaolaJSONParserEventHandlerFactory extends LaolaParserEventHandlerFactory {

	/**
	 * generates a new {@link LaolaJSONParserEventHandler} instance
	 * @param ctx
	 * @param listener
	 * @param className
	 * @param url
	 * @param extras
	 * @return
	 */
	public static LaolaJSONParserEventHandler newInstance(Context ctx,
			ILaolaJSONParseListener listener, String className, String url, Bundle extras) {
		// Null or empty class names skip reflection and end in the null return.
		if(className != null && !className.equals("")) {
			Class<? extends LaolaJSONParserEventHandler> clazz = null;
			try {
				// A class that exists but is not a LaolaJSONParserEventHandler subclass makes
				// asSubclass throw ClassCastException, which this method does not catch.
				clazz = Class.forName(className).asSubclass(LaolaJSONParserEventHandler.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// clazz stays null when the class is not found, which also ends in null.
			if (clazz != null) {
				try {
					Constructor<?> constr = obtainConstructor(clazz, Context.class, ILaolaJSONParseListener.class, String.class, Bundle.class);
					if(constr != null) {
						return (LaolaJSONParserEventHandler) constr.newInstance(ctx, listener, url, extras);
					}
					else {
						// fall back to the deprecated constructor without extras
						Constructor<?> constrAlt = obtainConstructor(clazz, Context.class, ILaolaJSONParseListener.class, String.class);
						return (LaolaJSONParserEventHandler) constrAlt.newInstance(ctx, listener, url);
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		// show something went wrong...
		return null;
	}

}
