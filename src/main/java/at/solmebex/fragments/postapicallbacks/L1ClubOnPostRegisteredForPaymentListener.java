/*
 * Callback that reports a payment registration with a transaction id, a currency code, the price
 * as text and a premium flag.
 */
package at.solmebex.fragments.postapicallbacks;

public interface L1ClubOnPostRegisteredForPaymentListener
{
	void onRegisteredForPayment(int transactionId, String currencyCode, String price, boolean isPremium);
}
