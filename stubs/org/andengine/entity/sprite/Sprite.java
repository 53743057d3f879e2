// Stand-in for AndEngine's sprite: sized by its texture region; preDraw is never called, since
// nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Shape
{
	private final ITextureRegion mTextureRegion;
	private boolean mFlippedHorizontal;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
		this.mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion()
	{
		return this.mTextureRegion;
	}

	public boolean isFlippedHorizontal()
	{
		return this.mFlippedHorizontal;
	}

	/**
	 * Only stores the flag; AndEngine's sprite also mirrors its texture when drawn.
	 */
	public void setFlippedHorizontal(final boolean pFlippedHorizontal)
	{
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	protected void preDraw(final GLState pGLState, final Camera pCamera)
	{
	}
}
