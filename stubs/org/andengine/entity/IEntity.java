// Stand-in for AndEngine: what handlers and modifiers change on an entity.
package org.andengine.entity;

public interface IEntity
{
	float getX();

	float getY();

	void setY(float pY);

	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setScale(float pScale);
}
