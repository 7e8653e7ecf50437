/*
 * Callback pair that reports whether an ad ended successfully or failed.
 */
package at.cyvovio.ad;

public interface LaolaOnAdFinishedListener {
    public void onAdSuccess();
    public void onAdFailed();
}
