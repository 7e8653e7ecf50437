/*
 * Process-wide singleton holding a string map keyed by name; the instance and its map are created
 * on the first getInstance call.
 */
package at.cyvovio.data.v3.parsing.string;

import java.util.HashMap;

public class LaolaStringContainer {
	
	// singleton instance
	private static LaolaStringContainer instance = null;
	
	// fields
	private HashMap<String, String> stringMap = null;
	
	/**
	 * private class constructor
	 */
	private LaolaStringContainer() {
		super();
		stringMap = new HashMap<String, String>();
	}
	
	public static LaolaStringContainer getInstance() {
		if(instance == null) {
			instance = new LaolaStringContainer();
		}
		return instance;
	}
	
	public String getStringForKey(String key) {
		// Returns null for an unknown key.
		return (stringMap != null) ? stringMap.get(key) : null;
	}
	
	public void writeString(String key, String value) {
		if(stringMap != null) {
			// Writing an existing key overwrites its value.
			stringMap.put(key, value);
		}
	}

}
