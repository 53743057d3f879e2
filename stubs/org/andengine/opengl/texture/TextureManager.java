// Stand-in for AndEngine's texture manager: it holds nothing, since nothing is rendered.
package org.andengine.opengl.texture;

public class TextureManager
{
}
