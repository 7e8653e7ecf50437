/*
 * Runs the sign-in screen. It refills remembered credentials, checks that the name looks like an
 * e-mail address, logs in through L1ClubApiProvider, and on success sends a second, signed request
 * to the game server. That server's XML reply decides whether TeamauswahlActivity starts. The
 * progress dialog laden is shown on the login click and dismissed when the e-mail check fails,
 * when the login service reports an error, and in each parser callback. After an accepted reply,
 * the remember-me checkbox decides whether name and password are written to the MyPrefsFile
 * preferences or cleared. The help, register and forgot-password buttons open web pages in a
 * dialog or in WebViewActivity.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.handler.LoginHandler;
import at.cyvovio.blm.objects.LoginObject;
import at.cyvovio.blm.parsers.ILaolaParserListener;
import at.cyvovio.blm.parsers.LaolaPullParser;
import at.cyvovio.blm.persistenz.FeedProvider;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnLoginListener;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {
	/**
	 * Preferences file read and written by every login-memory helper below, under the keys
	 * username, passwort and checked.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private TextView blmTxt;
	private CheckBox autoanmeldenCheckBox;
	private int user_id;
	private String user_name;
	/**
	 * Filled from the parsed login reply in documentParseFinished and passed on to
	 * TeamauswahlActivity as the phone_session extra.
	 */
	private String phone_session;
	private Intent intent;
	/**
	 * Shown by the login click handler and dismissed on its failure and completion paths, and also
	 * by openUrl.
	 */
	public ProgressDialog laden;
	private Button speichernBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        // Sends a comScore start event with an empty label map once per onCreate.
        DAx.getInstance().notify(EventType.Start, new HashMap<String, String>());
        
        // Runs before any request; documentNotFound later reads ConnectionReceiver.connected to
        // choose between its two messages.
        ConnectionReceiver.setConnectionSettings(this);
        
        // dialog
    	laden = new ProgressDialog(this);
    	laden.setMessage("Lade Daten...");
    	// The dialog is only built here; it first becomes visible when the login button is
    	// pressed.
    	laden.dismiss();
    	
    	speichernBtn = (Button)findViewById(R.id.speichernBtn);
    	blmTxt = (TextView)findViewById(R.id.blmTxt);
    	
    	speichernBtn = (Button)findViewById(R.id.speichernBtn);
    	// The button with id speichernBtn is relabelled as a help button on this screen and opens
    	// the rules page in an in-app dialog.
    	speichernBtn.setText("Hilfe");
		speichernBtn.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				LoginActivity.this.openWebView("Spielregeln", "http://manager.sportportal.example/spielregeln.php?device=mobile");
			}
		});
		
		
    	blmTxt.setVisibility(View.INVISIBLE);
		autoanmeldenCheckBox = (CheckBox)findViewById(R.id.autoanmeldenCheckBox);
		
        final EditText nameTxt = (EditText)findViewById(R.id.nameTxt);
        final EditText passwortTxt = (EditText)findViewById(R.id.passwortTxt);
        
        //beim enter button versteckt sich die tastatur
        passwortTxt.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                	boolean returnvalue = false;
                	// Only key-down events are handled, so the matching key-up falls through with
                	// false; Enter hides the soft keyboard and is consumed, and every other key is
                	// left to the EditText.
                	if (event.getAction() == KeyEvent.ACTION_DOWN) {
                      switch (keyCode) {
                      case KeyEvent.KEYCODE_ENTER:
                    	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    	        imm.hideSoftInputFromWindow(passwortTxt.getWindowToken(), 0);
                                returnvalue = true;
                                break;
                      default:
                           returnvalue = false;
                      }
                	}
                    return returnvalue;
                    }

                });
        
        
        
    	// Only when the checked flag was stored are the checkbox ticked and both fields filled
    	// from the preferences; otherwise they start empty.
    	if (getLoginStatusMemory()){
    		autoanmeldenCheckBox.setChecked(true);
    		nameTxt.setText(getLoginNameMemory());
    		passwortTxt.setText(getLoginPwMemory());
    	}
    	
		final Button login = (Button)findViewById(R.id.loginBtn);
        login.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The dialog is shown before validation, so the mismatch branch below must dismiss
				// it again.
				laden.show();
				String name = nameTxt.getText().toString();
				String passwort = passwortTxt.getText().toString();
				//mail überprüfung
				CharSequence inputStr = name;
				String patternStr = "^[\\w\\-]([\\.\\w])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
				Pattern pattern = Pattern.compile(patternStr,Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(inputStr);
				boolean matchFound = matcher.matches();
				Log.v("matchFound", Boolean.toString(matchFound));
				
				if(!matchFound){
	    			laden.dismiss();
	    			alertbox("Diese E-Mail-Adresse ist nicht korrekt!");
	    		}
				else{
					// Only onSuccessfulLogin moves on: it calls openTeamauswahl with the id
					// returned by the service and the e-mail and password typed here.
					L1ClubApiProvider.login(LoginActivity.this, name, passwort, new L1ClubOnLoginListener()
					{
						@Override
						public void onRedirectedToWaitingroom(final String webUrl) {
						}
						
						@Override
						public void onError(final String[] l1clubErrors) {
							LoginActivity.this.alertbox("Falsche E-Mail-Adresse oder Passwort!");
							LoginActivity.this.laden.dismiss();
						}
		
						@Override
						public void onSuccessfulLogin(final int user_id, final String user_name, final String status, final String user_language, final boolean premium) {
							android.util.Log.i(getClass().getName(), "Login successful!");
							android.util.Log.i(getClass().getName(), "Status: " + status);
							// Set before parse runs, so it does not depend on the game server's
							// reply.
							LaolaatLoginSettings.setLoggedIn(getApplicationContext(), true);
							String email = name;
							openTeamauswahl(user_id, user_name, email, passwort);
						}
					});
	                }
				
			}
			
        });
     
        //registrier abrufen
        Button registrieren = (Button)findViewById(R.id.registrierenBtn);
        registrieren.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				
				// intent
				Intent it = new Intent(LoginActivity.this, WebViewActivity.class);
				// Register and forgot-password both hand a fixed page address to WebViewActivity
				// through the url extra, unlike the help button, which uses openWebView.
				Bundle extras = new Bundle();
				extras.putString("url", "http://m.sportportal.example/WebViewRegister.php");
				it.putExtras(extras);
				LoginActivity.this.startActivity(it);
				}
        	
        });
        
      //login vergessen abrufen
        Button loginvergessen = (Button)findViewById(R.id.loginvergessenBtn);
        loginvergessen.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
				
				// intent
				Intent it = new Intent(LoginActivity.this, WebViewActivity.class);
				Bundle extras = new Bundle();
				extras.putString("url", "http://m.sportportal.example/WebViewPwforgot.php");
				it.putExtras(extras);
				LoginActivity.this.startActivity(it);
				}
        	
        });
        
      
    }
    
    
    @Override
    protected void onResume() {
    super.onResume();
    }
    
    
    /**
     * Builds a full-screen dialog from R.layout.webview, adds a JavaScript-enabled WebView to its
     * mainLayout and wires the close button to dismiss it. An empty title skips setTitle.
     */
    private void openWebView(String title, String site){
    	final Dialog newDialog = new Dialog(LoginActivity.this);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(!title.equals("")){
        	newDialog.setTitle(title);
        }
        newDialog.setContentView(R.layout.webview);
        newDialog.getWindow().setLayout( LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT );
        LinearLayout mainLayout = (LinearLayout)newDialog.findViewById(R.id.mainLayout);
		Button schliessenBtn = (Button)newDialog.findViewById(R.id.schliessenBtn);

		final WebView aWebView = new WebView(LoginActivity.this);
		
		aWebView.loadUrl(site);
		
		aWebView.getSettings().setJavaScriptEnabled(true);
		aWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		aWebView.setWebViewClient(new WebViewClient() {
		    // Returning false lets the WebView load every followed link itself, so navigation
		    // stays inside the dialog.
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	return false;
		    }
		});
		aWebView.setWebChromeClient(new WebChromeClient());
		mainLayout.addView(aWebView);

		schliessenBtn.setOnClickListener(new OnClickListener(){


			public void onClick(View v) {
				newDialog.dismiss();
				}
    		});
		newDialog.show();
    }
    
    

    
    /**
     * Stores the e-mail in the FeedProvider singleton, then hands the service's user id and name
     * to parse.
     */
    public void openTeamauswahl(int user_id, String user_name, String email, String passwort){
    	Log.v("teamauswahl email", email);
    	FeedProvider.getInstance().SET_USER_EMAIL(email);
    	Log.v("user_id",  Integer.toString(this.user_id));
    	parse(email, passwort, user_id, user_name);
    }
    
    /**
     * Sends the signed login request to the game server and handles its XML reply asynchronously
     * through the three ILaolaParserListener callbacks, each of which dismisses laden first.
     */
    public void parse(String email, String passwort, int user_id, String user_name){
    	Date d = new Date();
    	long datum = d.getTime(); // milliseconds
    	String datum_string = String.valueOf(datum);
    	Log.v("datum_string", datum_string);
    	// request signature: md5 over user id, timestamp and email
    	String sec = Integer.toString(user_id) + datum_string + "blm#!" + email + "login#!";
    	byte[] sec_hash = generatePassword(sec);
    	
    	// toHex pads the 16-byte digest to 32 lowercase hex digits.
    	String sec_hash_string = toHex(sec_hash);
    	Log.v("pw hash", sec_hash_string);
		String url ="";
		String version = "";
		// If the package lookup throws, version stays empty and the request is still sent with an
		// empty version parameter.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		// E-mail and user name are URL-encoded with the default-charset overload; id, hex hash and
		// timestamp contain only digits and hex letters.
		url = "http://manager.sportportal.example/mobil/login.php?version="+version+"&action=login&phone=android&user="+ URLEncoder.encode(email)+"&user_id="+Integer.toString(user_id)+"&user_name="+ URLEncoder.encode(user_name) +"&sec="+sec_hash_string+"&sec_d="+datum_string+"";
		Log.i("parse login link", url);
		Log.v("parse email",email);
		Log.v("parse name",user_name);
        LaolaPullParser pars = new LaolaPullParser(url, "UTF-8");
        LoginHandler handl = new LoginHandler();
        // Final copies let the anonymous listener use the credentials after parse has returned.
        final String n = email;
        final String p = passwort;
        pars.parseXmlFile(handl, new ILaolaParserListener() {

			public void documentParseFinished()
            {
				laden.dismiss();
				// message ends up holding the error message of the last LoginObject in the result.
				// With an empty result it stays empty, which does not equal noerror, so the error
				// dialog opens with no text.
				String message = "";
	            for (LoginObject curr : handl.getResult()) {
	            	message = curr.getError_message();
	            	phone_session = curr.getPhone_session();
	            	}
	            // Only the literal reply noerror counts as success.
	            if (!message.equals("noerror")){
		            Log.v("ausgabe","fehler");
		            AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
	 		        alertDialog.setMessage(message);
	
			        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			            public void onClick(DialogInterface dialog, int which) {
			        	Log.v("alert", "message");
			            }
	
			        });
	
	
			        alertDialog.show();
	            }
	            else{
		            Log.v("login user id",  Integer.toString(user_id));
		            Intent it = new Intent(LoginActivity.this,TeamauswahlActivity.class);
		            // The user_id extra is parse's parameter, the id from the login service, while
		            // the user_name extra is filled with the e-mail n.
		            it.putExtra("user_id", user_id);
		            it.putExtra("user_name", n);
		            it.putExtra("phone_session", phone_session);
		            
		            // Credentials are persisted or cleared only after the server accepted the
		            // login, so a rejected attempt leaves the stored values as they were.
		            if(autoanmeldenCheckBox.isChecked()){
		            	setLoginMemory(n, p);
		            }else{
		            	cleanLoginMemory();
		            }
		            
		            LoginActivity.this.startActivity(it);
	            }
            }
			public void documentNotFound()
            {
				laden.dismiss();
             Log.v("SPLASH","document not found");
             // A missing document is reported as no connection when ConnectionReceiver.connected
             // is false, and otherwise as a load failure.
             if(ConnectionReceiver.connected==false){
           	  alertbox("Keine Internetverbindung!");
             }else{
           	  alertbox("Daten konnten nicht geladen werden!");
             }
            }
			public void documentException()
            {
				laden.dismiss();
				Log.v("SPLASH","problem occured LoginActivity");
				alertbox("Daten konnten nicht geladen werden!");
            }
			
        });
    }
    
    /**
     * Writes name, password and the checked flag in one commit; onCreate reads that flag through
     * getLoginStatusMemory to decide whether to restore the fields.
     */
    private void setLoginMemory(String username, String passwort){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("username", username);
		editor.putString("passwort", passwort);
		editor.putBoolean("checked", true);
		editor.commit();
		}
    
    /**
     * Overwrites both values with empty strings and clears the flag, so the next onCreate does not
     * prefill the fields.
     */
    private void cleanLoginMemory(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("username", "");
		editor.putString("passwort", "");
		editor.putBoolean("checked", false);
		editor.commit();
		}
    
    private String getLoginNameMemory(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		// The default applies only when the key was never written. onCreate calls this only when
		// checked is true, and setLoginMemory writes that flag together with the name.
		String saved_name = settings.getString("username", "testlogin");
		return saved_name;
		}
    
    private String getLoginPwMemory(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		String saved_pw = settings.getString("passwort", "testpw");
		return saved_pw;
		}
    
    private boolean getLoginStatusMemory(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		boolean saved_status = settings.getBoolean("checked", false);
		return saved_status;
		}

	/**
	 * Opens the address in whichever app handles ACTION_VIEW, then dismisses laden.
	 */
	public void openUrl(String url) {
		Uri uri;
		uri = Uri.parse(url);
		intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		
		laden.dismiss();
	}
	
	/**
	 * Shows a non-cancelable message with a single OK button; its handler is empty, so the dialog
	 * closes only through the button's default dismissal.
	 */
	protected void alertbox(String mymessage)
	{
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 builder.setMessage(mymessage)
	    .setCancelable(false)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	 
	                          }
	              });
	 AlertDialog alert = builder.create();
	 alert.show();
	}
	
	/*
	 * Transform String into MD5 using java.security.MessageDigest
	 */
	public byte[] generatePassword(String clave){
        // If the MD5 lookup throws, the exception is only printed and this initial one-byte array
        // is returned.
        byte[] password = new byte[1];
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
          
            // getBytes uses the platform default charset, so non-ASCII characters are hashed in
            // that encoding.
            md5.update(clave.getBytes());
            password = md5.digest();
                         
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return password;
    }
	
	public static String toHex(byte[] bytes) {
	    BigInteger bi = new BigInteger(1, bytes);
	    // Signum 1 makes BigInteger read the bytes as unsigned, and a width of twice the byte
	    // count keeps leading zeros. For a 16-byte digest the format is %032x, so a digest
	    // starting with byte 0x0a prints 0a, not a.
	    return String.format("%0" + (bytes.length << 1) + "x", bi);
	}
}
