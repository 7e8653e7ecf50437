package at.solmebex;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnLoginListener;

/** Records the callbacks that listeners get, as "name[args]", and waits for them on the main looper. */
public class Calls implements InvocationHandler {

	private final List<String> calls = new ArrayList<String>();

	/** A listener of this type that records its calls here. */
	public <T> T of(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "Calls";
		}
		calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
		return null;
	}

	/** The next recorded callback, once one came; null if none came. */
	public String next() throws Exception {
		waitFor(() -> !calls.isEmpty());
		return calls.isEmpty() ? null : calls.remove(0);
	}

	/** Runs the main looper until the condition holds, as background requests come back. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 800 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in at the sign-in stand-in as its account. */
	public static void logIn(Context ctx) throws Exception {
		Calls calls = new Calls();
		L1ClubApiProvider.login(ctx, "manager@example.org", "geheim123", calls.of(L1ClubOnLoginListener.class));
		Assert.assertTrue(calls.next().startsWith("onSuccessfulLogin"));
	}

	/** The message of the alert that shows (progress dialogs aside), which is then closed; null if none shows. */
	public static String alertText() throws Exception {
		Callable<AlertDialog> alert = () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				|| !(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing() ? null
						: (AlertDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> alert.call() != null);
		AlertDialog dialog = alert.call();
		if (dialog == null) {
			return null;
		}
		dialog.dismiss();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** A support FragmentActivity showing the fragment. */
	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** Robolectric's AccountManager, taking user data with empty values as Android does. */
	@Implements(AccountManager.class)
	public static class AccountManagerShadow extends ShadowAccountManager {
		@Implementation
		@Override
		protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
			Bundle set = new Bundle();
			for (String key : userdata.keySet()) {
				if (userdata.getString(key) != null) {
					set.putString(key, userdata.getString(key));
				}
			}
			return super.addAccountExplicitly(account, password, set);
		}
	}
}
