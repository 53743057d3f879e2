// Stand-in for AndEngine's shapes: an entity with a size, which can be a touch area hit by its
// bounds. Nothing is drawn, so the blend function is not kept.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity
{
	protected float mWidth;
	protected float mHeight;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight)
	{
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth()
	{
		return this.mWidth;
	}

	public void setWidth(final float pWidth)
	{
		this.mWidth = pWidth;
	}

	public float getHeight()
	{
		return this.mHeight;
	}

	public void setHeight(final float pHeight)
	{
		this.mHeight = pHeight;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination)
	{
	}

	/**
	 * Ignores scale and rotation; AndEngine tests the transformed bounds.
	 */
	public boolean contains(final float pX, final float pY)
	{
		return pX >= this.getX() && pX <= this.getX() + this.mWidth && pY >= this.getY() && pY <= this.getY() + this.mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	{
		return false;
	}
}
