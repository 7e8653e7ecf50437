/*
 * Shows a member's account screen. onCreateView inflates the layout and, only when arguments are
 * present, wires two buttons to optional host listeners, picks premium or classic text, containers
 * and artwork from the "u_premium" flag, and then requests subscriptions. The request's callback
 * inflates one info row per returned subscription and appends it to the premium container. The
 * context stored in onAttach is shared by the request and the callback, and rows are drawn only
 * while it is non-null. A waiting-room redirect from the request is passed on to a third optional
 * listener.
 */
package at.solmebex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.util.LaolaDateParser;
import at.solmebex.R;
import at.solmebex.api.L1ClubApiProvider;
import at.solmebex.api.callbacks.L1ClubOnGetSubscriptionsListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostRedirectedToWaitingroomListener;

import java.util.Locale;

/**
 * a Fragment displaying the user's membership type and subscription details, with buttons to purchase or restore premium
 *
 */
public class L1ClubPremiumFragment extends Fragment  {
	/**
	 * the host sets this through setOnPurchasePressedListener; while it is null the purchase
	 * button does nothing.
	 */
	public interface OnPurchasePressedListener {
		/**
		 * calls when purchase-button is pressed
		 */
		public void onPurchasePressed();
	}
	public interface OnRestorePremiumPressedListener {
		/**
		 * calls when restore-button is pressed
		 */
		public void onRestorePremiumPressed();
	}

	private OnPurchasePressedListener purPressedList;
	private OnRestorePremiumPressedListener restorePressedList;
	
	/**
	 * root view built and returned by onCreateView; every widget lookup in this fragment goes
	 * through it.
	 */
	private View mContent = null;
	private Context context;
	private TextView mUserNameBig = null;
	private TextView mValidUntil = null;
	private TextView mMemberType = null;
	private TextView mPlattform = null;
	/**
	 * receives one inflated row per subscription; it is looked up only when arguments exist,
	 * before the request is made.
	 */
	private ViewGroup premiumcontainer=null;
	private Button purchase_club=null;
	private Button restore_premium=null;
	/**
	 * target for waiting-room redirects from the subscription request; a redirect is dropped while
	 * it is null.
	 */
	private L1ClubOnPostRedirectedToWaitingroomListener pWaitingroomListener;
	private ImageView mImageMemberType;
	
	public void setOnPurchasePressedListener(OnPurchasePressedListener list){
		purPressedList=list;
	}
	public void setOnRestorePressedListener(OnRestorePremiumPressedListener list){
		restorePressedList=list;
	}
	public void setOnPostWaitingroomListener(L1ClubOnPostRedirectedToWaitingroomListener list){
		pWaitingroomListener=list;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mContent = inflater.inflate(R.layout.fragment_premium, container, false);
		Bundle args=getArguments();
		// without arguments the bare layout is returned, with no button handlers, no texts and no
		// subscription request.
		if(args!=null){
			purchase_club= (Button) mContent.findViewById(R.id.btn_yes_to_premium);
			purchase_club.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(purPressedList!=null)
						purPressedList.onPurchasePressed();
				}
			});
			restore_premium = (Button) mContent.findViewById(R.id.btn_restore_premium);
			restore_premium.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(restorePressedList!=null)
						restorePressedList.onRestorePremiumPressed();
				}
			});
			
			mUserNameBig = (TextView) mContent.findViewById(R.id.tv_username_big);
			mValidUntil = (TextView) mContent.findViewById(R.id.tv_validuntil);
			mMemberType = (TextView) mContent.findViewById(R.id.tv_membertype);
			mPlattform = (TextView) mContent.findViewById(R.id.tv_plattform);
			premiumcontainer=(ViewGroup) mContent.findViewById(R.id.premium_container);
			mImageMemberType=(ImageView) mContent.findViewById(R.id.img_membertype);
			
			// a missing "u_premium" key reads as false, so the classic variant is shown.
			if(args.getBoolean("u_premium")){
				mMemberType.setText(R.string.member_premium);
				mContent.findViewById(R.id.buyPremium_container).setVisibility(View.GONE);
				mContent.findViewById(R.id.premium_container).setVisibility(View.VISIBLE);
				// the isTablet resource selects the rect artwork on tablets and the sqr artwork
				// otherwise.
				if(getResources().getBoolean(R.bool.isTablet))
					mImageMemberType.setImageResource(R.drawable.premium_rect);
				else
					mImageMemberType.setImageResource(R.drawable.premium_sqr);
			}
			else{
				mMemberType.setText(R.string.member_classic);
				mContent.findViewById(R.id.buyPremium_container).setVisibility(View.VISIBLE);
				mContent.findViewById(R.id.premium_container).setVisibility(View.GONE);
				if(getResources().getBoolean(R.bool.isTablet))
					mImageMemberType.setImageResource(R.drawable.classic_rect);
				else
					mImageMemberType.setImageResource(R.drawable.classic_sqr);
			}
			
			mUserNameBig.setText(args.getString("u_name"));
			// called last, so premiumcontainer is already looked up before the callback can add
			// rows to it.
			getandDisplaySubscriptionData();
		}
		return mContent;
	}
	
	  
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// the activity is kept as the context used for the request and for inflating rows in the
		// callback.
		this.context = activity;
	}
	
	/**
	 * hands getSubscriptions a listener; results, errors and redirects all come back through it.
	 */
	private void getandDisplaySubscriptionData(){
		L1ClubApiProvider.getSubscriptions(context, new L1ClubOnGetSubscriptionsListener() {
			@Override
			public void onSubscriptionDetailsReceived(String[] uniqueid, String[] transaction,
					String[] premium, Boolean[] voucher, String[] expiration, String[] amount, String[] beginning,
					String[] paytype) {
				if(context!=null){
					LayoutInflater infl=LayoutInflater.from(context);
					
					// the arrays are read in parallel by index i, bounded by uniqueid, so every
					// other array must be at least as long.
					for(int i=0;i<uniqueid.length;i++){
						// inflated without a parent; addView later gives the row the container's
						// default layout params.
						View v= infl.inflate(R.layout.include_clubinfo, null);
						// these locals shadow the same-named fields, so each row's own widgets are
						// filled and the fields keep pointing at the page's views.
						final TextView mPlattform = (TextView) v.findViewById(R.id.tv_plattform);
						final TextView mValidUntil = (TextView) v.findViewById(R.id.tv_validuntil);
						final TextView mActivatedSince = (TextView) v.findViewById(R.id.tv_activated_since);
						final TextView mAmount = (TextView) v.findViewById(R.id.tv_costs);
					
						// a value in yyyy-MM-dd form is read with the UK locale and rewritten as
						// dd.MM.yyyy using the device locale.
						String dateBeginning=LaolaDateParser.getInstance().parseDate(beginning[i], "yyyy-MM-dd", "dd.MM.yyyy", Locale.UK,getResources().getConfiguration().locale);
						String dateExpiration=LaolaDateParser.getInstance().parseDate(expiration[i], "yyyy-MM-dd", "dd.MM.yyyy", Locale.UK,getResources().getConfiguration().locale);
						mActivatedSince.setText(dateBeginning);
						// an amount of "4.99" is shown as "€4.99/" followed by the localized month
						// string.
						mAmount.setText("€"+amount[i]+"/"+getResources().getString(R.string.month));
						mPlattform.setText(transaction[i]);
						mValidUntil.setText(dateExpiration);
						// rows accumulate; each callback appends and nothing clears earlier rows.
						premiumcontainer.addView(v);
					}
						
				}
			}
			
			@Override
			public void onError(String[] errorMessage) {
				
			}
			@Override
			public void onRedirectedToWaitingroom(String webUrl) {
				if(pWaitingroomListener!=null)
					pWaitingroomListener.onOpenWaitingroom(webUrl);
			}
		});
		
		
		
	}
}
