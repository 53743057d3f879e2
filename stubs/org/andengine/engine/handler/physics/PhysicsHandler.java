// Stand-in for AndEngine's physics handler: velocity and acceleration move its entity each frame.
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler
{
	private final IEntity mEntity;
	private float mVelocityX;
	private float mVelocityY;
	private float mAccelerationX;

	public PhysicsHandler(final IEntity pEntity)
	{
		this.mEntity = pEntity;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed)
	{
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mEntity.setPosition(this.mEntity.getX() + this.mVelocityX * pSecondsElapsed, this.mEntity.getY() + this.mVelocityY * pSecondsElapsed);
	}

	/**
	 * reset() here keeps the velocities and acceleration; AndEngine's physics handler sets them
	 * back to zero.
	 */
	@Override
	public void reset()
	{
	}

	public float getVelocityX()
	{
		return this.mVelocityX;
	}

	public void setVelocityX(final float pVelocityX)
	{
		this.mVelocityX = pVelocityX;
	}

	public float getVelocityY()
	{
		return this.mVelocityY;
	}

	public void setVelocityY(final float pVelocityY)
	{
		this.mVelocityY = pVelocityY;
	}

	public float getAccelerationX()
	{
		return this.mAccelerationX;
	}

	public void setAccelerationX(final float pAccelerationX)
	{
		this.mAccelerationX = pAccelerationX;
	}
}
