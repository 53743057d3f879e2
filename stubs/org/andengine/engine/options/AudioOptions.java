// Stand-in for AndEngine's audio options.
package org.andengine.engine.options;

public class AudioOptions
{
	private boolean mNeedsSound;

	public boolean needsSound()
	{
		return this.mNeedsSound;
	}

	public void setNeedsSound(final boolean pNeedsSound)
	{
		this.mNeedsSound = pNeedsSound;
	}
}
