// Stand-in for AndEngine: runs its modifiers one after another, handing on the time one leaves.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier
{
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex;

	/**
	 * An empty list counts as finished at once here; AndEngine throws IllegalArgumentException.
	 */
	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers)
	{
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity)
	{
		float secondsLeft = pSecondsElapsed;
		while(secondsLeft > 0 && !this.isFinished())
		{
			final IEntityModifier current = this.mEntityModifiers[this.mCurrentIndex];
			secondsLeft -= current.onUpdate(secondsLeft, pEntity);
			if(current.isFinished())
			{
				this.mCurrentIndex++;
			}
		}
		return pSecondsElapsed - secondsLeft;
	}

	@Override
	public boolean isFinished()
	{
		return this.mCurrentIndex == this.mEntityModifiers.length;
	}
}
