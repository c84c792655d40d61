/*
 * Fits a TextView's text by binary search over whole pixel sizes between a small floor and the
 * recorded upper bound. Text, size and size-bound changes all funnel into adjustTextSize. That
 * method measures the padded box and asks a fit checker, given this view, whether each trial size
 * fits. The static accessors give the checker the scratch paint, the rectangle, the width and the
 * line spacing it measures with. A guard flag keeps the fitted size from being taken as a new
 * upper bound.
 */
package pl.com.mirerio.afrmobile.views;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import unnamed.AutoResizeCallback;
import unnamed.TextFitChecker;

/**
 * TextView that shrinks its text to the largest whole pixel size at which the text fits inside
 * its padded box. The size given in the layout (or by setTextSize) is the upper bound; the text
 * is refitted whenever the text, the box or that size changes.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Lower bound of the search, in pixels.
     */
    private static final int MIN_TEXT_SIZE = 20;

    private final RectF textRect = new RectF();
    private final RectF availableSpace = new RectF();
    private TextPaint paint;
    private TextFitChecker fitChecker;
    /**
     * Upper bound of the search in pixels; it changes only when setTextSize is called from outside
     * a fit.
     */
    private float maxTextSize;
    /**
     * Copies of the line spacing kept for the fit checker, updated by setLineSpacing.
     */
    private float spacingMult;
    private float spacingAdd;
    private int widthLimit;

    /**
     * False until init runs, so calls made by TextView's own constructor do not fit.
     */
    private boolean initialized;

    /**
     * Set while the view applies a fitted size, so that size is not taken as the new upper bound.
     */
    private boolean resizing;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A separate paint, so measuring at trial sizes does not change the size the view draws
        // with.
        paint = new TextPaint(getPaint());
        // The size set by the layout is applied inside TextView's constructor before init, so it
        // is read here as the bound.
        maxTextSize = getTextSize();
        spacingMult = getLineSpacingMultiplier();
        spacingAdd = getLineSpacingExtra();
        fitChecker = new AutoResizeCallback(this);
        initialized = true;
    }

    /**
     * Paint the fit checker measures with; it is left at the last size tried.
     */
    public static TextPaint paintOf(AutoResizeTextView view) {
        return view.paint;
    }

    /**
     * Scratch rectangle the fit checker fills with the measured text size.
     */
    public static RectF textRectOf(AutoResizeTextView view) {
        return view.textRect;
    }

    /**
     * Inner width of the last fit, in pixels.
     */
    public static int widthLimitOf(AutoResizeTextView view) {
        return view.widthLimit;
    }

    public static float spacingMultOf(AutoResizeTextView view) {
        return view.spacingMult;
    }

    public static float spacingAddOf(AutoResizeTextView view) {
        return view.spacingAdd;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Without this guard, adjustTextSize's own call would record the fitted size as the bound
        // and start another fit from inside this one.
        if (!resizing) {
            maxTextSize = getTextSize();
            adjustTextSize();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMult = mult;
        spacingAdd = add;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth || height != oldHeight) {
            adjustTextSize();
        }
    }

    /**
     * Applies the largest fitting size; before the first layout (no inner box yet) it does
     * nothing.
     */
    private void adjustTextSize() {
        if (!initialized) {
            return;
        }
        // Compound padding includes any drawables beside the text, so the box is the space the
        // text itself gets.
        widthLimit = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int heightLimit = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (widthLimit <= 0 || heightLimit <= 0) {
            return;
        }
        // Refreshed on each fit so typeface or style changes since the last fit are measured too.
        paint.set(getPaint());
        availableSpace.set(0, 0, widthLimit, heightLimit);
        // Example: a bound of 48 searches from 20 to 48; a bound of 16 gives low 16, so the search
        // only tries 16 and never enlarges the text.
        int low = Math.min(MIN_TEXT_SIZE, (int) maxTextSize);
        int size = binarySearch(low, (int) maxTextSize, fitChecker, availableSpace);
        resizing = true;
        // The flag is set around the call so the setTextSize override above neither moves the
        // bound nor fits again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        resizing = false;
    }

    /**
     * Returns the largest size in [low, high] that fits, or low when none does.
     */
    private static int binarySearch(int low, int high, TextFitChecker checker, RectF space) {
        int best = low;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            // A negative result from the checker means the text fits at mid.
            if (checker.checkFit(mid, space) < 0) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }
}
