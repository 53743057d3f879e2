// Stand-in for Google's licensing library: the policy that caches nothing and takes each answer as
// it comes.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy
{
}
