/*
 * Holds a marker's point and a direction that starts as the unit vector of (dx, dy), e.g. (3, 4)
 * gives (0.6, 0.8). Further unit vectors, toward points or from other markers, are added on.
 * Zero-length inputs add nothing, and sums are never renormalised.
 */
package unnamed;

class MarkerPosition
{
	public float  posX, posY, dirX, dirY;
	final SvgRenderer owner;


	public MarkerPosition(SvgRenderer renderer, float px, float py, float dx, float dy)
	{
		owner = renderer;
		dirY = dirX = 0.0F;

		posX = px;
		posY = py;

		double length = Math.sqrt((dx * dx) + (dy * dy));
		if (length != 0)
		{
			dirX = (float) (dx / length);
			dirY = (float) (dy / length);
		}
	}


	public void accumulateDirection(float x, float y)
	{
		float dx = x - posX;
		float dy = y - posY;

		double length = Math.sqrt((dx * dx) + (dy * dy));
		if (length != 0)
		{
			dirX += (float) (dx / length);
			dirY += (float) (dy / length);
		}
	}


	public void add(MarkerPosition other)
	{
		dirX += other.dirX;
		dirY += other.dirY;
	}


	@Override
	public String toString()
	{
		return "(" + posX + "," + posY + " " + dirX + "," + dirY + ")";
	}
}
