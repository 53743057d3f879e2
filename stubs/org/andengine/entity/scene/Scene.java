// Stand-in for AndEngine's scene: while a child scene is set with modal update, only the child
// updates. Touches go to the child scene first, and stop there when it is modal; then to the touch
// areas in registration order, hit by their bounds alone, until one takes it; then to the listener.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.Shape;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity
{
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	public void setBackground(final Background pBackground)
	{
	}

	public void setBackgroundEnabled(final boolean pEnabled)
	{
	}

	public Scene getChildScene()
	{
		return this.mChildScene;
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch)
	{
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene()
	{
		this.mChildScene = null;
	}

	/**
	 * Clears only the child scene; AndEngine's also resets the entity and its children.
	 */
	public void reset()
	{
		this.clearChildScene();
	}

	public void registerTouchArea(final Shape pTouchArea)
	{
		this.mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final Shape pTouchArea)
	{
		this.mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener)
	{
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed)
	{
		if(this.mChildScene == null || !this.mChildSceneModalUpdate)
		{
			super.onUpdate(pSecondsElapsed);
		}
		if(this.mChildScene != null)
		{
			this.mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent)
	{
		final Scene childScene = this.mChildScene;
		// Modal and untaken gives true here; AndEngine gives false.
		if(childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || this.mChildSceneModalTouch))
		{
			return true;
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for(final Shape touchArea : new ArrayList<Shape>(this.mTouchAreas))
		{
			if(touchArea.contains(x, y) && touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY()))
			{
				return true;
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
