/*
 * Holds one parsed SVG measurement, a value and its unit.
 */
package unnamed;

/**
 * A number together with its unit, as read from an SVG attribute.
 */
public class Length
{
	final float value;
	final Unit  unit;


	public Length(float value, Unit unit)
	{
		this.value = value;
		this.unit = unit;
	}
}
