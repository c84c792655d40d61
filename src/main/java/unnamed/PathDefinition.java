/*
 * Records a path as two lists, one of one-byte command codes and one flat list of floats, and
 * replays them later to any PathInterface. Each recording method appends its code and then its
 * arguments. That lets enumerate walk the commands in order while one cursor steps through the
 * floats. The cursor moves by each command's count: 2 for moveTo and lineTo, 6 for cubicTo, 4 for
 * quadTo, 7 for arcTo and 0 for close.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Records path commands and their coordinates so they can be replayed later by enumerate.
 */
class PathDefinition implements PathInterface
{
	/**
	 * Codes stored in commands and read back by the switch in enumerate, so they must stay
	 * distinct.
	 */
	private static final byte MOVETO  = 0;
	private static final byte LINETO  = 1;
	private static final byte CUBICTO = 2;
	private static final byte QUADTO  = 3;
	private static final byte ARCTO   = 4;
	private static final byte CLOSE   = 5;

	private final List<Byte>  commands = new ArrayList<Byte>();
	// Coordinates of all commands in one list; arc flags are stored as 1 or 0.
	private final List<Float> coords   = new ArrayList<Float>();


	@Override
	public void moveTo(float x, float y)
	{
		commands.add(MOVETO);
		add(x, y);
	}


	@Override
	public void lineTo(float x, float y)
	{
		commands.add(LINETO);
		add(x, y);
	}


	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		commands.add(CUBICTO);
		add(x1, y1, x2, y2, x3, y3);
	}


	@Override
	public void quadTo(float x1, float y1, float x2, float y2)
	{
		commands.add(QUADTO);
		add(x1, y1, x2, y2);
	}


	@Override
	public void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y)
	{
		commands.add(ARCTO);
		add(rx, ry, xAxisRotation, largeArcFlag ? 1 : 0, sweepFlag ? 1 : 0, x, y);
	}


	@Override
	public void close()
	{
		commands.add(CLOSE);
	}


	private void add(float... values)
	{
		for (float v : values)
		{
			coords.add(v);
		}
	}


	/**
	 * Sends every recorded command to handler, in the order it was recorded.
	 */
	public void enumerate(PathInterface handler)
	{
		// Cursor into coords. It advances by exactly as many floats as the matching recording
		// method added, so a command with a different count would misalign every command after it.
		int i = 0;
		for (byte command : commands)
		{
			switch (command)
			{
				case MOVETO:
					handler.moveTo(coords.get(i), coords.get(i + 1));
					i += 2;
					break;
				case LINETO:
					handler.lineTo(coords.get(i), coords.get(i + 1));
					i += 2;
					break;
				case CUBICTO:
					handler.cubicTo(coords.get(i), coords.get(i + 1), coords.get(i + 2), coords.get(i + 3),
							coords.get(i + 4), coords.get(i + 5));
					i += 6;
					break;
				case QUADTO:
					handler.quadTo(coords.get(i), coords.get(i + 1), coords.get(i + 2), coords.get(i + 3));
					i += 4;
					break;
				case ARCTO:
					handler.arcTo(coords.get(i), coords.get(i + 1), coords.get(i + 2), coords.get(i + 3) != 0,
							coords.get(i + 4) != 0, coords.get(i + 5), coords.get(i + 6));
					i += 7;
					break;
				// CLOSE is the only other code recorded, and it has no coordinates, so i stays
				// where it is.
				default:
					handler.close();
					break;
			}
		}
	}
}
