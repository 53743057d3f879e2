// Stand-in for AndEngine's scene background colour; nothing is drawn.
package org.andengine.entity.scene.background;

public class Background
{
	public Background(final float pRed, final float pGreen, final float pBlue)
	{
	}
}
