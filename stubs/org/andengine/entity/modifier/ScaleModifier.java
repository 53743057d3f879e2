// Stand-in for AndEngine: changes an entity's scale over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends SingleValueSpanEntityModifier
{
	public ScaleModifier(final float pDuration, final float pFromValue, final float pToValue)
	{
		super(pDuration, pFromValue, pToValue, null);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pValue)
	{
		pEntity.setScale(pValue);
	}
}
