// Stand-in for AndEngine's animated sprite: steps its tile index by the given frame times, looping
// or stopping on the last frame.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite
{
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private long mLoopMillis;
	private int mLoopCount;
	private long mAnimationMillis;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * pLastTileIndex is ignored here and pFrameDurations' length sets the frame count; AndEngine
	 * animates the tiles from the first to the last index.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop)
	{
		this.startAnimation(pFrameDurations, pFirstTileIndex, pLoop ? -1 : 1);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount)
	{
		final long[] frameDurations = new long[this.getTiledTextureRegion().getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		this.startAnimation(frameDurations, 0, pLoopCount);
	}

	private void startAnimation(final long[] pFrameDurations, final int pFirstTileIndex, final int pLoopCount)
	{
		this.mFrameDurations = pFrameDurations;
		this.mLoopMillis = Arrays.stream(pFrameDurations).sum();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoopCount = pLoopCount;
		this.mAnimationMillis = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFirstTileIndex);
	}

	public void stopAnimation()
	{
		this.mAnimationRunning = false;
	}

	public boolean isAnimationRunning()
	{
		return this.mAnimationRunning;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed)
	{
		super.onUpdate(pSecondsElapsed);
		if(this.mAnimationRunning)
		{
			this.mAnimationMillis += Math.round(pSecondsElapsed * 1000);
			int frame = this.mFrameDurations.length - 1;
			if(this.mLoopCount >= 0 && this.mAnimationMillis >= this.mLoopMillis * this.mLoopCount)
			{
				this.mAnimationRunning = false;
			}
			else
			{
				long millis = this.mAnimationMillis % this.mLoopMillis;
				for(frame = 0; millis >= this.mFrameDurations[frame]; frame++)
				{
					millis -= this.mFrameDurations[frame];
				}
			}
			this.setCurrentTileIndex(this.mFirstTileIndex + frame);
		}
	}
}
