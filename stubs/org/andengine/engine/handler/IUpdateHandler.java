// Stand-in for AndEngine: something updated once a frame with the seconds elapsed.
package org.andengine.engine.handler;

public interface IUpdateHandler
{
	void onUpdate(float pSecondsElapsed);

	void reset();
}
