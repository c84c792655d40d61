/*
 * Callback given a new text size and the size it replaced.
 */
package unnamed;

public interface OnTextSizeChangeListener {
    void onTextSizeChange(float textSize, float oldTextSize);
}
