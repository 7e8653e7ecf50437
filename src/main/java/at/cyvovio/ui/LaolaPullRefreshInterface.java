/*
 * The setup shared by the pull-to-refresh views: trigger threshold, listener and padding.
 */
package at.cyvovio.ui;

public interface LaolaPullRefreshInterface {
	public void setPullReloadThreshold(int threshold);
	public void setPullReloadListener(LaolaPullToReloadListener listener);
	public void setPadding(int inTop, int inBottom);
}
