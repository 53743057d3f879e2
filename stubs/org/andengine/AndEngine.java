// Stand-in for AndEngine, which no registry here serves: it needs no GPU, so every device runs it.
package org.andengine;

public final class AndEngine
{
	public static boolean isDeviceSupported()
	{
		return true;
	}
}
