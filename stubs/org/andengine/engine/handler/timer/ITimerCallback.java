// Stand-in for AndEngine: told when a timer's seconds have passed.
package org.andengine.engine.handler.timer;

public interface ITimerCallback
{
	void onTimePassed(TimerHandler pTimerHandler);
}
