/*
 * Draws a round dial whose range is chosen by setRange, and moves a needle towards values given to
 * setTargetValue. The needle's value is changed by a ValueAnimator, and each animation step
 * redraws the view. onDraw maps readings to angles through angleOf, clamping them to the scale.
 * Colours swap between a light face and a dark face when inverted is set.
 */
package pl.com.mirerio.afrmobile.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An analogue meter: a scale for the selected range and fuel, and a needle that moves to the
 * target value.
 */
public class GaugeView extends View implements ValueAnimator.AnimatorUpdateListener {

    /** AFR scale bounds for the fuel keys 1 to 6, the same as the plot's. */
    private static final float[] AFR_MIN = {10.5f, 10.5f, 11.2f, 10f, 9.9f, 6.7f};
    /**
     * Indexed by fuel key minus one, in step with AFR_MIN.
     */
    private static final float[] AFR_MAX = {18.9f, 20.5f, 23.2f, 90f, 18.3f, 12.7f};
    /** The scale spans this many degrees, starting at START_ANGLE. */
    private static final float SWEEP = 240f;
    private static final float START_ANGLE = 150f;
    private static final int TICKS = 12;
    /** A needle move takes about as long as the meter takes to send the next sample. */
    private static final long MOVE_MS = 90;

    /**
     * Defaults are the Lambda scale. The fields are package-visible, so other code in the package
     * can set them without a redraw.
     */
    float min = 0.7f;
    float max = 1.3f;
    /**
     * The reading the needle shows now, which may still be between two targets.
     */
    float value;
    boolean inverted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dial = new RectF();
    private final ValueAnimator animator = new ValueAnimator();

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(MOVE_MS);
        animator.addUpdateListener(this);
    }

    /**
     * Picks the scale for "Lambda", "O2" or "AFR"; the AFR scale follows the fuel key, and an
     * unknown key uses the first fuel's.
     */
    public void setRange(String range, int fuelType, boolean invertedColors) {
        if (range.equals("O2")) {
            min = 0f;
            max = 22f;
        } else if (range.equals("AFR")) {
            // Example: fuel key 3 uses index 2, giving 11.2 to 23.2; a key of 0 or 7 falls back to
            // index 0, giving 10.5 to 18.9.
            int fuel = fuelType >= 1 && fuelType <= AFR_MIN.length ? fuelType - 1 : 0;
            min = AFR_MIN[fuel];
            max = AFR_MAX[fuel];
        } else {
            min = 0.7f;
            max = 1.3f;
        }
        inverted = invertedColors;
        invalidate();
    }

    /**
     * The needle jumps to value at once, or moves to it over the next frames.
     */
    public void setTargetValue(float value, boolean immediately) {
        // Cancelling first makes the new move start from where the needle is now, not from the end
        // of the previous move.
        animator.cancel();
        if (immediately) {
            this.value = value;
            invalidate();
        } else {
            animator.setFloatValues(this.value, value);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // setFloatValues makes the animated value a boxed Float.
        value = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private float angleOf(float reading) {
        // Readings outside the range stick to the ends. Example on the Lambda scale: 1.0 gives
        // share 0.5 and angle 270, which points straight up because canvas angles run clockwise
        // from 3 o'clock with y pointing down.
        float share = Math.max(0f, Math.min(1f, (reading - min) / (max - min)));
        return START_ANGLE + share * SWEEP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int foreground = inverted ? Color.WHITE : Color.BLACK;
        canvas.drawColor(inverted ? Color.BLACK : Color.WHITE);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves a 15% margin so the arc and its stroke stay inside the view.
        float radius = Math.min(cx, cy) * 0.85f;
        dial.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.04f);
        paint.setColor(foreground);
        canvas.drawArc(dial, START_ANGLE, SWEEP, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.12f);
        for (int i = 0; i <= TICKS; i++) {
            // TICKS + 1 marks include both ends, and every other mark gets a label. On the Lambda
            // scale the labels read 0.7, 0.8 and so on up to 1.3.
            float reading = min + (max - min) * i / TICKS;
            double angle = Math.toRadians(angleOf(reading));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * radius * 0.9f, cy + sin * radius * 0.9f, cx + cos * radius, cy + sin * radius, paint);
            if (i % 2 == 0)
                canvas.drawText(String.format("%.1f", reading), cx + cos * radius * 0.72f, cy + sin * radius * 0.72f, paint);
        }

        double needle = Math.toRadians(angleOf(value));
        paint.setColor(inverted ? Color.YELLOW : Color.RED);
        paint.setStrokeWidth(radius * 0.03f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * radius * 0.8f, cy + (float) Math.sin(needle) * radius * 0.8f, paint);
        canvas.drawCircle(cx, cy, radius * 0.06f, paint);

        paint.setColor(foreground);
        paint.setTextSize(radius * 0.25f);
        // Uses the default locale, so the decimal separator may be a comma.
        canvas.drawText(String.format("%.2f", value), cx, cy + radius * 0.55f, paint);
    }
}
