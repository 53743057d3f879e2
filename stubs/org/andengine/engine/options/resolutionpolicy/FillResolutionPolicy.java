// Stand-in for AndEngine's resolution policy that fills the screen, as the surface view does here.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy
{
}
