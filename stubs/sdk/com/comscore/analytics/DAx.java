/*
 * Stand-in for the comScore analytics SDK (served by no registry here): it records the events it is
 * told, in order, instead of sending them anywhere.
 */
package com.comscore.analytics;

import com.comscore.applications.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DAx {

	private static final DAx instance = new DAx();

	private final List<EventType> types = new ArrayList<EventType>();
	private final List<HashMap<String, String>> labels = new ArrayList<HashMap<String, String>>();

	public static DAx getInstance() {
		return instance;
	}

	public synchronized void notify(EventType type, HashMap<String, String> eventLabels) {
		types.add(type);
		labels.add(new HashMap<String, String>(eventLabels));
	}
}
