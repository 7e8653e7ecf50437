/*
 * Receives subscription records as parallel arrays, where index i in every array belongs to the
 * same record.
 */
package at.solmebex.api.callbacks;

public interface L1ClubOnGetSubscriptionsListener extends L1ClubOnApiResponseListener
{
	public void onSubscriptionDetailsReceived(String[] uniqueid, String[] transaktion, String[] subscription, Boolean[] voucher, String[] expiration, String[] amount,
			String[] beginning, String[] paytype);
}
