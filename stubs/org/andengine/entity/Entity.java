// Stand-in for AndEngine's entity: position, colour, alpha, scale and visibility, with children,
// update handlers and modifiers run each frame, then the children. Nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity
{
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private Entity mParent;
	private float mX;
	private float mY;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private float mScale = 1;
	private boolean mVisible = true;

	public Entity()
	{
	}

	public Entity(final float pX, final float pY)
	{
		this.mX = pX;
		this.mY = pY;
	}

	public void onUpdate(final float pSecondsElapsed)
	{
		for(int i = 0; i < this.mUpdateHandlers.size(); i++)
		{
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		for(int i = 0; i < this.mEntityModifiers.size(); i++)
		{
			final IEntityModifier entityModifier = this.mEntityModifiers.get(i);
			entityModifier.onUpdate(pSecondsElapsed, this);
			if(entityModifier.isFinished())
			{
				this.mEntityModifiers.remove(i--);
			}
		}
		for(int i = 0; i < this.mChildren.size(); i++)
		{
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public float getX()
	{
		return this.mX;
	}

	public void setX(final float pX)
	{
		this.mX = pX;
	}

	public float getY()
	{
		return this.mY;
	}

	public void setY(final float pY)
	{
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY)
	{
		this.mX = pX;
		this.mY = pY;
	}

	public float getGreen()
	{
		return this.mGreen;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue)
	{
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha)
	{
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public float getAlpha()
	{
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha)
	{
		this.mAlpha = pAlpha;
	}

	public void setScale(final float pScale)
	{
		this.mScale = pScale;
	}

	public boolean isVisible()
	{
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible)
	{
		this.mVisible = pVisible;
	}

	public Entity getParent()
	{
		return this.mParent;
	}

	/**
	 * Attaching an entity that already has a parent moves its parent link but leaves it in the old
	 * parent's children; AndEngine throws IllegalStateException instead.
	 */
	public void attachChild(final Entity pEntity)
	{
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public void detachChildren()
	{
		for(final Entity child : this.mChildren)
		{
			child.mParent = null;
		}
		this.mChildren.clear();
	}

	public boolean detachSelf()
	{
		if(this.mParent == null)
		{
			return false;
		}
		this.mParent.mChildren.remove(this);
		this.mParent = null;
		return true;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler)
	{
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler)
	{
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier)
	{
		this.mEntityModifiers.add(pEntityModifier);
	}
}
