/*
 * Static helpers that announce club events by sending broadcast intents with fixed action strings,
 * so any receiver registered for one of those actions can react. Only the waiting-room broadcast
 * carries data: a URL bundled under the key xtr_url.
 */
package at.solmebex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class L1ClubIntentBuilder {

	public static void firePaymentRequested(Context ctx) {
		Intent inte = new Intent("at.solmebex.actions.ACTION_L1CLUB_PAYMENTREQUEST");
		ctx.sendBroadcast(inte);
	}

	public static void fireFinishClub(Context ctx) {
		Intent intent = new Intent("at.solmebex.actions.ACTION_L1CLUB_FINISH");
		ctx.sendBroadcast(intent);
	}
	
	public static void fireRestorePremiumRequest(Context ctx) {
		Intent intent = new Intent("at.solmebex.actions.ACTION_L1CLUB_RESTOREPREMIUM");
		ctx.sendBroadcast(intent);
	}
	

	public static void fireWaitingroomRequested(Context ctx, String url) {
		// A null context or URL sends nothing and returns silently, so the caller gets no error.
		if(ctx== null ||  url == null) return;
		Intent myIntent = new Intent("at.solmebex.actions.ACTION_L1CLUB_OPENWAITINGROOM");
		Bundle b = new Bundle();
		b.putString("xtr_url", url);
		myIntent.putExtras(b);
		ctx.sendBroadcast(myIntent);
	}

}
