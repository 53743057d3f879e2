// Stand-in for AndEngine's engine options: what the game asks of the engine (the manifest gives the
// activity its landscape, fullscreen window).
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions
{
	private final ScreenOrientation mScreenOrientation;
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();

	/**
	 * Fullscreen and resolution policy are dropped, unlike AndEngine.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final FillResolutionPolicy pResolutionPolicy, final Camera pCamera)
	{
		this.mScreenOrientation = pScreenOrientation;
		this.mCamera = pCamera;
	}

	public ScreenOrientation getScreenOrientation()
	{
		return this.mScreenOrientation;
	}

	public Camera getCamera()
	{
		return this.mCamera;
	}

	public AudioOptions getAudioOptions()
	{
		return this.mAudioOptions;
	}
}
