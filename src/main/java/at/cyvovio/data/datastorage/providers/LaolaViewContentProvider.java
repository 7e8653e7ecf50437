package at.cyvovio.data.datastorage.providers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;

/**
 * 
 * 	The view content provider is a central place to hold additional View data like Animations
 * 
 *
 */
public class LaolaViewContentProvider {

	private HashMap<Integer,Animation> animations = new HashMap<Integer, Animation>();
	
	private Context ctx;
	
	public LaolaViewContentProvider(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Each animation resource id is loaded once, and every caller then gets the same Animation
	 * instance, so any state set on it is shared.
	 */
	public Animation getAnimation(int id){
		
		Animation anim;
		
		if(animations.containsKey(id)){
			anim = animations.get(id);
		}else{
			anim = AnimationUtils.loadAnimation(ctx, id);
			animations.put(id, anim);
		}
		
		return anim;
		
	}
	
}
