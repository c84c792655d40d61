package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pl.com.mirerio.afrmobile.R;

/**
 * AutofitHelper can be attached to a TextView to dynamically change its
 * textSize to sufficiently fit the TextView's width.
 * <p/>
 * It performs a binary search between 8sp and the original
 * textSize each time the text changes.
 */
public class AutofitHelper {

    private ArrayList listeners;
    private TextView textView;
    private TextPaint textPaint;

    /**
     * 1 means single line; 0, negative or Integer.MAX_VALUE leave the text size untouched.
     */
    private int maxLines;

    private float precision;
    private float maxTextSize;
    private float minTextSize;
    /**
     * Size restored when autofitting is disabled; the helper's own resizing never changes it.
     */
    private float originalTextSize;

    /**
     * Tracks whether autofitting is in progress.
     */
    private boolean inAutofit;

    /**
     * Spawns a recursive binary search into the optimal text size.
     */
    private static float binarySearchTextSize(final CharSequence text, final TextPaint paint, final float width, final int maxLines,
                                              final float low, final float high, final float precision, final DisplayMetrics displayMetrics) {
        // Sizes are in pixels; applyDimension with COMPLEX_UNIT_PX returns mid unchanged.
        final float mid = (low + high) / 2.0f;
        int lineCount;
        StaticLayout layout;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        // A single line needs no layout; its width is measured directly below.
        if (maxLines != 1) {
            // Width is truncated to int, and the view's own line spacing is not used.
            layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        } else {
            layout = null;
            lineCount = 1;
        }

        // too many lines of text, too large
        if (lineCount > maxLines) {
            // Text with more hard line breaks than maxLines is too tall at every size.
            if ((high - low) < precision) {
                return low;
            }
            return binarySearchTextSize(text, paint, width, maxLines, low, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            // not enough lines of text, too small
            return binarySearchTextSize(text, paint, width, maxLines, mid, high, precision, displayMetrics);
        } else {
            // max lines reached but could be too large, figure out if we hit max width
            float maxLineWidth = 0;

            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            // Like the stop for too many lines, it returns the lower bound, e.g. a 0–40 px range
            // narrows below 0.5 after 7 halvings (0.3125).
            if ((high - low) < precision) {
                return low;
            } else if (maxLineWidth > width) {
                return binarySearchTextSize(text, paint, width, maxLines, low, mid, precision, displayMetrics);
            } else if (maxLineWidth < width) {
                return binarySearchTextSize(text, paint, width, maxLines, mid, high, precision, displayMetrics);
            } else {
                return mid;
            }
        }
    }

    /**
     * Gets the number of lines a text occupies at a certain text size
     * @param text to measure
     * @param paint object
     * @param size in pixels
     * @param width bounding
     * @return the number of lines
     */
    private static int lineCountFor(final CharSequence text, final TextPaint paint, final float size, final float width, final DisplayMetrics displayMetrics) {
        // Side effect: leaves paint at this size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Creates an AutofitHelper instance and attaches it to the given TextView.
     */
    public static AutofitHelper create(TextView view) {
        return createWithAttributes(view, null, 0);
    }

    /**
     * Creates an AutofitHelper instance and attaches it to the given TextView. Also sets customizable
     * attributes
     */
    public static AutofitHelper createWithAttributes(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        boolean enabled = true;
        if (attrs != null) {
            final Context context = view.getContext();
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            // Indices follow R.styleable.AutofitTextView: 0 min size, 1 precision, 2 enabled;
            // enabled defaults to true.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            enabled = typedArray.getBoolean(2, enabled);
            minTextSize = typedArray.getDimensionPixelSize(0, minTextSize);
            precision = typedArray.getFloat(1, precision);
            typedArray.recycle();
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }
        // Runs last so listeners attach only after the attributes are applied; the helper starts
        // disabled, so this call takes effect.
        helper.setEnabled(enabled);
        return helper;
    }

    /**
     * Private constructor for the AutofitHelper.
     */
    @SuppressWarnings("deprecation")
    private AutofitHelper(TextView view) {
        float dpi = view.getContext().getResources().getDisplayMetrics().scaledDensity;
        textView = view;
        textPaint = new TextPaint();
        setOriginalTextSize(view.getTextSize());
        maxLines = getMaxLinesOf(textView);
        // Scaled density includes the user's font scale, so 8 sp at 2.0 gives a 16 px minimum.
        minTextSize = (8.0f * dpi);
        // The view's size at creation is the upper bound; onTextSizeChanged updates only
        // originalTextSize, not this bound.
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * These listeners are attached only by setEnabled(true).
     */
    private TextWatcher textWatcher = new AutofitTextWatcher(this);
    private View.OnLayoutChangeListener layoutChangeListener = new AutofitLayoutChangeListener(this);

    private boolean enabled;

    /**
     * Re-sizes the textSize of the TextView so that the text fits within the
     * bounds of the View.
     */
    private static void autofit(final TextView textView, final TextPaint paint, final float minTextSize, float maxTextSize,
                                int maxLines, final float precision) {
        // -1 from getMaxLinesOf below API 16 lands here, so those platforms never resize.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        // Get the available width of textView.
        final int targetWidthPx = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // Do the binary search.
        if (targetWidthPx > 0) {
            // Reached only once layout gives a positive inner width; before that the size is left
            // unchanged.
            CharSequence text = textView.getText();

            // Apply the view's transformation method, if any
            final TransformationMethod method = textView.getTransformationMethod();
            if (method != null) {
                // Measure what is displayed, e.g. a password or all-caps transformation, not the
                // raw text.
                text = method.getTransformation(text, textView);
            }

            // Resolve the display metrics.
            final Context context = textView.getContext();
            final Resources resources;

            if (context == null) {
                // No context: fall back to system-wide display metrics.
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }

            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            // Set the paint's text size.
            paint.set(textView.getPaint());
            // paint now matches the view's typeface and style; measuring starts at the upper
            // bound.
            paint.setTextSize(maxTextSize);

            // Capture the max possible text size down to the min text size, given the width
            if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidthPx) || lineCountFor(text, paint, maxTextSize, targetWidthPx, displayMetrics) > maxLines) {
                // Searched only if the text overflows at maxTextSize; the search runs from 0, not
                // from minTextSize.
                maxTextSize = binarySearchTextSize(text, paint, targetWidthPx, maxLines, 0, maxTextSize, precision, displayMetrics);
            }

            if (maxTextSize < minTextSize) {
                // The clamp may leave text wider than the view or over maxLines.
                maxTextSize = minTextSize;
            }

            // Use the text size to set the textSize for the target TextView.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
    }

    /**
     * Gets the maxlines property of the given TextView
     */
    @SuppressWarnings("deprecation")
    private static int getMaxLinesOf(TextView view) {
        // getMaxLines exists only from API 16; below that -1 is returned, which disables autofit.
        TransformationMethod method = view.getTransformationMethod();

        if (method != null && method instanceof SingleLineTransformationMethod) {
            return 1;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return view.getMaxLines();
            } else {
                return -1;
            }
        }
    }

    /**
     * Adds a listener.
     */
    public AutofitHelper addListener(OnTextSizeChangeListener listener) {
        // Created lazily; the same listener added twice is notified twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
        return this;
    }

    private void notifyListeners(final float newSize, final float oldSize) {
        if (listeners != null) {
            for (Object listener : listeners) {
                ((OnTextSizeChangeListener) listener).onTextSizeChange(newSize, oldSize);
            }
        }
    }

    /**
     * Re-sets textSize of TextView
     */
    final void refitText() {
        final float textSize = textView.getTextSize();
        // inAutofit makes onTextSizeChanged ignore the helper's own size changes, so
        // originalTextSize keeps the user's size.
        inAutofit = true;
        autofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        inAutofit = false;
        final float newTextSize = textView.getTextSize();

        // Listeners hear only real changes, as (new, old) in pixels.
        if (newTextSize != textSize) {
            notifyListeners(newTextSize, textSize);
        }
    }

    /**
     * Sets the minimum text size for this TextView
     */
    private void setMinTextSizePx(final float minTextSize) {
        // Setters refit at once, whether or not autofitting is enabled.
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            refitText();
        }
    }

    /**
     * Sets the maximum text size for this TextView
     */
    private void setMaxTextSizePx(final float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            refitText();
        }
    }

    /**
     * Sets the original text size for this TextView
     */
    private void setOriginalTextSize(final float originalTextSize) {
        if (this.originalTextSize != originalTextSize) {
            this.originalTextSize = originalTextSize;
        }
    }

    /**
     * Returns the current precision. Precision determines how close the binary
     * search gets before it stops and uses the size it found.
     *
     * @return the current precision
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Sets the precision of the binary search. The lower the better quality,
     * but slower performance (obviously). Precision defaults to 0.5f.
     *
     * @param precision The precision to set
     * @return this for chaining
     */
    public AutofitHelper setPrecision(float precision) {
        // Compared in pixels against the search interval; halving it adds about one recursion
        // step.
        if (this.precision != precision) {
            this.precision = precision;
            refitText();
        }
        return this;
    }

    /**
     * Sets the maximum number of lines that will be considered in the binary
     * search.
     *
     * @param maxLines the maximum number of lines
     * @return this for chaining
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            refitText();
        }
        return this;
    }

    /**
     * Sets the minimum text size of the autofitting algorithm. This should be
     * the smallest reasonable size.
     *
     * @param unit The size unit
     * @param size The size to set
     * @return this for chaining
     */
    public AutofitHelper setMinTextSize(int unit, float size) {
        final Context context = textView.getContext();
        final Resources resources;

        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        setMinTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }

    /**
     * Enables or disables autofitting.
     *
     * @param enabled the enabled to set
     */
    public AutofitHelper setEnabled(boolean enabled) {
        // Unchanged values return early, so listeners are never added twice. Disabling restores
        // originalTextSize.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                refitText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    /**
     * Returns the minimum text size for this TextView.
     *
     * @return the minTextSize
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets the minimum text size in scale-independent pixels for this TextView.
     *
     * @param minTextSize the minTextSize to set
     */
    public AutofitHelper setMinTextSizeSp(float minTextSize) {
        // Converted to pixels with the current display metrics; the stored value does not follow
        // later density or font-scale changes.
        return setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    public AutofitHelper setMaxTextSize(int unit, float size) {
        final Context context = textView.getContext();
        final Resources resources;

        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        setMaxTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }


    /**
     * Returns the maximum text size for this TextView.
     *
     * @return the maxTextSize
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }


    /**
     * Sets the maximum text size in scale-independent pixels for this TextView.
     *
     * @param maxTextSize the maxTextSize to set
     */
    public AutofitHelper setMaxTextSizeSp(float maxTextSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }


    /**
     * Sets the original text size to use
     * Does not update the actual text size
     *
     * @param unit the size unit
     * @param size new text size
     */
    public void onTextSizeChanged(int unit, float size) {
        // Ignored during the helper's own resize; other sizes are stored in pixels as the new
        // restore size.
        if (!inAutofit) {
            final Context context = textView.getContext();
            final Resources resources;

            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }

            setOriginalTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        }
    }
}
