// Stand-in for Google's licensing library: obfuscated text that does not check out.
package com.google.android.vending.licensing;

public class ValidationException extends Exception
{
	public ValidationException(final String message)
	{
		super(message);
	}
}
