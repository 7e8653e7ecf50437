/*
 * Base Android support fragment that wraps each subclass's view inside a loading layout, shows and
 * hides a fading progress overlay with an automatic timeout, and triggers a refresh on resume.
 * onAttach takes the shared data worker from the application. onCreateView inflates the loading
 * layout, hides the overlay and hands the inner content group to onCreateLaolaView. onResume then
 * calls refresh on Refreshable subclasses on the first qualifying resume, or on every resume if
 * refreshOnResume returns true, but only while the fragment is attached and has a worker.
 */
package at.cyvovio.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.common.R;
import at.cyvovio.data.dataio.contentretriever.LaolaDataWorker;
import at.cyvovio.settings.LaolaDataSettings;

/**
 * Generic super class for all Fragments.
 */
public abstract class LaolaFragment extends Fragment
{
	

	/*
	 * MEMBER VARIABLES
	 */
	private ViewGroup container = null;
	/**
	 * content receives the subclass view and loading is the progress overlay; both are looked up
	 * by id inside the inflated loading layout.
	 */
	private ViewGroup content = null;
	private ViewGroup loading = null;
	/**
	 * Holds the auto-hide runnable posted by the last showProgress, so a later call can remove it
	 * before posting a new one.
	 */
	private Runnable loadingTimeout = null;
	
	/**
	 * Stays false until an onResume passes the attached and worker checks; onCreate resets it, so
	 * a recreated fragment refreshes again.
	 */
	protected boolean init = false;
	private boolean attached = false;
	protected boolean paused = false;
	protected LaolaDataWorker connector = null;
	
	@Override
	public void onAttach(Activity inActivity)
	{
		
		super.onAttach(inActivity);
		
		attached = true;
		// The worker is fetched only once, so a reattached fragment keeps its earlier worker; the
		// cast requires the application to be a LaolaApplication.
		if(connector == null){
			
			connector = ((LaolaApplication)inActivity.getApplication()).getLaolaDataWorker();
		}
	}
	
	@Override
	public void onCreate(Bundle inSavedInstanceState)
	{
		super.onCreate(inSavedInstanceState);
		init = false;
	}
	
	/**
	 * Final, so subclasses supply their view through onCreateLaolaView and getLoadingLayout; the
	 * layout must contain the laola_frag_content and loading ids, or findViewById returns null and
	 * the calls below throw.
	 */
	@Override
	public final View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState)
	{
		/*
		 * only the loading layout is inflated here, the LaolaView is inflated into its content container
		 * by the custom implementation of the abstract method onCreateLaolaView
		 */
		container = (ViewGroup) inInflater.inflate(getLoadingLayout(), inContainer, false);
		content = (ViewGroup) container.findViewById(R.id.laola_frag_content);
		loading = (ViewGroup) container.findViewById(R.id.loading);
		// Starting as GONE also lets the first showProgress pass its visibility check.
		loading.setVisibility(View.GONE);
		onCreateLaolaView(inInflater, content, inSavedInstanceState);
		
		return container;

	}
	
	public ViewGroup getContainer() {
		return container;
	}
	
	public void setContainer(ViewGroup container) {
		this.container = container;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		attached = false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		paused = false;
		// Example: with refreshOnResume false, the first resume after onCreate refreshes and sets
		// init to true, and later resumes skip the refresh; if the fragment is detached or has no
		// worker, init stays false and the next resume tries again.
		if((init == false || refreshOnResume() )&& attached && connector != null){
			if(refreshOnResume() || init == false){
				
				if(this instanceof Refreshable){
					
					((Refreshable)this).refresh();
				}
			}

			init = true;
		}
		
	
	}
	
	protected ViewGroup getLoading(){
		return loading;
	}
	
	public ViewGroup getContent() {
		return content;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
	}
	
	public void showProgress()
	{
		
		// Only a non-visible overlay is shown, so repeated calls while it is visible neither
		// restart the fade nor extend the timeout.
		if(loading != null && loading.getVisibility() != View.VISIBLE)
		{
	
			loading.setVisibility(View.VISIBLE);
			
			loading.setAnimation(AnimationUtils.loadAnimation(loading.getContext().getApplicationContext(), R.anim.fade_in));
			
			//set runnable to hide progress after the loading timeout
			loading.removeCallbacks(loadingTimeout);
			loadingTimeout = new Runnable()
			{
				
				@Override
				public void run()
				{
					hideProgress();
					
				}
			};
			// After LOADING_TIMEOUT milliseconds the overlay hides itself, even if no caller ever
			// calls hideProgress.
			loading.postDelayed(loadingTimeout, LaolaDataSettings.LOADING_TIMEOUT);
			
		}
		
	}
	
	public void hideProgress()
	{
		
		//only hide if not already hidden
		if(loading != null && loading.getVisibility() != View.INVISIBLE && loading.getVisibility() != View.GONE)
		{
			
			Animation anim = AnimationUtils.loadAnimation(loading.getContext().getApplicationContext(), R.anim.fade_out);
			
			// Keeps the faded-out state after the animation ends, until visibility is set to GONE.
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation inAnimation)
				{
					
					
				}

				@Override
				public void onAnimationRepeat(Animation inAnimation)
				{
					
				}

				@Override
				public void onAnimationEnd(Animation inAnimation)
				{
					loading.setVisibility(View.GONE);
					
				}
				
			});
			
			loading.startAnimation(anim);
			
			
			// Sets GONE once the animation's duration has passed, even if onAnimationEnd has not
			// fired by then.
			loading.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					if( loading.getVisibility() != View.GONE){
						loading.setVisibility(View.GONE);						
					}
					
				}
			}, anim.getDuration());
			
		}
		
	}
	
	/**
	 * This callback is called to load the view which holds the LaolaView. The layout is inflated by
	 * the Laolafragment.
	 * in case of a custom loading layout this method must be overridden and return the matching layout id.
	 */
	public int getLoadingLayout(){
		// Any replacement layout returned by an override must contain the same two ids.
		return R.layout.test_loading_overview;
	}
	
	public abstract boolean isShowingProgressDialog();
	
	 public abstract void doDataProcessing();
	 
	 public abstract void onCreateLaolaView(LayoutInflater inflater, ViewGroup content, Bundle savedInstanceState);

	public boolean onKeyPressed(KeyEvent evt){
		return false;
	}
	
	public enum Orientation{
		LANDSCAPE, PORTRAIT
	}
	
	public static final Orientation getOrientation(Context c){
		// Any orientation other than landscape, including an undefined one, maps to PORTRAIT.
		return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}
	
	/**
	 * Returning true makes every qualifying onResume call refresh, not only the first.
	 */
	public boolean refreshOnResume(){
		return false;
	}
	
	/**
	 * Only fragments that implement this are refreshed by onResume; for the others, onResume just
	 * sets init.
	 */
	public interface Refreshable{
		public void refresh();
		
	}
}
