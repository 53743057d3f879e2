// Stand-in for Google's licensing library. There is no licensing server here, so this checker
// always refuses: checkAccess answers dontAllow on the main thread, whatever it is given.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * All ignored; the library's constructor decodes the key.
	 */
	public LicenseChecker(final Context context, final Policy policy, final String encodedPublicKey)
	{
	}

	public void checkAccess(final LicenseCheckerCallback callback)
	{
		this.mHandler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
	}

	public void onDestroy()
	{
		this.mHandler.removeCallbacksAndMessages(null);
	}
}
