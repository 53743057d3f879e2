// Stand-in for AndEngine's text: its width and height come from its font through Paint, line by line.
package org.andengine.entity.text;

import android.graphics.Paint;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape
{
	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		this(pX, pY, pFont, pText, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.setText(pText);
	}

	public CharSequence getText()
	{
		return this.mText;
	}

	/**
	 * Any length is accepted here; AndEngine throws OutOfCharactersException past the character
	 * maximum, by default the first text's length.
	 */
	public void setText(final CharSequence pText)
	{
		this.mText = pText;
		final Paint paint = this.mFont.getPaint();
		final String[] lines = pText.toString().split("\n");
		this.mWidth = 0;
		for(final String line : lines)
		{
			this.mWidth = Math.max(this.mWidth, paint.measureText(line));
		}
		this.mHeight = lines.length * paint.getFontSpacing();
	}
}
