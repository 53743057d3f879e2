// Stand-in for AndEngine's texture; nothing is uploaded, since nothing is rendered.
package org.andengine.opengl.texture;

public interface ITexture
{
	void load();
}
