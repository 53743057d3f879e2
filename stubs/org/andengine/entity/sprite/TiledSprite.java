// Stand-in for AndEngine's tiled sprite: one tile of its region at a time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite
{
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public TiledTextureRegion getTiledTextureRegion()
	{
		return (TiledTextureRegion) this.getTextureRegion();
	}

	public int getCurrentTileIndex()
	{
		return this.mCurrentTileIndex;
	}

	/**
	 * Only stores the index; AndEngine also updates the texture coordinates.
	 */
	public void setCurrentTileIndex(final int pCurrentTileIndex)
	{
		this.mCurrentTileIndex = pCurrentTileIndex;
	}
}
