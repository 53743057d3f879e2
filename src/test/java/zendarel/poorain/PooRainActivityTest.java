/*
 * Runs the activity through each thing a player can do, from the splash screen to the store
 * button, and checks the result on scenes, sprites, Android views and the HighScore preferences.
 * Each test begins from GameTest's setup, where the licence dialog is already up over the splash
 * screen. Most tests first wait 1.1 seconds so that the menu has loaded before they tap it.
 * Touches go through the surface view in 850x480 camera coordinates. Private fields are read, or
 * replaced by reflection, as with the random source that fixes which slot spawns.
 */
package zendarel.poorain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each of the game's jobs. */
public class PooRainActivityTest extends GameTest
{
	@Test
	public void startShowsTheSplashThenTheMenuBehindTheLicenceDialog()
	{
		// The engine options already exist after setup alone, so they are checked before the clock
		// moves.
		final EngineOptions options = this.activity.getEngine().getEngineOptions();
		assertEquals(850, options.getCamera().getWidth(), 0);
		assertEquals(480, options.getCamera().getHeight(), 0);
		assertEquals(ScreenOrientation.LANDSCAPE_FIXED, options.getScreenOrientation());
		assertTrue(options.getAudioOptions().needsSound());
		// The licence check answers "not licensed" on its own, so after setup the dialog shows
		// while the splash scene is still current.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Application Not Licensed", shadowOf(dialog).getTitle());
		assertSame(this.get("splashScene"), this.activity.getEngine().getScene());

		// A wait of 1.1 seconds takes the clock past the one-second load, and the menu then
		// replaces the splash.
		this.advance(1.1);
		assertSame(this.get("menuScene"), this.activity.getEngine().getScene());
		// Tile 0 is used when there is no saved run. Compare 364, where HaveSave set to true gives
		// tile 1.
		assertEquals(0, ((TiledSprite) this.get("start")).getCurrentTileIndex());
		// The full-version button and the ad stay hidden on the menu. Pausing a run shows them, at
		// 281 and 282.
		assertEquals(View.INVISIBLE, this.activity.findViewById(R.id.getFull).getVisibility());
		assertEquals(View.INVISIBLE, this.activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void licenceDialogBuysTheAppOrExits()
	{
		// The positive button opens this app's store page and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// advance(0) runs work that is already posted without moving the clock.
		this.advance(0);
		assertEquals("market://details?id=zendarel.poorain", shadowOf(this.activity).getNextStartedActivity().getDataString());
		assertTrue(this.activity.isFinishing());

		// A fresh activity gives a dialog that nobody has answered yet, so the negative button is
		// tried on its own.
		this.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		this.advance(0);
		// The negative button only finishes the activity and starts nothing.
		assertNull(shadowOf(this.activity).getNextStartedActivity());
		assertTrue(this.activity.isFinishing());
	}

	@Test
	public void startOpensTheRun()
	{
		this.startRun();
		assertSame(this.get("mainScene"), this.activity.getEngine().getScene());
		// The title is taken off its scene, so its parent is null, once a run begins.
		assertNull(((Entity) this.get("title")).getParent());
	}

	@Test
	public void tapsAtTheSidesSteerTheHelmetAndReleaseStopsIt()
	{
		this.startRun();
		final AnimatedSprite helmet = this.get("helmet");
		final float x = helmet.getX();
		// x = 100 out of 850 lies on the left side. Holding it moves the helmet left without
		// flipping it and fades the left hint text.
		this.touch(MotionEvent.ACTION_DOWN, 100, 300);
		this.advance(0.2);
		assertTrue(helmet.getX() < x);
		assertFalse(helmet.isFlippedHorizontal());
		assertTrue(((Text) this.get("tapLeftText")).getAlpha() < 1);

		this.touch(MotionEvent.ACTION_UP, 100, 300);
		final float stopped = helmet.getX();
		// A touch at the centre (425 of 850) starts no motion. The helmet therefore stays where
		// the release stopped it.
		this.touch(MotionEvent.ACTION_DOWN, 425, 300);
		this.advance(0.2);
		assertEquals(stopped, helmet.getX(), 0);
	}

	@Test
	public void bombSpendsEveryFallingPoopThenTheyDissolve()
	{
		// Draw 3 makes the item box at slot 1 give a bomb. This raises bombCount from 1 to 2, so
		// the tap below brings it back to 1.
		this.fixRandom(3);
		this.startRun();
		this.dropOnHelmet(1);
		this.fixRandom(0);
		// Slots 2 to 4 are made visible at (600, 100) by hand, so they are the poops the bomb has
		// to spend.
		final AnimatedSprite[] poops = {this.objects()[2], this.objects()[3], this.objects()[4]};
		for(final AnimatedSprite poop : poops)
		{
			poop.setAlpha(1);
			poop.setPosition(600, 100);
		}
		this.tap("bomb");
		assertEquals(60, (int) this.get("score"));
		assertEquals(1, (int) this.get("bombCount"));
		assertEquals("x 1", ((Text) this.get("bombText")).getText().toString());
		assertEquals(1, ((Entity) this.get("explode")).getAlpha(), 0);
		// Tile 4 is the same burst frame that a poop shows on hitting the helmet, as in
		// PooRainRulesTest.
		assertEquals(4, poops[0].getCurrentTileIndex());

		this.advance(1.1);
		for(final AnimatedSprite poop : poops)
		{
			assertTrue(poop.getAlpha() < 1);
			// After 1.1 seconds each poop has sunk to y = 100 + 60 × 0.3 = 118 and begun to fade.
			assertEquals(100 + 60 * 0.3f, poop.getY(), 0.01);
		}
	}

	@Test
	public void pauseFreezesTheRunAndShowsTheAdUntilResumed()
	{
		this.startRun();
		final Scene mainScene = this.get("mainScene");
		final AnimatedSprite poop = this.objects()[2];
		poop.setAlpha(1);
		((PhysicsHandler[]) this.get("objPhysicsHandler"))[2].setVelocityY(100);
		this.tap("pause");
		// y is read after the tap, so any movement before the pause does not count.
		final float y = poop.getY();
		this.advance(0.2);
		assertEquals(y, poop.getY(), 0);
		assertSame(this.get("pauseScene"), mainScene.getChildScene());
		assertEquals("PAUSED..", ((Text) this.get("pauseText")).getText().toString());
		assertEquals(View.VISIBLE, this.activity.findViewById(R.id.getFull).getVisibility());
		assertEquals(View.VISIBLE, this.activity.findViewById(R.id.adView).getVisibility());

		this.tap("resume");
		this.advance(0.2);
		assertTrue(poop.getY() > y);
		assertNull(mainScene.getChildScene());
		assertEquals(View.INVISIBLE, this.activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void gameOverRanksTheScoreThenRestartsOrGoesHome()
	{
		// A saved best of 900 makes a run of 500 rank second.
		this.saved().edit().putInt("Score0", 900).commit();
		this.fixRandom(0);
		this.startRun();
		this.set("score", 500);
		this.gameOver();
		final Scene mainScene = this.get("mainScene");
		assertSame(this.get("gameoverScene"), mainScene.getChildScene());
		final Text second = ((Text[]) this.get("scoreBoard"))[1];
		// The entry shows the rank, then the score padded to seven digits. Its green channel of 0
		// marks the new entry, against 1 on the old first entry.
		assertEquals("2. 0000500", second.getText().toString());
		assertEquals(0, second.getGreen(), 0);
		assertEquals(1, ((Text[]) this.get("scoreBoard"))[0].getGreen(), 0);
		// Rank 2 is stored under index 1, so the preference keys count from zero.
		assertEquals(500, this.saved().getInt("Score1", 0));
		// The game-over title sits at 48, which is 10% of the 480 height.
		assertEquals(480 * 0.1f, ((Text) this.get("gameoverText")).getY(), 0);

		this.tap("restart");
		assertNull(mainScene.getChildScene());
		// Restart clears the run: three lives and a score of 0.
		assertEquals(3, (int) this.get("lifeRemain"));
		assertEquals(0, (int) this.get("score"));

		this.gameOver();
		this.tap("home");
		assertSame(this.get("menuScene"), this.activity.getEngine().getScene());
	}

	/**
	 * With no life left, one more hit on the helmet ends the run. 2.6 seconds lets the game-over
	 * screen come up.
	 */
	private void gameOver()
	{
		this.set("lifeRemain", 0);
		this.dropOnHelmet(2);
		this.advance(2.6);
	}

	@Test
	public void trophyShowsTheSavedScoresAndTheCrossClosesThem()
	{
		this.saved().edit().putInt("Score0", 1234).commit();
		this.advance(1.1);
		this.tap("trophy");
		final Scene menuScene = this.get("menuScene");
		assertSame(this.get("frameScene"), menuScene.getChildScene());
		final Text first = ((Text[]) this.get("highScoreBoard"))[0];
		assertTrue(first.isVisible());
		// Score0 of 1234 shows as first place, padded to seven digits.
		assertEquals("1. 0001234", first.getText().toString());

		this.tap("cross");
		assertNull(menuScene.getChildScene());
	}

	@Test
	public void helpPagesSwitchByNextBackAndSwipes()
	{
		this.advance(1.1);
		this.tap("book");
		final Text help = this.get("helpText");
		assertTrue(help.getText().toString().startsWith("Instructions:"));
		// navigateText switches between the two help pages, and its label reads "back" on the
		// second page.
		this.tap("navigateText");
		assertTrue(help.getText().toString().startsWith("Scoring Guide:"));
		assertEquals("back", ((Text) this.get("navigateText")).getText().toString());
		this.tap("navigateText");
		assertTrue(help.getText().toString().startsWith("Instructions:"));
		// A swipe from right to left (500 to 300) goes forward, and the opposite swipe goes back.
		this.swipe(500, 300, 240);
		assertTrue(help.getText().toString().startsWith("Scoring Guide:"));
		this.swipe(300, 500, 240);
		assertTrue(help.getText().toString().startsWith("Instructions:"));
	}

	@Test
	public void stageScreenAsksFirstWithASavedRunThenSetsAnOpenStage()
	{
		// HaveSave turns Start into Continue. StageLock2 set to false opens stage 2 without gems.
		this.saved().edit().putBoolean("HaveSave", true).putBoolean("StageLock2", false).commit();
		this.advance(1.1);
		assertEquals(1, ((TiledSprite) this.get("start")).getCurrentTileIndex());
		this.tap("stage");
		final Scene menuScene = this.get("menuScene");
		assertSame(this.get("dialogScene"), menuScene.getChildScene());
		assertTrue(((Text) this.get("dialogText")).getText().toString().endsWith("Start a new game?"));
		// Confirming starts over: it clears the saved run and then opens the stage frame.
		this.tap("confirmText");
		assertSame(this.get("frameScene"), menuScene.getChildScene());
		assertFalse(this.saved().getBoolean("HaveSave", true));

		this.tap("rightArrow");
		final Sprite[] previews = this.get("bgPreview");
		assertTrue(previews[1].isVisible());
		assertTrue(((Entity) this.get("lockLogo")).isVisible());
		// "050" is 50, the price that unlocking stage 1 takes in PooRainRulesTest, padded to three
		// digits.
		assertEquals("050", ((Text) this.get("gemInvText")).getText().toString());
		// Tapping a locked preview opens the unlock dialog over the frame instead of selecting the
		// stage.
		this.tap(previews[1]);
		final Scene frameScene = this.get("frameScene");
		assertSame(this.get("dialogScene"), frameScene.getChildScene());
		this.tap("cancelText");
		assertNull(frameScene.getChildScene());

		this.tap("rightArrow");
		assertFalse(((Entity) this.get("lockLogo")).isVisible());
		this.tap(previews[2]);
		// Choosing an open stage saves it and swaps the background and helmet textures for that
		// stage's own.
		assertEquals(2, this.saved().getInt("ActiveStage", 0));
		assertSame(this.get("japanbgTextureRegion"), ((Sprite) this.get("bg")).getTextureRegion());
		assertSame(this.get("ninjaHelmetTextureRegion"), ((Sprite) this.get("helmet")).getTextureRegion());
	}

	@Test
	public void backClosesADialogThenItsFrame()
	{
		this.advance(1.1);
		this.tap("stage");
		this.tap("rightArrow");
		// Stage 1 is locked, so this tap opens the unlock dialog as a child of the frame.
		this.tap(((Sprite[]) this.get("bgPreview"))[1]);
		final Scene menuScene = this.get("menuScene");
		final Scene frameScene = this.get("frameScene");
		// The first Back closes only the topmost child scene, the dialog. The second closes the
		// frame.
		this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(frameScene.getChildScene());
		assertSame(frameScene, menuScene.getChildScene());
		this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(menuScene.getChildScene());
	}

	@Test
	public void leavingMidRunSavesItAndTheNextStartContinuesItPaused()
	{
		this.fixRandom(0);
		this.startRun();
		// Steering for 0.2 seconds moves the helmet off its start, so the restore at 425 is
		// checked against a distinct x.
		this.touch(MotionEvent.ACTION_DOWN, 100, 300);
		this.advance(0.2);
		this.set("score", 42);
		// Pausing the activity in the middle of a run both pauses the game and saves it.
		this.controller.pause();
		final float x = ((Sprite) this.get("helmet")).getX();
		assertSame(this.get("pauseScene"), ((Scene) this.get("mainScene")).getChildScene());
		assertTrue(this.saved().getBoolean("HaveSave", false));
		// The first activity is torn down fully, so the second reads only what was saved.
		this.controller.stop().destroy();

		this.start();
		this.startRun();
		assertEquals(1, ((TiledSprite) this.get("start")).getCurrentTileIndex());
		assertEquals(x, ((Sprite) this.get("helmet")).getX(), 0);
		assertEquals("0000042", ((Text) this.get("scoreText")).getText().toString());
		assertSame(this.get("pauseScene"), ((Scene) this.get("mainScene")).getChildScene());
	}

	@Test
	public void fullVersionButtonOpensTheStorePage()
	{
		this.advance(1.1);
		// getFull is an Android view rather than part of the surface, so it gets its touch
		// directly and opens the full version's page.
		this.activity.findViewById(R.id.getFull).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("market://details?id=zendarel.pooprainfull", shadowOf(this.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void intToStringPadsWithZeros()
	{
		// Zeros fill to the given width, and longer numbers are not cut: 12345 keeps five digits
		// at width 3. The minus sign counts toward the width, so -5 at width 4 gives "00-5".
		assertEquals("0000042", PooRainActivity.intToString(42, 7));
		assertEquals("12345", PooRainActivity.intToString(12345, 3));
		assertEquals("00-5", PooRainActivity.intToString(-5, 4));
	}
}
