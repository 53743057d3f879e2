// Stand-in for AndEngine's render surface: a plain view that draws nothing and hands its touches,
// scaled to the camera, to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View
{
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttributeSet)
	{
		super(pContext, pAttributeSet);
	}

	public void setRenderer(final Engine pEngine)
	{
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent)
	{
		return this.mEngine.onTouchEvent(pMotionEvent, this.getWidth(), this.getHeight());
	}
}
