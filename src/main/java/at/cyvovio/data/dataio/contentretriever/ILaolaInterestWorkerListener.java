/*
 * Callback contract that reports a batch of content interests as either ready or failed together.
 */
package at.cyvovio.data.dataio.contentretriever;

import java.util.List;

public interface ILaolaInterestWorkerListener {
	public void ContentReady(List<LaolaContentInterest> interests);

	public void ContentFailure(List<LaolaContentInterest> interests, Exception exception);
}
