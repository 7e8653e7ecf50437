/*
 * Stand-in for the comScore analytics SDK (served by no registry here): the event types the app sends.
 */
package com.comscore.applications;

public enum EventType {
	Start, View
}
