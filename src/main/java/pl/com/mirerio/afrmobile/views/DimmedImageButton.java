/*
 * Draws an optional colour over the button's picture after the normal drawing, and makes the whole
 * button 40% opaque while it is disabled.
 */
package pl.com.mirerio.afrmobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that lays its filter colour over its picture, and dims while disabled.
 */
public class DimmedImageButton extends ImageButton {

    /**
     * The colour laid over the button; 0 for none.
     */
    private int filter;

    public DimmedImageButton(Context context) {
        super(context);
    }

    public DimmedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha covers the background, the picture and the filter alike.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super, so it lies on top; a translucent colour tints the picture and an
        // opaque one hides it.
        if (filter != 0)
            canvas.drawColor(filter);
    }
}
