// Stand-in for AndEngine's modifier: changes an item over time, then finishes.
package org.andengine.util.modifier;

/**
 * AndEngine's reset, duration and listener methods are left out here.
 */
public interface IModifier<T>
{
	/** Returns the seconds it used, which is less than given once it finishes. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
