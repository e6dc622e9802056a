/*
 * Dispatches paint, canDrop and droped on getAngle and isFlipped to one of eight variants each, so
 * a subclass supplies all 24 abstract methods. An angle of 0 or any value other than 90, 180 or
 * 270 takes the 0 variant.
 */
package sim;

import java.awt.Graphics;

/**
 * Painting, drop checks and drops are handed to the variant that matches the angle and the flip.
 */
public abstract class RotatableFlippableWrapperPainted extends WrapperPainted
{
	public void paint(Graphics g)
	{
		if(isFlipped())
		{
			switch(getAngle())
			{
				case 90: paintFlipped_90(g); break;
				case 180: paintFlipped_180(g); break;
				case 270: paintFlipped_270(g); break;
				default: paintFlipped_0(g);
			}
		}
		else
		{
			switch(getAngle())
			{
				case 90: paintNormal_90(g); break;
				case 180: paintNormal_180(g); break;
				case 270: paintNormal_270(g); break;
				default: paintNormal_0(g);
			}
		}
	}

	/**
	 * The angle is tested before the flip here, but the mapping matches paint, so a wrapper
	 * painted as flipped 90 is also checked and dropped as flipped 90.
	 */
	public boolean canDrop()
	{
		switch(getAngle())
		{
			case 90: return isFlipped() ? canDropFlipped_90() : canDropNormal_90();
			case 180: return isFlipped() ? canDropFlipped_180() : canDropNormal_180();
			case 270: return isFlipped() ? canDropFlipped_270() : canDropNormal_270();
			default: return isFlipped() ? canDropFlipped_0() : canDropNormal_0();
		}
	}

	public void droped()
	{
		switch(getAngle())
		{
			case 90: if(isFlipped()) dropedFlipped_90(); else dropedNormal_90(); break;
			case 180: if(isFlipped()) dropedFlipped_180(); else dropedNormal_180(); break;
			case 270: if(isFlipped()) dropedFlipped_270(); else dropedNormal_270(); break;
			default: if(isFlipped()) dropedFlipped_0(); else dropedNormal_0();
		}
	}

	/**
	 * Each variant draws its own orientation; g arrives exactly as passed to paint, with no
	 * rotation applied here.
	 */
	protected abstract void paintNormal_0(Graphics g);
	protected abstract void paintNormal_90(Graphics g);
	protected abstract void paintNormal_180(Graphics g);
	protected abstract void paintNormal_270(Graphics g);
	protected abstract void paintFlipped_0(Graphics g);
	protected abstract void paintFlipped_90(Graphics g);
	protected abstract void paintFlipped_180(Graphics g);
	protected abstract void paintFlipped_270(Graphics g);

	/**
	 * A false answer makes EditListener.deselect move the wrapper back to where it was taken from.
	 */
	protected abstract boolean canDropNormal_0();
	protected abstract boolean canDropNormal_90();
	protected abstract boolean canDropNormal_180();
	protected abstract boolean canDropNormal_270();
	protected abstract boolean canDropFlipped_0();
	protected abstract boolean canDropFlipped_90();
	protected abstract boolean canDropFlipped_180();
	protected abstract boolean canDropFlipped_270();

	/**
	 * deselect calls droped after the drop check whether it passed or the wrapper was moved back.
	 */
	protected abstract void dropedNormal_0();
	protected abstract void dropedNormal_90();
	protected abstract void dropedNormal_180();
	protected abstract void dropedNormal_270();
	protected abstract void dropedFlipped_0();
	protected abstract void dropedFlipped_90();
	protected abstract void dropedFlipped_180();
	protected abstract void dropedFlipped_270();
}
