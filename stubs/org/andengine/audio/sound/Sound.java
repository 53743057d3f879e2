// Stand-in for AndEngine's sound: no audio is played, the calls only change its state.
package org.andengine.audio.sound;

public class Sound
{
	private boolean mPlaying;
	private boolean mLooping;

	public void play()
	{
		this.mPlaying = true;
	}

	public void stop()
	{
		this.mPlaying = false;
	}

	public void setLooping(final boolean pLooping)
	{
		this.mLooping = pLooping;
	}
}
