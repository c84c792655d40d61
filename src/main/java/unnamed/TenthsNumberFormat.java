/*
 * NumberFormat that shows a value given in tenths as a whole number. It divides by ten and formats
 * with the pattern "#", using DecimalFormat's default half-even rounding, so 225 gives "22" and
 * 235 gives "24". Parsing is not supported and always throws.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public final class TenthsNumberFormat extends NumberFormat {

    private NumberFormat decimalFormat;

    public TenthsNumberFormat() {
        this.decimalFormat = new DecimalFormat("#");
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        this.decimalFormat.format(number / 10.0d, toAppendTo, pos);
        return toAppendTo;
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        // Long values go through the double overload, so the same division and rounding apply.
        return format((double) number, toAppendTo, pos);
    }

    @Override
    public Number parse(String string, ParsePosition position) {
        throw new UnsupportedOperationException("Not implemented...");
    }
}
