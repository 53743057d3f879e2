// Stand-in for AndEngine: moves one value of an entity from one number to another over its
// duration, ending exactly on the target, and tells its listener when it starts and finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier implements IEntityModifier
{
	private final float mDuration;
	private final float mFromValue;
	private final float mToValue;
	private final IEntityModifierListener mEntityModifierListener;
	private float mSecondsElapsed = -1;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pEntityModifierListener)
	{
		this.mDuration = pDuration;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
		this.mEntityModifierListener = pEntityModifierListener;
	}

	protected abstract void onSetValue(IEntity pEntity, float pValue);

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity)
	{
		if(this.isFinished())
		{
			return 0;
		}
		if(this.mSecondsElapsed < 0)
		{
			this.mSecondsElapsed = 0;
			if(this.mEntityModifierListener != null)
			{
				this.mEntityModifierListener.onModifierStarted(this, pEntity);
			}
		}
		final float secondsRemaining = this.mDuration - this.mSecondsElapsed;
		if(pSecondsElapsed < secondsRemaining)
		{
			this.mSecondsElapsed += pSecondsElapsed;
			this.onSetValue(pEntity, this.mFromValue + (this.mToValue - this.mFromValue) * this.mSecondsElapsed / this.mDuration);
			return pSecondsElapsed;
		}
		this.mSecondsElapsed = this.mDuration;
		this.onSetValue(pEntity, this.mToValue);
		if(this.mEntityModifierListener != null)
		{
			this.mEntityModifierListener.onModifierFinished(this, pEntity);
		}
		return secondsRemaining;
	}

	@Override
	public boolean isFinished()
	{
		return this.mSecondsElapsed == this.mDuration;
	}
}
