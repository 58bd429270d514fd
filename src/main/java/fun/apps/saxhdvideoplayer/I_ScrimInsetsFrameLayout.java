/*
 * Frame layout that records the system-window insets it receives and paints a styled drawable over
 * just those border strips, leaving the middle untouched. fitSystemWindows stores a copy of the
 * insets, turns drawing on when a drawable was given and schedules a redraw; draw then paints the
 * four strips after the children. The drawable is read once from attributes at construction and is
 * registered as a callback only while the view is attached.
 */
package fun.apps.saxhdvideoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * A {@link android.widget.FrameLayout} subclass which stores the most recently received {@link Rect} inset value
 * and reports it via the {@link OnInsetsChangedListener} interface.
 * <p/>
 * The inset {@link Drawable} (the first attribute of {@link ScrimStyleAttrs#attrs}) is drawn on top of the
 * original view only where necessary to cover the insets.
 */
public class I_ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable insetForeground;
    private Rect insets;
    /**
     * Reused for every strip so that draw allocates nothing.
     */
    private Rect tempRect = new Rect();

    private OnInsetsChangedListener listener;

    public I_ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, ScrimStyleAttrs.attrs, defStyle, 0);
        if (typedArray == null) {
            return;
        }

        insetForeground = typedArray.getDrawable(0);
        typedArray.recycle();

        // The view's own drawing stays off until insets arrive, since there is nothing to cover
        // before then.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is painted until fitSystemWindows has supplied insets and a drawable exists.
        if (insets == null || insetForeground == null) {
            return;
        }

        int savedCount = canvas.save();
        // Shifting by the scroll offset keeps the strips fixed to the view's visible edges when
        // its content is scrolled.
        canvas.translate(getScrollX(), getScrollY());

        // Top and bottom strips span the full width, and the side strips only the height between
        // them, so each corner is painted once; for example, a 1080x1920 view with top 63 and
        // bottom 126 gets (0,0,1080,63) and (0,1794,1080,1920), and a zero left inset gives an
        // empty side strip.
        tempRect.set(0, 0, width, insets.top);
        insetForeground.setBounds(tempRect);
        insetForeground.draw(canvas);

        tempRect.set(0, height - insets.bottom, width, height);
        insetForeground.setBounds(tempRect);
        insetForeground.draw(canvas);

        tempRect.set(0, insets.top, insets.left, height - insets.bottom);
        insetForeground.setBounds(tempRect);
        insetForeground.draw(canvas);

        tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
        insetForeground.setBounds(tempRect);
        insetForeground.draw(canvas);

        canvas.restoreToCount(savedCount);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // A copy is stored, so later changes the caller makes to the passed Rect do not alter what
        // is drawn.
        this.insets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (listener != null) {
            listener.onInsetsChanged(insets);
        }

        // Returning true marks the insets as handled here, so they are not passed on further.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            // The callback lets the drawable request redraws of this view, for example on
            // animation or state changes; it is dropped on detach so the drawable keeps no link to
            // a detached view.
            insetForeground.setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    public interface OnInsetsChangedListener {
        void onInsetsChanged(Rect rect);
    }
}
