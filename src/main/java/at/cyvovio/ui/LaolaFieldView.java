/*
 * Draws the players of two teams on a field, each as a dress bitmap or a small dot with its
 * number, and can move each player from a start point to its end point. setContent hands over both
 * FieldPlayer lists: static players have their normalized end coordinates turned into pixels at
 * once against the bounds last recorded by onDraw, or at the first onDraw if none are known yet.
 * startAnimation converts animated players the same way and gives each a TranslateAnimation.
 * onDraw records the clip bounds, draws every ready player and, while drawing is true, keeps
 * invalidating until _checkForAllAnimationsFinished finds every animated player done.
 */
package at.cyvovio.ui;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import at.cyvovio.util.Log;

import java.util.List;

/**
 * The individual entry view.
 * 
 * It handles more or less the whole logic of the animation.
 */
public class LaolaFieldView extends View {


    /**
     * prepareCoordinates rewrites endx and endy in place, from normalized values into pixels, so a
     * player must be prepared only once; startAnimation checks the prepared flag for this reason.
     */
    public static final class FieldPlayer {
        /**
         * Animated player: it only becomes ready, and so only gets drawn, after initAnimation,
         * which startAnimation calls.
         */
        public FieldPlayer(int number, float endx, float endy, float startx, float starty, Team team, PositionType type) {
            super();
            this.number = number;
            this.endx = endx;
            this.endy = endy;
            this.startx = startx;
            this.starty = starty;
            this.team = team;
            this.type = type;
            animated = true;
        }

        /**
         * Static player: the start point stays 0 and the player becomes ready as soon as
         * prepareCoordinates runs; startAnimation throws NotAnimatedException for it.
         */
        public FieldPlayer(int number, float endx, float endy, Team team, PositionType type) {
            super();
            this.number = number;
            this.endx = endx;
            this.endy = endy;
            this.team = team;
            this.type = type;
            animated = false;
        }

        int number;
        float endx;
        float endy;
        float startx = 0;
        float starty = 0;
        private Team team;
        private PositionType type;
        private TranslateAnimation animation = null;
        protected boolean animated = false;
        protected boolean prepared = false;
        protected boolean ready = false; //finally initialized
        protected boolean isAnimationFinished = false;

        /**
         * Adjust the coordinates to fit onto the canvas.
         */
        public void prepareCoordinates(Rect bounds, Orientation orientation) {
            // The start point only has the bounds origin subtracted, while the end point is scaled
            // from normalized values below.
            startx -= bounds.left;
            starty -= bounds.top;
            float x_offset_factor = 0.2f;

            // TRACKING maps a value from -1 to 1 onto the whole axis around the centre. For
            // example, with right=400, endx=0.5 gives 0.5*200+200=300 and endx=-1 gives 0. In
            // vertical orientation the axes are swapped first.
            if (this.type == PositionType.TRACKING) {
                if (orientation == Orientation.VERTICAL) {
                    float saveEndx = endx;
                    endx = endy;
                    endy = saveEndx;
                }
                if (endx >= 0) {
                    endx = endx * bounds.right / 2 + bounds.right / 2f;
                }
                else {
                    endx = endx * bounds.right / 2 + bounds.right / 2f;
                }
                endy = endy * bounds.bottom / 2 + bounds.bottom / 2f;
            }
            else {
                // ABSOLUTE in horizontal orientation swaps the axes, so the input's y runs along
                // the field width. Home is mapped from 10% of the width: with right=400, e=0 gives
                // 40 and e=1 gives 240. Guest is mirrored: e=0 gives 360 and e=1 gives 160. endy =
                // bottom*(1-endy) flips the axis so that 0 lies at the bottom.
                if (orientation == Orientation.HORIZONTAL) {
                    float saveEndx = endx;
                    endx = endy;
                    endy = saveEndx;
                    if (this.team == Team.HOME) {
                        endx = endx * bounds.right / 2 + bounds.right / 2f * x_offset_factor;
                        endy = bounds.bottom * (1 - endy);
                    }
                    else {
                        endx = bounds.right - bounds.right / 2f * x_offset_factor - endx * bounds.right / 2;
                        endy = bounds.bottom * (1 - endy);
                    }
                }
                else {
                    // Vertical ABSOLUTE applies the same per-team half mapping along the height
                    // and scales endx across the full width.
                    if (this.team == Team.HOME) {
                        endy = endy * bounds.bottom / 2 + bounds.bottom / 2f * x_offset_factor;
                        endx = endx * bounds.right;
                    }
                    else {
                        endy = bounds.bottom - bounds.bottom / 2f * x_offset_factor - endy * bounds.bottom / 2;
                        endx = endx * bounds.right;
                    }
                }
            }

            // Animated players stay not ready until initAnimation has built their animation,
            // because draw needs it.
            prepared = true;
            if (!animated) {
                ready = true;
            }
        }

        public boolean isInit() {
            return ready;
        }

        /**
         * The start delay becomes the animation's start offset. Clearing isAnimationFinished keeps
         * the redraw loop in _checkForAllAnimationsFinished running until this animation ends.
         */
        public void initAnimation(long duration, long startdelay, TimeInterpolator interpol) {
            if (!animated) {
                throw new NotAnimatedException();
            }

            animation = new TranslateAnimation(startx, endx, starty, endy);
            animation.setDuration(duration);
            animation.setStartOffset(startdelay);
            if (interpol != null) {
                // An android.view.animation.Interpolator, as BounceInterpolator is, is used directly.
                // Any other TimeInterpolator is wrapped.
                if (interpol instanceof Interpolator) {
                    animation.setInterpolator((Interpolator)interpol);
                }
                else {
                    final TimeInterpolator timeInterpol = interpol;
                    animation.setInterpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return timeInterpol.getInterpolation(input);
                        }
                    });
                }
            }
            ready = true;
            isAnimationFinished = false;
        }

        public void draw(Canvas canvas, Paint pnt, Bitmap dress, float dt) {
            // The first draw after initAnimation initializes the animation with the canvas size
            // and starts it, so its timing counts from that frame, not from startAnimation.
            if (this.prepared && this.animated && !animation.isInitialized()) {
                //The first initialization
                animation.initialize(4, 4, canvas.getWidth(), canvas.getHeight());
                //Start the animation
                animation.start();
            }

            canvas.save();

            pnt.setColor(Color.RED);


            Transformation trans = new Transformation();

            if (this.prepared) {
                if (animated) {
                    if (animation != null) {
                        // The animation is sampled at the current wall-clock time; hasEnded turns
                        // true once the start offset plus the duration have passed.
                        animation.getTransformation(System.currentTimeMillis(), trans);
                        if (animation.hasEnded()) {
                            isAnimationFinished = true;
                        }
                    }
                    else {
                        Log.d("LaolaFieldView.java", "draw: animation is null!!!");
                    }
                    float[] vals = new float[9];
                    Matrix m = trans.getMatrix();
                    m.getValues(vals);
                    // In Matrix.getValues, index 2 and index 5 hold the x and y translation and
                    // index 0 and index 4 the scale. A TranslateAnimation leaves the scale at 1,
                    // so each product is the animated offset.
                    float transx = vals[0] * vals[2];
                    float transy = vals[4] * vals[5];

                    //Apply the translation
                    canvas.translate(transx, transy);
                }
                else {
                    // Static players go straight to their prepared end point.
                    canvas.translate(endx, endy);
                }
            }

            //Draw the dot or player dress
            if (dress != null) {
                Matrix m = new Matrix();
                // The bitmap is shifted by half its size so it is centred on the player's point.
                m.preTranslate(-(dress.getWidth() / 2f), -(dress.getHeight() / 2f));
                canvas.drawBitmap(dress, m, pnt);
            }
            else {
                canvas.drawCircle(0, 0, 4, pnt);
            }

            pnt.setTextAlign(Paint.Align.CENTER);
            pnt.setTextSize(10);
            pnt.setColor(Color.BLACK);
            //Draw the player number
            canvas.drawText(number + "", 0, 0, pnt);

            // Restoring removes this player's translation, so the next player is again placed
            // relative to the canvas origin.
            canvas.restore();
        }

    }

    /**
     * The animated position type
     * <ul>
     * <li>{@link #ABSOLUTE}</li>
     * <li>{@link #TRACKING}</li>
     * </ul>
     */
    public static enum PositionType {

        /**
         * TRACKING end values lie around the field centre, from -1 to 1 on both axes; ABSOLUTE
         * values place each team on its own half (see prepareCoordinates).
         */
        ABSOLUTE, TRACKING

    }

    /**
     * The field team
     * <ul>
     * <li>{@link #HOME}</li>
     * <li>{@link #GUEST}</li>
     * </ul>
     */
    public static enum Team {
        HOME, GUEST
    }


    /**
     * The field view orientation
     */
    public static enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * The Icon Position
     * <ul>
     * <li>{@link #BOTTOM_LEFT}</li>
     * <li>{@link #BOTTOM_RIGHT}</li>
     * <li>{@link #TOP_LEFT}</li>
     * <li>{@link #TOP_RIGHT}</li>
     * </ul>
     */
    public static enum WappenPosition {

        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT

    }

    /**
     * Thrown by initAnimation when the player was built with the non-animating constructor.
     */
    public static class NotAnimatedException extends RuntimeException {
        private static final long serialVersionUID = -8800253299377621777L;

        @Override
        public String getMessage() {
            return "Field player is not Animatable, please use animating constructor";
        }

    }

    /**
     * Static, so every instance's _init overwrites it with the display density, shared by all
     * instances.
     */
    private static float scale = 0;

    /**
     * Clip bounds recorded by the most recent onDraw; they are all 0 until the first draw, and
     * setContent and startAnimation map coordinates against them.
     */
    private float left, right, top, bottom;
    private List<FieldPlayer> home;
    private List<FieldPlayer> guest;

    private TimeInterpolator interpol = new BounceInterpolator();
    /**
     * While true, each onDraw invalidates again, which yields a continuous frame loop.
     */
    private boolean drawing = false;
    /**
     * Set when static content arrived before any bounds were known; the next onDraw with non-empty
     * bounds prepares that content.
     */
    private boolean pendingStatic = false;

    private Orientation orientation = Orientation.HORIZONTAL;
    private PositionType positiontype = PositionType.ABSOLUTE;

    private Bitmap home_dress;
    private Bitmap guest_dress;
    private Bitmap home_icon;
    private Bitmap guest_icon;
    private WappenPosition home_position;
    private WappenPosition guest_position;

    private long currentAnimationStartTime = 0;


    public LaolaFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init(context, attrs);
    }

    public LaolaFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context, attrs);
    }

    public LaolaFieldView(Context context) {
        super(context);
        _init(context, null);
    }

    private void _init(Context ctx, AttributeSet set) {
        setOrientation(orientation);
        scale = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //MEASURE VIEW
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Checks home and then guest; the first animated player whose animation has not ended keeps
     * drawing true. Otherwise drawing becomes false and the frame loop stops after this frame.
     * Static players never count.
     */
    private void _checkForAllAnimationsFinished() {
        currentAnimationStartTime = System.currentTimeMillis();
        boolean res = false;
        if (home != null) {
            for (FieldPlayer pl : home) {
                if (pl.animated && !pl.isAnimationFinished) {
                    res = true;
                    break;
                }
            }
        }
        if (res) {
            drawing = true;
        }
        else {
            if (guest != null) {
                for (FieldPlayer pl : guest) {
                    if (pl.animated && !pl.isAnimationFinished) {
                        res = true;
                        break;
                    }
                }
            }
            if (res) {
                drawing = true;
            }
            else {
                drawing = false;
                Log.d("LaolaFieldView.java", "_checkForAllAnimationsFinished: all animations finished! stop drawing");
            }
        }

    }

    //OUTPUT SETTINGS
    public void setPositiontype(PositionType positiontype) {
        this.positiontype = positiontype;
    }

    /**
     * Orientation is read only when coordinates are prepared, so a change affects only players
     * prepared later.
     */
    public synchronized void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public synchronized void setInterpolator(TimeInterpolator interpol) {
        this.interpol = interpol;
    }

    public synchronized void setHomeIcon(int home_icon, WappenPosition pos) {
        // The resource id is decoded to a bitmap and passed to the bitmap overload.
        setHomeIcon(BitmapFactory.decodeResource(getResources(), home_icon), pos);
    }

    public synchronized void setGuestIcon(int guest_icon, WappenPosition pos) {
        setGuestIcon(BitmapFactory.decodeResource(getResources(), guest_icon), pos);
    }

    public synchronized void setHomeIcon(Bitmap home_icon, WappenPosition pos) {
        this.home_icon = home_icon;
        this.home_position = pos;
    }

    public synchronized void setGuestIcon(Bitmap guest_icon, WappenPosition pos) {
        this.guest_icon = guest_icon;
        this.guest_position = pos;
    }

    public synchronized void setHomeDress(int dress) {
        setHomeDress(BitmapFactory.decodeResource(getResources(), dress));
    }

    public synchronized void setGuestDress(int dress) {
        setGuestDress(BitmapFactory.decodeResource(getResources(), dress));
    }

    public synchronized void setHomeDress(Bitmap dress) {
        this.home_dress = dress;
    }

    public synchronized void setGuestDress(Bitmap dress) {
        this.guest_dress = dress;
    }

    public synchronized void setIcons(Bitmap home_icon, Bitmap guest_icon, WappenPosition home_pos, WappenPosition guest_pos) {
        this.home_icon = home_icon;
        this.guest_icon = guest_icon;
        this.home_position = home_pos;
        this.guest_position = guest_pos;
    }

    /**
     * Set the content; without animation the coordinates are prepared immediately, or at the first draw
     * 
     * @param home
     *            The home field players
     * @param guest
     *            The guest field players
     * @param animate
     *            whether the players will be animated
     */
    public synchronized void setContent(List<FieldPlayer> home, List<FieldPlayer> guest, boolean animate) {
        // Example: before the first draw, left=right=0, so static content gets pendingStatic=true
        // and no coordinates are computed until onDraw.
        this.home = home;
        this.guest = guest;

        // Static content is mapped against the bounds recorded by the last onDraw, or deferred
        // to the first onDraw while none are recorded yet.
        pendingStatic = !animate && (right <= left || bottom <= top);
        if (!animate && !pendingStatic) {
            if (home != null) {
                for (FieldPlayer pl : home) {
                    pl.prepareCoordinates(new Rect((int)left, (int)top, (int)right, (int)bottom), orientation);
                }
            }
            if (guest != null) {
                for (FieldPlayer pl : guest) {
                    pl.prepareCoordinates(new Rect((int)left, (int)top, (int)right, (int)bottom), orientation);
                }

            }
        }
        //otherwise coordinates are prepared in startAnimation
        postInvalidate();
    }


    /**
     * Each team counts its own index, so the i-th home and the i-th guest player start together
     * after i*pause ms; with pause=100 the third player waits 200 ms. This method requests only a
     * single frame; the continuous loop needs startDrawing.
     */
    public synchronized void startAnimation(long duration, long pause) {

        this.post(new Runnable() {

            @Override
            public void run() {
            } });

        currentAnimationStartTime = System.currentTimeMillis();
        int i = 0;
        if (home != null) {
            for (FieldPlayer pl : home) {
                if (!pl.prepared) {
                    pl.prepareCoordinates(new Rect((int)left, (int)top, (int)right, (int)bottom), orientation);
                }
                // Throws NotAnimatedException for any player built with the static constructor,
                // which leaves the remaining players without an animation.
                pl.initAnimation(duration, i * pause, interpol);
                i++;

            }
        }
        i = 0;
        if (guest != null) {
            for (FieldPlayer pl : guest) {
                if (!pl.prepared) {
                    pl.prepareCoordinates(new Rect((int)left, (int)top, (int)right, (int)bottom), orientation);
                }
                pl.initAnimation(duration, i * pause, interpol);
                i++;
            }
        }
        Log.d("LaolaFieldView.java", "startAnimation: ");
        postInvalidate();
    }


    /**
     * starts drawing and triggers the first onDraw.
     */
    public synchronized void startDrawing() {
        // Without this, onDraw does not re-invalidate and animations advance only on redraws
        // caused elsewhere; _checkForAllAnimationsFinished sets drawing back to false.
        drawing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These bounds are recorded on every frame before the players are drawn.
        Rect bounds = canvas.getClipBounds();

        left = bounds.left;
        right = bounds.right;
        top = bounds.top;
        bottom = bounds.bottom;
        // The bounds are now non-empty, so setContent prepares the deferred static players and
        // clears pendingStatic; its postInvalidate requests another frame.
        if (pendingStatic && right > left && bottom > top) {
            setContent(home, guest, false);
        }

        canvas.save();

        Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (home != null) {
            for (FieldPlayer pl : home) {
                // Static players are ready once prepared, and animated ones once initAnimation has
                // run.
                if (pl.ready) {
                    pl.draw(canvas, pnt, home_dress, currentAnimationStartTime);
                }
            }
        }

        if (guest != null) {
            for (FieldPlayer pl : guest) {
                if (pl.ready) {
                    pl.draw(canvas, pnt, guest_dress, currentAnimationStartTime);
                }
            }
        }

        canvas.restore();

        if (drawing) {
            // Evaluated after this frame has been drawn, so the frame on which the last animation
            // ended is still drawn before the loop stops.
            _checkForAllAnimationsFinished();
            this.invalidate();
        }
    }
}
