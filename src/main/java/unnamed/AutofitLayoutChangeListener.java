/*
 * Runs a refit of the helper's text view after a layout pass that changed its bounds.
 */
package unnamed;

import android.view.View;

/**
 * Refits the helper's text view when a layout pass moves or resizes it. A pass that leaves the
 * bounds unchanged is ignored.
 */
public final class AutofitLayoutChangeListener implements View.OnLayoutChangeListener {

    final AutofitHelper helper;

    public AutofitLayoutChangeListener(AutofitHelper autofitHelper) {
        this.helper = autofitHelper;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any change counts, including a move with the same size, because only bounds are
        // compared.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            helper.refitText();
        }
    }
}
