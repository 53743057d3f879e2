// Stand-in for AndEngine's sound manager: it holds nothing, since no audio is played.
package org.andengine.audio.sound;

public class SoundManager
{
}
