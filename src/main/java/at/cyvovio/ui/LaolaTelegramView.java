/*
 * Draws a vertical match timeline with one row of lineheight pixels per minute, minute labels on
 * both sides, period marker lines and team action icons. setActions turns RawAction objects into
 * ActionIcons, storing a Y pixel derived from the minute and a placeholder X of -1 for home or -2
 * for guest. drawCanvas draws the grid first, then replaces each placeholder with a pixel position
 * before drawing the icon. onTouchEvent hit-tests the icon rectangles to show their message. Sizes
 * are density-scaled in init, and type plus hasOt decide how many minutes are drawn, while
 * onMeasure sizes by hasOt alone.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import at.cyvovio.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Vertical match timeline that draws one line per minute and places action icons for the home and guest team.
 */
public class LaolaTelegramView extends LaolaView {
	
	// whether the match has overtime (longer timeline)
	private boolean hasOt = false;
	
	// space one minute takes up on Y (screen estate)
	private float lineheight;
	// stroke thickness of the top line
	private float lineThickness; 
	// minimum space between text and line start (horizontal)
	private float text_margin;
	// the font size of the minute indication text 
	private float text_size;
	// margin on left and right side
	private float line_margin;
	// width of the short minute tick in the middle
	private float middle_line_width;
	// dimension of icons on X and Y coordinates 
	private float icon_dimension;
	//the telegram type (soccer,ice hockey ..)
	private TelegramType type=TelegramType.TYPE_SOCCER;
	
	// data actions
	private ArrayList<ActionIcon> actionIcons = null;
	/**
	 * Caches one Drawable per resource id and is kept across setActions calls, so repeated icons
	 * load each resource once.
	 */
	private Hashtable<Integer,Drawable> drawables = null;

	
	
	public void setActions(ArrayList<RawAction> actions)
	{
		if(actionIcons != null) {
			actionIcons.clear();
		}
		else {
			actionIcons = new ArrayList<ActionIcon>();
		}
		
		if(drawables == null) {
			drawables = new Hashtable<Integer,Drawable>();
		}
		
		
		for(RawAction action: actions) {
			// get the correct X position depending on which team this achieved for
			int posX;
			// -1 and -2 are placeholders, not pixels; drawCanvas turns them into real X positions.
			if(action.getIsHome())
				posX = -1;
			else
				posX = -2;
			// get correct Y position depending on the minute it happened at
			int minute = action.getMinute();
			// Only soccer minutes are capped, at 90, or at 120 with overtime, so a minute-93
			// action sits on the 90 row; ice hockey minutes are used as given.
			if(type == TelegramType.TYPE_SOCCER) {
				if(hasOt && minute > 120)
					minute = 120;
				else if(!hasOt && minute > 90)
					minute = 90;
			}

			// With scale 2 the line height is 60, so minute 45 gives posY 2700, the top of that
			// minute's row.
			int posY = (int)(minute * getLineheight());
			
			// the message that should be shown if one touches the icon
			String message = action.getMessage();
			
			int resId = action.getResId();
			// Actions with resId -1 get no icon and are dropped.
			if(resId != -1) {
				if(!drawables.containsKey(resId)) {
					drawables.put(resId, getResources().getDrawable(resId));
				}
				Drawable drawable = drawables.get(resId);
								
				Log.d("TELEGRAMVIEW","x: " + posX + ", y: " + posY+ ", message: " + message);
				ActionIcon icon = new ActionIcon(posX, posY, (int)icon_dimension, drawable, message);
				actionIcons.add(icon);
			}
		}
		// Turning the drawing cache off makes the next draw show the new icons.
		setDrawingCacheEnabled(false);
		invalidate();
	}
	
	@Override
	protected void drawCanvas(Canvas canvas, DrawDimensions dimensions) {
		getPaint().setColor(Color.RED);
		getPaint().setStrokeWidth(getLineThickness());
		getPaint().setTextSize(getText_size());
		// The width of "120", the widest label, reserves room on both sides, so full-width lines
		// start and end inside the labels.
		float textsize = getPaint().measureText("120");
		
		// Row i spans i × lineheight to (i+1) × lineheight; its line and labels sit at its centre,
		// i × lineheight + lineheight/2.
		float lineheight_half = getLineheight()/2;
		
		canvas.drawLine(getText_margin()*2 + textsize,lineheight_half,
				dimensions.right - (getText_margin()*2+textsize),lineheight_half, getPaint());
		
		int minutes;
		// Soccer shows 90 or 120 minutes and any other type 60 or 65, while onMeasure always
		// reserves 91 or 121 rows.
		if(type.equals(TelegramType.TYPE_SOCCER)) {
			if(!isHasOt())
				minutes = 90;
			else
				minutes = 120;
		} else {
			if(!isHasOt())
				minutes = 60;
			else 
				minutes = 65;
		}
		
		getPaint().setColor(Color.WHITE);
		
		float currentLineheight=0;
		getPaint().setColor(Color.WHITE);
		getPaint().setTextAlign(Paint.Align.LEFT);
		float text_bottom = getPaint().descent(); 
		canvas.drawText("0", getText_margin(), currentLineheight+lineheight_half+text_bottom,getPaint());
		
		getPaint().setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("0", dimensions.right-getText_margin(), currentLineheight+lineheight_half+text_bottom,getPaint());
		
		getPaint().setColor(Color.WHITE);
		getPaint().setStrokeWidth((float)2);
		// Runs from the centre of row 0 to the centre of the last row: (minutes+1) × lineheight −
		// lineheight/2.
		canvas.drawLine(dimensions.width_half,lineheight_half, dimensions.width_half,(minutes+1)*getLineheight()-lineheight_half, getPaint());
		// A fresh Paint means the loop below draws with default text size and stroke width, not
		// the values set above.
		setPaint(new Paint());
		
		for(int i=1;i<=minutes;i++) {
			float loopLineheight = i*getLineheight();
			if( i % 5==0)  {
				getPaint().setColor(Color.WHITE);
				getPaint().setTextAlign(Paint.Align.LEFT);
				float loopTextBottom = getPaint().descent(); 
				canvas.drawText(""+i, getText_margin(), loopLineheight+lineheight_half+loopTextBottom,getPaint());
				getPaint().setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(""+i, dimensions.right-getText_margin(), loopLineheight+lineheight_half+loopTextBottom,getPaint());
			}
			// The checks run in order, so a period boundary such as soccer minute 45 or 90 gets
			// the red dashed line rather than the gray one its multiple of 15 would give.
			if((type.equals(TelegramType.TYPE_SOCCER) &&( i == 45 || i == 90 || i == 105 || i == 120)) || 
					(type.equals(TelegramType.TYPE_ICEHOCKEY)	 &&( i == 20 || i == 40 || i == 60 || i == 65))) {
				getPaint().setColor(Color.RED);
				getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
				// Dashes alternate 50 pixels drawn and 50 skipped; the effect is cleared right
				// after so later lines stay solid.
				getPaint().setPathEffect(new DashPathEffect(new float[] { 50, 50 }, 0));
				canvas.drawLine(getText_margin()*2 + textsize,loopLineheight+lineheight_half,
						dimensions.right - (getText_margin()*2+textsize),loopLineheight+lineheight_half, getPaint());
				getPaint().setColor(Color.WHITE);
				getPaint().setPathEffect(null);
			}
			else if((type.equals(TelegramType.TYPE_SOCCER) &&  i %15 != 0) || 
					(type.equals(TelegramType.TYPE_ICEHOCKEY) && i %5 != 0)) {
				// Ordinary minutes, e.g. soccer 31 or hockey 12, get only a short tick of
				// middle_line_width around the centre.
				getPaint().setColor(Color.WHITE);
				canvas.drawLine(dimensions.width_half-getMiddle_line_width()/2,loopLineheight+lineheight_half,
						dimensions.width_half+getMiddle_line_width()/2,loopLineheight+lineheight_half, getPaint());
		
			}
			else if((type.equals(TelegramType.TYPE_SOCCER) &&  i % 15==0)|| 
					(type.equals(TelegramType.TYPE_ICEHOCKEY) && i % 5==0)) { 
				// The remaining soccer multiples of 15 (15, 30, 60, 75) and hockey multiples of 5
				// that are not period boundaries get a full gray line.
				getPaint().setColor(Color.GRAY);
				canvas.drawLine(getText_margin()*2 + textsize,loopLineheight+lineheight_half,
						dimensions.right - (getText_margin()*2+textsize),loopLineheight+lineheight_half, getPaint());
				getPaint().setPathEffect(null);
			}
			
			
		}
		
				
		int prevX = 0;
		// MIN_VALUE means the first icon never counts as sharing a row with a previous one.
		int prevY = Integer.MIN_VALUE;
		boolean wasHome = true;
		if(actionIcons != null) {
			for(ActionIcon icon: actionIcons) {
				// calculate the icon position
				int homePos = (int)dimensions.right/2 - (icon.getSize()*2) - 20;
				int guestPos = (int)dimensions.right/2 + icon.getSize() + 20;
				
				// Only placeholders are resolved; after the first draw posX holds pixels, so later
				// draws keep those positions and skip the stacking below.
				if(icon.getPosX() == -1) {
					// A home icon on the same row as the icon just before it, if that one was also
					// home, moves one size plus 10 pixels further left, e.g. 152 − 34 − 10 = 108.
					// Only directly consecutive icons stack, so list order matters.
					if(icon.getPosY() == prevY && wasHome) {
						icon.setPosX(prevX - icon.getSize() - 10);
					} else
						icon.setPosX(homePos);
					
					prevX = icon.getPosX();
					prevY = icon.getPosY();
					wasHome = true;
				} else if(icon.getPosX() == -2) {
					if(icon.getPosY() == prevY && !wasHome) {
						// Guest icons stack rightwards instead: 294 + 34 + 10 = 338.
						icon.setPosX(icon.getSize() + prevX + 10);
					} else
						icon.setPosX(guestPos);
					
					prevX = icon.getPosX();
					prevY = icon.getPosY();
					wasHome = false;
				}
				
				// draw the icon
				if(icon.getDrawable() != null) {
					Drawable d = icon.getDrawable();
					// The drawable is used as a BitmapDrawable and scaled to a size × size square;
					// a new scaled copy is created on every draw.
					Bitmap bmp = ((BitmapDrawable)d).getBitmap();
					
					float scaleX = (float)icon.getSize() / (float)bmp.getWidth();
					float scaleY = (float)icon.getSize() / (float)bmp.getHeight();
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.postScale(scaleX, scaleY);
					
					Bitmap scaledBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), scaleMatrix, false);
									
					getPaint().setColor(Color.WHITE);

					// posY is the top of the minute row, so the icon hangs from that row's top
					// edge.
					canvas.drawBitmap(scaledBmp, icon.getPosX(), icon.getPosY(), getPaint());
				}
 
			}
		}
	}
	
	@Override
	protected void init(Context inContext, AttributeSet inAttrs) {
		setDrawDebug(false);
		// Sizes are set and scaled here: init runs from the LaolaView constructor, before field
		// initialisers, so the fields carry none. The setters for line height, thickness, text
		// margin and icon dimension also scale their argument. The setters for line_margin, text_size and
		// middle_line_width store raw values.
		lineheight = 30 * scale; 
		lineThickness = 1 * scale;
		text_margin = 5 * scale;
		text_size = 14 * scale;
		line_margin = 40 * scale;
		middle_line_width = 30 * scale;
		icon_dimension = 17 * scale;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
		
		// height covers all minutes plus the minute 0 line
		float min_minutes;
		if(!hasOt)
			min_minutes = 90+1;
		else
			min_minutes = 120+1;
		// With lineheight 60: 91 × 60 = 5460 pixels without overtime, 121 × 60 = 7260 with it.
		int height = (int)(min_minutes * lineheight);
		
		setMeasuredDimension(widthSize, height);
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get touchpoint
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		if(actionIcons != null) {
			for(ActionIcon icon: actionIcons) {
				Rect rect = icon.getRectangle();
				
				// The first icon whose rectangle contains the touch wins; the event is passed to
				// the superclass in every case.
				if(rect.contains(x, y)) {
					if(icon.getMessage() != null) {
						Toast t = Toast.makeText(getContext(),icon.getMessage(), Toast.LENGTH_SHORT);
						t.show();
					}
					break;
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	public boolean isHasOt() {
		return hasOt;
	}

	/**
	 * Read by the next setActions, drawCanvas and onMeasure; this setter requests neither a redraw
	 * nor a layout.
	 */
	public void setHasOt(boolean hasOt) {
		this.hasOt = hasOt;
	}

	public float getLineheight() {
		return lineheight;
	}

	public void setLineheight(float lineheight) {
		this.lineheight = lineheight*scale;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness*scale;
	}

	public float getText_margin() {
		return text_margin;
	}

	public void setText_margin(float text_margin) {
		this.text_margin = text_margin*scale;
	}

	public float getIcon_dimension() {
		return icon_dimension;
	}

	public void setIcon_dimension(float icon_dimension) {
		this.icon_dimension = icon_dimension*scale;
	}

	public float getLine_margin() {
		return line_margin;
	}

	public void setLine_margin(float line_margin) {
		this.line_margin = line_margin;
	}

	public float getText_size() {
		return text_size;
	}

	public void setText_size(float text_size) {
		this.text_size = text_size;
	}

	public float getMiddle_line_width() {
		return middle_line_width;
	}

	public void setMiddle_line_width(float middle_line_width) {
		this.middle_line_width = middle_line_width;
	}

	//constructor
	public LaolaTelegramView(Context context) {
		// Only this constructor creates the icon list and cache; with the XML constructors they
		// stay null until setActions, and drawCanvas and onTouchEvent check for that.
		super(context);
		actionIcons = new ArrayList<ActionIcon>();
		drawables = new Hashtable<Integer,Drawable>();
	}

	public LaolaTelegramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public LaolaTelegramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void setType(TelegramType type) {
		this.type = type;
	}
	
	public TelegramType getType() {
		return this.type;
	}
	
	public  enum TelegramType {
		TYPE_SOCCER,
		TYPE_ICEHOCKEY
	}
	
	/**
	 * an action that needs to be drawn into the diagram 
	 *
	 */
	public class RawAction {
		private int minute;
		private boolean home;
		private int resId;
		private String message;
		
		/**
		 * resId -1 marks an action without an icon, which setActions drops.
		 */
		public RawAction(int minute, boolean home, int resId, String message) {
			this.minute = minute;
			this.home = home;
			this.resId = resId;
			this.message = message;
		}
		
		public int getMinute() {
			return minute;
		}
		
		public boolean getIsHome() {
			return home;
		}
		
		public int getResId() {
			return resId;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * Data object describing one action
	 * 
	 *
	 */
	private class ActionIcon {
		private int posX;
		private int posY;
		private int size;
		private Drawable drawable;
		private String message;
		
		public ActionIcon(int posX, int posY, int size, Drawable drawable, String message) {
			this.posX = posX;
			this.posY = posY;
			
			// The size comes in pixels: icon_dimension is already scaled by the density.
			this.size = size;
			this.drawable = drawable;
			
			// Empty messages become null, so touching the icon shows no toast.
			if(message == null || message.equals(""))
				this.message = null;
			else
				this.message = message;
		}
		
		public int getPosX() {
			return posX;
		}
		
		public void setPosX(int posX) {
			this.posX =posX;
		}
		
		public int getPosY() {
			return posY;
		}
		
		public void setPosY(int posY) {
			this.posY = posY;
		}
		
		public int getSize() {
			return size;
		}
		
		public Rect getRectangle() {
			return new Rect(posX, posY, posX + size, posY + size);
		}
		
		public Drawable getDrawable() {
			return drawable;
		}
		
		public String getMessage() {
			return message;
		}
	}
}
