// Stand-in for AndEngine's tiled texture region: an image divided into equal tiles in columns and
// rows; its width and height are those of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITextureRegion
{
	private final float mTileWidth;
	private final float mTileHeight;
	private final int mTileCount;

	public TiledTextureRegion(final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows)
	{
		this.mTileWidth = (float) pWidth / pTileColumns;
		this.mTileHeight = (float) pHeight / pTileRows;
		this.mTileCount = pTileColumns * pTileRows;
	}

	public int getTileCount()
	{
		return this.mTileCount;
	}

	@Override
	public float getWidth()
	{
		return this.mTileWidth;
	}

	@Override
	public float getHeight()
	{
		return this.mTileHeight;
	}

	/**
	 * Ignores the index; AndEngine gives that tile's own width.
	 */
	public float getWidth(final int pTileIndex)
	{
		return this.mTileWidth;
	}

	public float getHeight(final int pTileIndex)
	{
		return this.mTileHeight;
	}
}
