/*
 * Tests whether the view's text, drawn at a candidate size, fits a given rectangle, returning -1
 * when it fits and 1 when it is too large, so a caller can search over sizes. It writes the size
 * into the view's shared paint and the measured extent into the view's text rectangle.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

import pl.com.mirerio.afrmobile.views.AutoResizeTextView;

public class AutoResizeCallback implements TextFitChecker {
    final AutoResizeTextView view;

    public AutoResizeCallback(AutoResizeTextView view) {
        this.view = view;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int checkFit(int size, RectF availableSpace) {
        AutoResizeTextView.paintOf(view).setTextSize(size);
        String text = view.getText().toString();

        boolean singleline = view.getMaxLines() == 1;
        if (singleline) {
            // For single-line text, the height is the font spacing and the width is the measured
            // text width.
            AutoResizeTextView.textRectOf(view).bottom = AutoResizeTextView.paintOf(view).getFontSpacing();
            AutoResizeTextView.textRectOf(view).right  = AutoResizeTextView.paintOf(view).measureText(text);
        } else {
            StaticLayout layout = new StaticLayout(text, AutoResizeTextView.paintOf(view), AutoResizeTextView.widthLimitOf(view) , Layout.Alignment.ALIGN_NORMAL, AutoResizeTextView.spacingMultOf(view), AutoResizeTextView.spacingAddOf(view), true);
            // Too many lines counts as too large, whatever the dimensions; -1 means there is no
            // line limit.
            if(view.getMaxLines() != -1 && layout.getLineCount() > view.getMaxLines())
                return 1;
            AutoResizeTextView.textRectOf(view).bottom = layout.getHeight();
            int maxWidth = -1;
            // The width is the widest laid-out line, truncated to int.
            for(int i = 0; i < layout.getLineCount(); i++)
                if(maxWidth < layout.getLineWidth(i))
                    maxWidth = (int)layout.getLineWidth(i);
            AutoResizeTextView.textRectOf(view).right = maxWidth;
        }

        // Moving the rectangle to the origin makes contains compare only its extent against
        // availableSpace.
        AutoResizeTextView.textRectOf(view).offsetTo(0, 0);
        if(availableSpace.contains(AutoResizeTextView.textRectOf(view)))
            return -1;
        return 1;
    }
}
