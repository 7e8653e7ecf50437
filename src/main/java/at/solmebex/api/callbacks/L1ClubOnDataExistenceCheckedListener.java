/*
 * Listener for a data existence check that reports either availability or unavailability with a
 * type.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnDataExistenceCheckedListener extends L1ClubOnApiResponseListener
{
	public void isAvailable();
	
	public void isNotAvailable(String type);
}
