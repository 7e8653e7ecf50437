/*
 * Starts the club's server calls. Each static method builds an endpoint URL from
 * L1ClubConsts.LOGIN_API and runs a new download task with it, handing the task the caller's
 * listener and any form fields. No method returns anything. Methods whose URL embeds a user value
 * (email or username) catch the encoding and L1ClubException failures, print them and start no
 * task. Several methods quietly do nothing on a null context.
 */
package at.solmebex.api;

import android.content.Context;

import at.solmebex.api.callbacks.L1ClubOnCheckForPremiumListener;
import at.solmebex.api.callbacks.L1ClubOnDataExistenceCheckedListener;
import at.solmebex.api.callbacks.L1ClubOnEditUserdataListener;
import at.solmebex.api.callbacks.L1ClubOnGetSubscriptionsListener;
import at.solmebex.api.callbacks.L1ClubOnGetUserdataListener;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.api.callbacks.L1ClubOnLoginListener;
import at.solmebex.api.callbacks.L1ClubOnLogoutListener;
import at.solmebex.api.callbacks.L1ClubOnPasswordResetListener;
import at.solmebex.api.callbacks.L1ClubOnPayloadReceivedListener;
import at.solmebex.api.callbacks.L1ClubOnPremiumSessionCreatedListener;
import at.solmebex.api.callbacks.L1ClubOnPremiumSessionDeletedListener;
import at.solmebex.api.callbacks.L1ClubOnRegistrationForPaymentListener;
import at.solmebex.api.callbacks.L1ClubOnRegistrationListener;
import at.solmebex.api.callbacks.L1ClubOnSubscribePremiumListener;
import at.solmebex.api.downloadtasks.L1ClubCheckForPremiumDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubCreatePremiumSessionDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubDataExistenceCheckDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubDeletePremiumSessionDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubEditUserdataDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubGetPayloadDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubGetSubscriptionsDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubGetUserdataDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubIsLoggedInDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubLoginDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubLogoutDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubPasswordResetDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubPremiumSubscriptionDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubRegisterDownloadTask;
import at.solmebex.api.downloadtasks.L1ClubRegisterForPaymentDownloadTask;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.utils.L1ClubException;

import java.io.UnsupportedEncodingException;

/**
 * Holds no state: each call creates its own task, so separate calls never share a task instance.
 */
public class L1ClubApiProvider {

	
	/**
	 * Takes no user input: the URL is fixed and the task gets only the context and listener. None
	 * of the six premium and subscription methods checks ctx for null, unlike the login-related
	 * methods below.
	 */
	public static final void  createPremiumSession(Context ctx, L1ClubOnPremiumSessionCreatedListener list){
		String url = L1ClubConsts.LOGIN_API.CREATEPREMIUMSESSION();
		
		new L1ClubCreatePremiumSessionDownloadTask(ctx, list).execute(url);
	}
	
	public static final void  deletePremiumSession(Context ctx, L1ClubOnPremiumSessionDeletedListener list){
		String url = L1ClubConsts.LOGIN_API.DELETEPREMIUMSESSION();
		
		new L1ClubDeletePremiumSessionDownloadTask(ctx, list).execute(url);
	}
	
	public static final void  getPayload(Context ctx, L1ClubOnPayloadReceivedListener list){
		String url = L1ClubConsts.LOGIN_API.GETPAYLOAD();
		
		new L1ClubGetPayloadDownloadTask(ctx, list).execute(url);
	}
	
	/**
	 * The purchase data and its signature go to the task rather than into the URL.
	 */
	public static final void subscribePremium(Context ctx,String purchaseData, String dataSignature, L1ClubOnSubscribePremiumListener list){
		String url = L1ClubConsts.LOGIN_API.PREMIUMSUBSCRIPTION();
		
		new L1ClubPremiumSubscriptionDownloadTask(ctx,purchaseData, dataSignature, list).execute(url);
	}
	
	public static final void checkForPremium(Context ctx, L1ClubOnCheckForPremiumListener list){
		String url = L1ClubConsts.LOGIN_API.CHECKFORPREMIUM();
		
		new L1ClubCheckForPremiumDownloadTask(ctx, list).execute(url);
	}
	
	public static final void getSubscriptions(Context ctx, L1ClubOnGetSubscriptionsListener list){
		String url = L1ClubConsts.LOGIN_API.GETSUBSCRIPTIONS();
		
		new L1ClubGetSubscriptionsDownloadTask(ctx,list).execute(url);
	}
	
	/**
	 * The email is used twice, encoded into the URL and passed to the task with the other fields.
	 * If building the URL throws, the exception is printed and no request is made.
	 */
	public static final void register(Context ctx,String email,String psd,String psd2,String username,String sex,String birthdate,String language,String country,String subscribeNewsletter, L1ClubOnRegistrationListener list){
		String url;
		try {
			url = L1ClubConsts.LOGIN_API.REGISTER(email);
			new L1ClubRegisterDownloadTask(ctx, list, email, psd, psd2, username, sex, birthdate, language, country, subscribeNewsletter).execute(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (L1ClubException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as register, but against the payment registration endpoint; a URL failure likewise
	 * starts no task.
	 */
	public static final void registerForPayment(Context ctx,String email,String psd,String psd2,String username,String sex,String birthdate,String language,String country,String subscibeNewsletter, L1ClubOnRegistrationForPaymentListener list){
		String url;
		try {
			
			url = L1ClubConsts.LOGIN_API.REGISTER_FOR_PAYMENT(email);
			new L1ClubRegisterForPaymentDownloadTask(ctx, list, email, psd, psd2, username, sex, birthdate, language, country,subscibeNewsletter).execute(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (L1ClubException e) {
			e.printStackTrace();
		}
	}
	
	public static final void login(Context ctx,String email,String pwd, L1ClubOnLoginListener list){
		// Email, password and context must all be non-null; otherwise the call returns without
		// starting a task, and the listener is not called here.
		if(null != email && pwd != null && ctx != null){
			String url = L1ClubConsts.LOGIN_API.LOGIN();
			new L1ClubLoginDownloadTask(ctx,list,email,pwd).execute(url);	
		}
	}
	
	/**
	 * logout, isloggedIn and getUserdata send only their fixed URL, and a null context turns each
	 * into a no-op.
	 */
	public static final void logout(Context ctx,L1ClubOnLogoutListener list){
		if(ctx != null){
			String url = L1ClubConsts.LOGIN_API.LOGOUT();
			new L1ClubLogoutDownloadTask(ctx,list).execute(url);	
		}
	}
	
	/**
	 * This is the request L1ClubLoginSettings fires when an account is stored and a recheck is
	 * due.
	 */
	public static final void isloggedIn(Context ctx, L1ClubOnIsLoggedInListener list){
		if(ctx != null){
			String url = L1ClubConsts.LOGIN_API.ISLOGGEDIN();
			new L1ClubIsLoggedInDownloadTask(ctx, list).execute(url);	
		}
	}
	
	public static final void getUserdata(Context ctx, L1ClubOnGetUserdataListener list){
		if(ctx != null){
			String url = L1ClubConsts.LOGIN_API.GETUSERDATA();
			new L1ClubGetUserdataDownloadTask(ctx, list).execute(url);	
		}
	}
	
	/**
	 * Every profile field, including the old password and both new password entries, goes to the
	 * task; the URL carries none of them.
	 */
	public static final void editUserdata(Context ctx, String givenname, String surname, String oldpsw, String password, String password2, String sex, String birthdate, String language, String country, L1ClubOnEditUserdataListener list){
		if(ctx != null){
			String url = L1ClubConsts.LOGIN_API.EDITUSERDATA();
			new L1ClubEditUserdataDownloadTask(ctx, givenname, surname, oldpsw, password, password2, sex, birthdate, language, country, list).execute(url);
		}
	}
	
	public static final void resetPassword(Context ctx, String email, L1ClubOnPasswordResetListener list){
		if(ctx != null){
			try {
				// The email is used only to build the URL; the task receives just the context and
				// listener.
				String url  = L1ClubConsts.LOGIN_API.REQUEST_PASSWORD_RESET(email);
				new L1ClubPasswordResetDownloadTask(ctx, list).execute(url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (L1ClubException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static final void isMailAvailable(Context ctx, String email, L1ClubOnDataExistenceCheckedListener listener){
		if(ctx!=null){
			try{
				String url=L1ClubConsts.LOGIN_API.IS_EMAIL_AVAILABLE(email);
				// The "email" tag tells the shared existence-check task which field this URL
				// tests; isUsernameAvailable passes "username" to the same task class.
				new L1ClubDataExistenceCheckDownloadTask(ctx, "email", listener).execute(url);
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}catch(L1ClubException e){
				e.printStackTrace();
			}
		}
	}
	
	public static final void isUsernameAvailable(Context ctx, String username, L1ClubOnDataExistenceCheckedListener listener){
		if(ctx!=null){
			try{
				String url=L1ClubConsts.LOGIN_API.IS_USERNAME_AVAILABLE(username);
				new L1ClubDataExistenceCheckDownloadTask(ctx, "username", listener).execute(url);
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}catch(L1ClubException e){
				e.printStackTrace();
			}
		}
	}
}
