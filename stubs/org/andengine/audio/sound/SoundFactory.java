// Stand-in for AndEngine's sound factory: it opens the sound asset, so a missing one fails as on a device.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory
{
	private static String sAssetBasePath = "";

	/**
	 * Unlike AndEngine's, this takes a path without the final slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath)
	{
		SoundFactory.sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException
	{
		final InputStream in = pContext.getAssets().open(SoundFactory.sAssetBasePath + pAssetPath);
		in.close();
		return new Sound();
	}
}
