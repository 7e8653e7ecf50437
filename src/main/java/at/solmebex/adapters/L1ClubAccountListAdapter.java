/*
 * Shows the device's club accounts in a list view, one row per account. setContent refills the
 * backing list from AccountManager and triggers a redraw. getCount, getItem and getView then read
 * that list, and getView asks the account provider for each row's user name.
 */
package at.solmebex.adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solmebex.R;
import at.solmebex.accounts.L1ClubAccountProvider;

import java.util.ArrayList;

/**
 * Lists the device accounts of type "at.cyvovio.CYVOVIO.account". The list stays empty until
 * setContent is called.
 */
public class L1ClubAccountListAdapter extends BaseAdapter{

	Context context = null;
	private L1ClubAccountProvider mAccountProvider;
	
	/**
	 * Row positions index straight into this list, which setContent clears and refills.
	 */
	ArrayList<Account> laolaAccounts = new ArrayList<Account>();

	public L1ClubAccountListAdapter(Context context, L1ClubAccountProvider accProv){
		super();
		this.context = context;
		this.mAccountProvider = accProv;
	}
	
	public void setContent(){
		// Clearing first keeps a second setContent call from listing each account twice.
		this.laolaAccounts.clear();
		Account[] accounts = AccountManager.get(context).getAccountsByType("at.cyvovio.CYVOVIO.account");
		for (Account account : accounts) {
			if(account.type.equals("at.cyvovio.CYVOVIO.account")){
				laolaAccounts.add(account);
			}
		}
		// Tells attached views to re-read the count and rows after the refill.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return laolaAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return laolaAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setContent changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
              LayoutInflater vi = LayoutInflater.from(context);
              v = vi.inflate(R.layout.account_item, null);
		}
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView email = (TextView) v.findViewById(R.id.email);
		
        Account account = (Account) this.getItem(position);
        // The name row shows the user name kept in the account's user data, while the email row
        // shows the account name itself.
        String _name = mAccountProvider.getAccountUserData(account.name, L1ClubAccountProvider.USERDATA_EXTRAS.USER_NAME_KEY);
        name.setText(_name);
        email.setText(account.name);
        return v;
	}

}
