/*
 * Callbacks from the pull-to-refresh views: pull progress, threshold crossing and the end of the
 * gesture.
 */
package at.cyvovio.ui;

public interface LaolaPullToReloadListener {
	public void thresholdReached();
	public void pullingAborted();
	/**
	 * Receives startTop-dist, a negative value that grows in size as the finger moves down, for
	 * example -50.
	 */
	public void isPulling(int value);
}
