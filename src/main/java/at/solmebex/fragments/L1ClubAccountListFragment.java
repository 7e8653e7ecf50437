/*
 * Lists the device accounts of the club account type and logs in with a tapped account's stored
 * email and password through the inherited tryLogin. onCreateView requires the host to be an
 * L1ClubAccountAuthenticatorActivity. It also tells an optional listener whether any accounts
 * exist, then wires up the adapter and the click listeners. A long press records the row position
 * and then opens the context menu. The menu's delete item removes that account through the account
 * provider and reloads the list when removal reports back.
 */
package at.solmebex.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;

import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountAuthenticatorActivity;
import at.solmebex.accounts.L1ClubAccountProvider;
import at.solmebex.accounts.L1ClubAccountProvider.OnAccountRemovedListener;
import at.solmebex.adapters.L1ClubAccountListAdapter;
import at.solmebex.consts.L1ClubConsts;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnAccountsAvailableListener;
import at.solmebex.fragments.userinteractioncallbacks.L1ClubOnAddNewAccountPressedListener;

public class L1ClubAccountListFragment extends L1ClubLoginFragment {
	private ViewGroup mContent;
	private ListView mAccountList;
	private L1ClubAccountListAdapter mAccountAdapter = null;
	private Button mAddAccountButton;
	/**
	 * The listener objects are created once per fragment and reused each time the view is rebuilt.
	 */
	private AccountListFragmentAddAccountClickListener mAddAccountClickListener = new AccountListFragmentAddAccountClickListener();
	private AccountListFragmentItemClickListener mAccountListItemListener = new AccountListFragmentItemClickListener();
	private AccountListFragmentLongClickListener mAccountListLongClickListener = new AccountListFragmentLongClickListener();
	private L1ClubOnAddNewAccountPressedListener mOnAddNewAccountListener;
	private L1ClubOnAccountsAvailableListener mAreAccountsAvailableListener;
	
	/**
	 * Position of the last long-pressed row, which the context menu's delete item reads. It stays
	 * -1 until a row is long-pressed.
	 */
	private int mAccountSelected = -1;
	
	private final static int CONTEXT_MENU_DELETE_ID = 1;
	
	public void setOnAccountsAvailableListener(L1ClubOnAccountsAvailableListener list) {
		this.mAreAccountsAvailableListener = list;
	}
	
	public void setOnAddNewAccountListener(L1ClubOnAddNewAccountPressedListener list) {
		this.mOnAddNewAccountListener = list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The provider is set before the adapter below is built with it, and the inherited
		// onSuccessfulLogin also needs it.
		mAccountProvider = L1ClubAccountProvider.getInstance(getActivity());
		
		// The check runs before inflation, so a wrong host activity fails the first time the view
		// is created.
		if(!(getActivity() instanceof L1ClubAccountAuthenticatorActivity)) throw new IllegalArgumentException("Activity should be FragmentAccountAuthenticatorActivity!");
		
		// Inflate the layout for this fragment
		mContent = (ViewGroup) inflater.inflate(R.layout.fragment_accounts, container, false); 
		mAccountList = (ListView) mContent.findViewById(R.id.list_accounts);
		mAddAccountButton = (Button) mContent.findViewById(R.id.btn_add_account);
		mAddAccountButton.setOnClickListener(mAddAccountClickListener);
		
		// The account check runs only if a listener was set before onCreateView; a listener set
		// later gets no callback.
		if(mAreAccountsAvailableListener != null) {
			Account[] accounts = AccountManager.get(getActivity())
					.getAccountsByType(L1ClubConsts.L1CLUB_ACCOUNT_TYPE);
			
			if(accounts.length > 0) {
				mAreAccountsAvailableListener.onAccountsChecked(true);
			} else {
				mAreAccountsAvailableListener.onAccountsChecked(false);
			}
		}
		
		mAccountAdapter = new L1ClubAccountListAdapter(getActivity(), mAccountProvider);
		mAccountList.setAdapter(mAccountAdapter);
		// Fills the adapter after it is attached. onResume repeats this so that accounts changed
		// while the fragment was hidden show up.
		mAccountAdapter.setContent();
		mAccountList.setOnItemClickListener(mAccountListItemListener);
		mAccountList.setOnItemLongClickListener(mAccountListLongClickListener);
		// Registering the list is what makes a long press open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(mAccountList);
		return mContent;
	}
	
	@Override
	public void onResume() {
		mAccountAdapter.setContent();
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		menu.add(Menu.NONE, L1ClubAccountListFragment.CONTEXT_MENU_DELETE_ID, Menu.NONE, "delete");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
			
	
		switch(item.getItemId()) {
		case L1ClubAccountListFragment.CONTEXT_MENU_DELETE_ID:
			// The long-click listener sets mAccountSelected just before this menu opens, so it
			// indexes the row that was pressed.
			Account account = (Account)mAccountAdapter.getItem(mAccountSelected);
			// Removal reports back through the listener. The list is reloaded whatever success
			// says, so after a failed removal the account simply still appears.
			mAccountProvider.removeAccount(account.name, new OnAccountRemovedListener() {
				@Override
				public void onRemoved(boolean success) {
					mAccountAdapter.setContent();
				}
			});
			break;
		}
		
		return super.onContextItemSelected(item);
	}

	private class AccountListFragmentAddAccountClickListener implements
			OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a listener the button does nothing.
			if(mOnAddNewAccountListener != null) mOnAddNewAccountListener.onAddAccountPressed();
		}

	}

	private class AccountListFragmentItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Account account = (Account) mAccountAdapter.getItem(position);
			// The password comes from AccountManager and the email from the account name. tryLogin
			// does nothing if either one is null or empty.
			setPsw(AccountManager.get(getActivity()).getPassword(account));
			setEmail(account.name);
			tryLogin();
		}
	}
	
	private class AccountListFragmentLongClickListener implements
	OnItemLongClickListener {
			
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			mAccountSelected = position;
						
			// Returning false leaves the long press unconsumed, so the list goes on to show the
			// registered context menu.
			return false;
		}
	
	}
}
