/*
 * Decides when to ask the server whether the stored login is still valid. The last check time is
 * kept in private shared preferences. The combined check either fires an isloggedIn request or
 * reports logged-out at once when no account is stored.
 */
package at.solmebex.api;

import android.content.Context;
import android.content.SharedPreferences;

import at.solmebex.accounts.L1ClubAccountProvider;
import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostIsLoggedInListener;

public class L1ClubLoginSettings implements L1ClubConsts.TIMINGS{
	
	private static final String PREF_NAME="at.solmebex.login.LaolaLoginSettings";
	
	/**
	 * 
	 * @return true, if time to recheck your login, else false
	 */
	public static final boolean timeToCheckYourLogin(Context ctx){
		
		long currenttime = System.currentTimeMillis();
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsedit = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// A value of -1 marks a first run with no stored time.
		long lastcheck = prefs.getLong("lastcheck", -1);
		
		// With a zero interval, every call counts as due unless the stored time lies ahead of the
		// clock. For example, lastcheck 1000 and now 1500 give 500 >= 0, so the result is true and
		// 1500 is stored.
		long logincheckmillis = 0;
		
		if(lastcheck < 0){
			// commit writes synchronously, so the next call already sees the new time.
			prefsedit.putLong("lastcheck", currenttime);
			prefsedit.commit();
			return true;
		}
		
		if((currenttime - lastcheck) >= logincheckmillis){ //time over
			prefsedit.putLong("lastcheck", currenttime);
			prefsedit.commit();
			return true;
		}
		
		return false;
    }
	
    public static boolean checkAccountDataAndIfItIsTimeToCheckLoginAndFireCallback(Context ctx,
    									 L1ClubOnPostIsLoggedInListener postloggedinlist,
    									L1ClubOnIsLoggedInListener isloggedinlist){
    	boolean result = false;

    	
    	L1ClubAccountProvider.AccountData accountData = L1ClubAccountSettings.getCurrentAccountData(ctx);
	     //check Login
		     if(null != accountData){
			     if(L1ClubLoginSettings.timeToCheckYourLogin(ctx)){
			    	 L1ClubApiProvider.isloggedIn(ctx, isloggedinlist);
			     }
			     // Returns true whenever account data exists, whether or not a recheck request was
			     // started with isloggedinlist.
			     result = true;
		     }else{
		    	 if(null != postloggedinlist){
		    		 // Without stored account data no request is made, and the post listener is
		    		 // told false directly.
		    		 postloggedinlist.onIsLoggedInResult(false);
		    	 }
		     }
    	 
    	 return result;
    }
}
