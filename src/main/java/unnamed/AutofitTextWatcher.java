/*
 * Runs a refit of the helper's text view whenever its text changes.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refits the helper's text view each time its text changes.
 */
public final class AutofitTextWatcher implements TextWatcher {

    final AutofitHelper helper;

    public AutofitTextWatcher(AutofitHelper autofitHelper) {
        this.helper = autofitHelper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called after the text has changed, so the refit measures the new text.
        helper.refitText();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
