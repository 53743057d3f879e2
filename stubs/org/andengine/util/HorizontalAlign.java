// Stand-in for AndEngine's text alignments.
package org.andengine.util;

/**
 * AndEngine also has RIGHT, which this stub lacks.
 */
public enum HorizontalAlign
{
	LEFT,
	CENTER,
}
