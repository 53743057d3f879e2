// Stand-in for AndEngine's texture options, which only affect drawing.
package org.andengine.opengl.texture;

public class TextureOptions
{
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
