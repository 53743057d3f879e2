// Stand-in for Google's licensing library: what decides on the licensing server's answers.
package com.google.android.vending.licensing;

public interface Policy
{
	int NOT_LICENSED = 0x0231;
}
