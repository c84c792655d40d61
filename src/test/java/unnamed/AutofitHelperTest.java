/*
 * Checks AutofitHelper on a plain single-line TextView set to 40 px. It must refit when the text
 * or layout changes, report each change to listeners, restore the size when disabled and read its
 * settings from XML attributes. layOut gives the view an exact 200 by 100 px size, which fitting
 * needs.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.com.mirerio.afrmobile.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofitHelperTest {

    private static final String LONG_TEXT = "12345678901234567890";

    private TextView view;

    @Before
    public void setUp() {
        view = new TextView(RuntimeEnvironment.getApplication());
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
    }

    private void layOut() {
        view.setLayoutParams(new LayoutParams(200, 100));
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
    }

    @Test
    public void refitsWhenTextGrowsAndRestoresTheSizeWhenDisabled() {
        view.setText("1");
        layOut();
        AutofitHelper helper = AutofitHelper.create(view);
        List<float[]> changes = new ArrayList<>();
        // Records each size and old size pair the helper reports.
        helper.addListener((size, oldSize) -> changes.add(new float[] {size, oldSize}));

        view.setText(LONG_TEXT);
        float fitted = view.getTextSize();
        assertTrue(fitted < 40f);
        // There is one listener call, with the fitted size first and the old 40 px second.
        assertEquals(1, changes.size());
        assertArrayEquals(new float[] {fitted, 40f}, changes.get(0), 0f);

        // Disabling puts back the 40 px size.
        helper.setEnabled(false);
        assertEquals(40f, view.getTextSize(), 0f);
    }

    @Test
    public void refitsOnLayoutChange() {
        AutofitHelper.create(view);
        view.setText(LONG_TEXT);
        // Without a layout the view has no width to fit, so the size is left alone until layOut.
        assertEquals(40f, view.getTextSize(), 0f);

        layOut();
        assertTrue(view.getTextSize() < 40f);
    }

    @Test
    public void moreHardLineBreaksThanMaxLinesStopAtTheMinimumSize() {
        view.setSingleLine(false);
        view.setMaxLines(2);
        // Three hard lines never fit in two at any size, so fitting stops at the minimum.
        view.setText("1\n2\n3");
        layOut();
        AutofitHelper helper = AutofitHelper.create(view);
        assertEquals(helper.getMinTextSize(), view.getTextSize(), 0f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void createWithAttributesReadsMinSizePrecisionAndEnabled() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minTextSize, "20sp")
                .addAttribute(R.attr.precision, "0.25")
                .addAttribute(R.attr.sizeToFit, "false")
                .build();
        layOut();
        AutofitHelper helper = AutofitHelper.createWithAttributes(view, attrs, 0);

        // xhdpi has density 2, so 20sp is 40 px. sizeToFit false leaves the long text at 40 px.
        assertEquals("20sp at density 2", 40f, helper.getMinTextSize(), 0f);
        assertEquals(0.25f, helper.getPrecision(), 0f);
        view.setText(LONG_TEXT);
        assertEquals(40f, view.getTextSize(), 0f);
    }
}
