// Stand-in for the AdMob SDK's ad view, which no registry here serves: an ad service is not
// rebuilt, so this plain view group inflates from the layout and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(final Context pContext, final AttributeSet pAttributeSet)
	{
		super(pContext, pAttributeSet);
	}

	/**
	 * Does nothing here, unlike the SDK's, which releases the ad.
	 */
	public void destroy()
	{
	}
}
