// Stand-in for AndEngine's text options; the alignment only affects drawing, so it is not kept.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions
{
	public TextOptions()
	{
	}

	public TextOptions(final HorizontalAlign pHorizontalAlign)
	{
	}
}
