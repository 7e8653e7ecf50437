/*
 * Subclass with no members of its own; only its type distinguishes it.
 */
package at.cyvovio.video.result;

public class LaolaMP4StreamProcessResult extends LaolaStreamProcessResult {
}
