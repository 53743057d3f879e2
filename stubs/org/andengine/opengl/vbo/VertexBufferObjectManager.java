// Stand-in for AndEngine's vertex buffer manager: it holds nothing, since nothing is rendered.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager
{
}
