// Stand-in for AndEngine's engine: no rendering; its frames run on the main looper, about 60 a
// second, timed with SystemClock, updating its handlers and the current scene.
package org.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine
{
	private static final long FRAME_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = this::onTickUpdate;
	private long mLastTickMillis;
	private Scene mScene;
	private Vibrator mVibrator;

	public Engine(final EngineOptions pEngineOptions)
	{
		this.mEngineOptions = pEngineOptions;
	}

	public void start()
	{
		this.mLastTickMillis = SystemClock.uptimeMillis();
		// Frames are main-looper messages 16 ms apart, where AndEngine uses its own update thread,
		// so Robolectric's clock drives them.
		this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
	}

	public void stop()
	{
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void onTickUpdate()
	{
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
		this.mLastTickMillis = now;
		for(int i = 0; i < this.mUpdateHandlers.size(); i++)
		{
			this.mUpdateHandlers.get(i).onUpdate(secondsElapsed);
		}
		if(this.mScene != null)
		{
			this.mScene.onUpdate(secondsElapsed);
		}
		this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
	}

	public boolean onTouchEvent(final MotionEvent pMotionEvent, final int pSurfaceWidth, final int pSurfaceHeight)
	{
		final Camera camera = this.mEngineOptions.getCamera();
		final TouchEvent touchEvent = new TouchEvent(pMotionEvent.getActionMasked(), pMotionEvent.getX() * camera.getWidth() / pSurfaceWidth, pMotionEvent.getY() * camera.getHeight() / pSurfaceHeight);
		return this.mScene != null && this.mScene.onSceneTouchEvent(touchEvent);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler)
	{
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public EngineOptions getEngineOptions()
	{
		return this.mEngineOptions;
	}

	public Scene getScene()
	{
		return this.mScene;
	}

	public void setScene(final Scene pScene)
	{
		this.mScene = pScene;
	}

	public void enableVibrator(final Context pContext)
	{
		this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(final long pMilliseconds)
	{
		// Without enableVibrator first, this throws NullPointerException; AndEngine throws
		// IllegalStateException instead.
		this.mVibrator.vibrate(pMilliseconds);
	}

	public TextureManager getTextureManager()
	{
		return this.mTextureManager;
	}

	public FontManager getFontManager()
	{
		return this.mFontManager;
	}

	public SoundManager getSoundManager()
	{
		return this.mSoundManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager()
	{
		return this.mVertexBufferObjectManager;
	}
}
