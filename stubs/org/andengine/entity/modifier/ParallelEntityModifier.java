// Stand-in for AndEngine: runs its modifiers side by side until all have finished.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier implements IEntityModifier
{
	private final IEntityModifier[] mEntityModifiers;

	/**
	 * An empty list counts as finished at once here; AndEngine throws IllegalArgumentException.
	 */
	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers)
	{
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity)
	{
		float secondsUsed = 0;
		for(final IEntityModifier entityModifier : this.mEntityModifiers)
		{
			secondsUsed = Math.max(secondsUsed, entityModifier.onUpdate(pSecondsElapsed, pEntity));
		}
		return secondsUsed;
	}

	@Override
	public boolean isFinished()
	{
		for(final IEntityModifier entityModifier : this.mEntityModifiers)
		{
			if(!entityModifier.isFinished())
			{
				return false;
			}
		}
		return true;
	}
}
