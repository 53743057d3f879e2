// Stand-in for AndEngine's font manager: it holds nothing, since nothing is rendered.
package org.andengine.opengl.font;

public class FontManager
{
}
