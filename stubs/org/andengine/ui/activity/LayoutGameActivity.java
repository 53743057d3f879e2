// Stand-in for AndEngine's layout game activity: builds the engine from the game's options, shows
// the game's layout with the engine handed to its surface view, then runs the game's chain of
// resources, scene and population. The engine's frames run while the activity is resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends Activity
{
	protected Engine mEngine;

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	public abstract void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

	public abstract void onPauseGame();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions());
		this.setContentView(this.getLayoutID());
		((RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID())).setRenderer(this.mEngine);
		try
		{
			// Each step runs at once here, in order, whether or not the game calls the callback it
			// is given, unlike AndEngine, which goes on to the next step only once that callback
			// is called.
			this.onCreateResources(() -> { });
			this.onCreateScene(pScene -> this.mEngine.setScene(pScene));
			this.onPopulateScene(this.mEngine.getScene(), () -> { });
		}
		catch(final Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.mEngine.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.mEngine.stop();
		this.onPauseGame();
	}

	public Engine getEngine()
	{
		return this.mEngine;
	}

	public TextureManager getTextureManager()
	{
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager()
	{
		return this.mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager()
	{
		return this.mEngine.getVertexBufferObjectManager();
	}

	public interface OnCreateResourcesCallback
	{
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback
	{
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback
	{
		void onPopulateSceneFinished();
	}
}
