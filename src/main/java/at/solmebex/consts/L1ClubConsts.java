/*
 * Holds the keys, patterns and request values used by the club login feature, and in LOGIN_API
 * builds the REST endpoint URLs. Each builder appends a fixed path to API_URL. Builders that take
 * an email or username first throw L1ClubException for null, then URL-encode the value as UTF-8
 * into the path. Several builders return identical strings, so the URL alone does not identify the
 * operation.
 */
package at.solmebex.consts;

import at.solmebex.utils.L1ClubException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class L1ClubConsts {

	public interface PATTERNS {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	}
	public interface URLS {
		public static final String AGB_URL = "http://appsdata.example/config/tv/Nutzungsbedingungen.pdf";
	}
	
	/**
	 * Plain key strings for user fields and cookies; fields declared in an interface are
	 * implicitly public static final.
	 */
	public interface EXTRAS {
		public static final String EXTRA_USERID = "u_id";
		public static final String EXTRA_USERNAME = "u_name";
		public static final String EXTRA_GIVENNAME = "u_gname";
		public static final String EXTRA_SURENAME = "u_sname";
		public static final String EXTRA_COUNTRY = "u_country";
		public static final String EXTRA_LANGUAGE = "u_lang";				
		public static final String EXTRA_BIRTHDATE = "u_bd";
		public static final String EXTRA_SEX = "u_sex";
		public static final String EXTRA_PREMIUM = "u_premium";
		public static final String EXTRA_URL = "xtr_url";
		public static final String EXTRA_SESSION_COOKIE = "session_cookie";
		public static final String EXTRA_EMAIL_COOKIE = "email_cookie";
		public static final String EXTRA_PREMIUM_COOKIE = "premium_cookie";
	}
	
	public interface ACTIONS {
		public static final String ACTION_L1CLUB_OPENWAITINGROOM = "at.solmebex.actions.ACTION_L1CLUB_OPENWAITINGROOM";
		public static final String ACTION_L1CLUB_PAYMENTREQUEST = "at.solmebex.actions.ACTION_L1CLUB_PAYMENTREQUEST";
		public static final String ACTION_L1CLUB_FINISH = "at.solmebex.actions.ACTION_L1CLUB_FINISH";
		public static final String ACTION_L1CLUB_RESTOREPREMIUM = "at.solmebex.actions.ACTION_L1CLUB_RESTOREPREMIUM";
	}
		
	public interface RESULTS {
		public static final int RESULT_LOGGEDOUT_REQUEST_CODE = 1112;
	}
	
	public interface TIMINGS {
		/**
		 * Written as minutes × 60 × 1000 to give milliseconds; with 0 minutes the interval is 0
		 * ms.
		 */
		public static final long LOGIN_CHECK_INTERVALL_MIN = 0 * 60 * 1000;
	}
	
	/**
	 * Passed to AccountManager.getAccountsByType to find the accounts shown in the account list.
	 */
	public static final String L1CLUB_ACCOUNT_TYPE = "at.cyvovio.CYVOVIO.account";
	
	/**
	 * Every builder concatenates API_URL with a fixed path, so the base address is chosen in one
	 * place for all endpoints.
	 */
	public static class LOGIN_API {
				// test url
		private static String API_TEST_URL = "https://api.club.example/sp/test/api/v2";
				// live url
		private static String API_PRODUCTIVE_URL = "https://api.club.example/sp/live/api/v2";
		
		/**
		 * Base URL read by every builder; it is set to the test URL here.
		 */
		private static String API_URL = API_TEST_URL;

		// User api
		public static String REGISTER(String email) throws UnsupportedEncodingException, L1ClubException {
			String url = null;
			if(email != null) {
				url = API_URL + "/user/" + URLEncoder.encode(email,"UTF-8");
			} else {
				throw new L1ClubException("Email provided to LOGIN_API is null!");
			}
			
			return url;
		}
		
		/**
		 * Uses the same null check and encoding as REGISTER, with the address placed under
		 * /user/subscription/.
		 */
		public static String REGISTER_FOR_PAYMENT(String email) throws UnsupportedEncodingException, L1ClubException 
		{
			String url = null;
			if(email != null) {
				url = API_URL + "/user/subscription/" + URLEncoder.encode(email,"UTF-8");
			} else {
				throw new L1ClubException("Email provided to LOGIN_API is null!");
			}
			
			return url;
		}
		
		public static String REQUEST_PASSWORD_RESET(String email) throws UnsupportedEncodingException, L1ClubException {
			String url = null;
			if(email != null) {
				url = API_URL + "/forgot/" + URLEncoder.encode(email,"UTF-8");
			} else {
				throw new L1ClubException("Email provided to LOGIN_API is null!");
			}
			
			return url;
		}
		/**
		 * Builds the same /existence/ URL that IS_USERNAME_AVAILABLE builds, so the URL does not
		 * say whether an email or a username is being checked.
		 */
		public static String IS_EMAIL_AVAILABLE(String email)
				throws UnsupportedEncodingException, L1ClubException {
			String url = null;
			if(email != null) {
				url = API_URL
						+ "/existence/"
						+ URLEncoder.encode(email,
								"UTF-8");
			} else {
				throw new L1ClubException(
						"Email provided to LOGIN_API is null!");
			}

			return url;

		}

		public static String IS_USERNAME_AVAILABLE(String username)
				throws UnsupportedEncodingException, L1ClubException {
			String url = null;
			if(username != null){
				url = API_URL
						+ "/existence/"
						+ URLEncoder.encode(username,
								"UTF-8");
			} else {
				throw new L1ClubException(
						"Username provided to LOGIN_API is null!");
			}
			return url;
		}
				
		public interface POST_PARAMS {
			//POST PARAMETERS
			public static final String POST_TOKEN = "t";
			public static final String POST_USERNAME = "un";
			public static final String POST_EMAIL = "e";
			public static final String POST_PASSWORD = "p";
			public static final String POST_PASSWORD_CONFIRMED = "cp";
			public static final String POST_GIVENNAME = "gn";
			public static final String POST_SURENAME = "sn";
			public static final String POST_COUNTRY = "co";
			public static final String POST_LANGUAGE = "la";
			public static final String POST_NEWSLETTER = "snl";
			public static final String POST_ACTIVATION_KEY = "ak";
			public static final String POST_DATA_SIGNATURE = "ds";
			public static final String POST_PURCHASE_DATA = "pd";
			public static final String POST_OLDPASSWORD = "op";
			public static final String POST_BIRTHDATE = "bi";
			public static final String POST_GENDER = "se";
			
		}
			
		//Session api
		public static String LOGIN() {
			// LOGIN and ISLOGGEDIN both return API_URL + "/session".
			String url = null;

			url = API_URL
					+ "/session";
					
			return url;
		}
		
		public static String ISLOGGEDIN() {
			String url = null;

			url = API_URL + "/session";					
			return url;
		}
		
		public static String LOGOUT() {
			String url = null;
			url = API_URL + "/session/delete";					
			return url;
		}
		
		/**
		 * GETUSERDATA, EDITUSERDATA and ACTIVATEUSER all return API_URL + "/user".
		 */
		public static String GETUSERDATA() {
			String url = null;
			url = API_URL + "/user";					
			return url;
		}
		
		public static String EDITUSERDATA() {
			String url = null;
			url = API_URL + "/user";					
			return url;
		}	
		
		public static String ACTIVATEUSER() {
			String url = null;
			url = API_URL + "/user";					
			return url;
		}	
		
		public static String GETPAYLOAD() {
			String url = null;
			url = API_URL + "/user/hash";					
			return url;
		}	
		
		public static String PREMIUMSUBSCRIPTION() {
			String url = null;
			url = API_URL + "/subscription/premium/google";					
			return url;
		}
		
		public static String CHECKFORPREMIUM() {
			String url = null;
			url = API_URL + "/subscription/premium";					
			return url;
		}		
		public static String GETSUBSCRIPTIONS() {
			String url = null;
			url = API_URL + "/subscription";					
			return url;
		}
		
		public static String CREATEPREMIUMSESSION() {
			String url = null;
			url = API_URL + "/subscription/premium/session";					
			return url;
		}
		
		public static String DELETEPREMIUMSESSION() {
			String url = null;
			url = API_URL + "/subscription/premium/session/delete";					
			return url;
		}	
		
	}
	
	public static final String EXISTENCE_TYPE_EMAIL = "email";
	public static final String EXISTENCE_TYPE_USERNAME = "username";
}
