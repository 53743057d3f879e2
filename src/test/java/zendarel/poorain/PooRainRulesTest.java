/*
 * Checks the rules behind the game's features: the licence callback and cached licence, high-score
 * ranking, fall speed and wind, lives and the grace after a hit, scoring for grounded poops and
 * hearts, the six item boxes, wrap-round in stage select and the unlock price. Like
 * PooRainActivityTest, it fixes random draws and reads or writes private fields by reflection. It
 * checks the outcome in those fields, in texts and in the HighScore preferences.
 */
package zendarel.poorain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the game's jobs rest on. */
public class PooRainRulesTest extends GameTest
{
	@Test
	public void licenceErrorIsShownAndACachedLicencePlaysAtOnce()
	{
		final LicenseCheckerCallback callback = this.get("mLicenseCheckerCallback");
		// An application error shows both a toast and a dialog, each carrying the code.
		callback.applicationError(3);
		assertEquals("Error: 3", ShadowToast.getTextOfLatestToast());
		assertEquals("Application Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		final AESObfuscator obfuscator = this.get("mObsfuscator");
		final SharedPreferences licence = this.activity.getSharedPreferences(PooRainActivity.PREFERENCES_POOPRAIN, 0);
		licence.edit().putString(PooRainActivity.ACCESS_KEY, "key").putString(PooRainActivity.OBFU_ACCESS_KEY, obfuscator.obfuscate("key", "pooprain")).commit();
		assertTrue(this.activity.isCachedLicense());
		// With a cached licence, even a refusal goes straight to the menu without waiting.
		callback.dontAllow(0);
		assertSame(this.get("menuScene"), this.activity.getEngine().getScene());

		licence.edit().putString(PooRainActivity.OBFU_ACCESS_KEY, obfuscator.obfuscate("key", "another")).commit();
		assertFalse(this.activity.isCachedLicense());
	}

	@Test
	public void evaluateScoreShiftsTheTableDownPutsATieAboveAndWritesNothingBelowTheFifth()
	{
		this.saved().edit().putInt("Score0", 500).putInt("Score1", 400).putInt("Score2", 300).putInt("Score3", 200).putInt("Score4", 100).commit();
		this.advance(1.1);
		this.set("score", 450);
		// 450 falls between 500 and 400, so it takes index 1. The table becomes 500, 450, 400,
		// 300, 200.
		assertEquals(1, this.activity.evaluateScore());
		this.set("score", 300);
		// 300 ties the old index 3 and goes above it. The old 300 moves to index 4 and 200 drops
		// out.
		assertEquals(3, this.activity.evaluateScore());
		assertEquals(400, this.saved().getInt("Score2", 0));
		assertEquals(300, this.saved().getInt("Score3", 0));
		assertEquals(300, this.saved().getInt("Score4", 0));

		this.set("score", 299);
		this.set("gemCount", 7);
		// 299 is below the fifth entry, 300, so nothing is written, and not even the 7 gems are
		// saved.
		assertEquals(-1, this.activity.evaluateScore());
		assertEquals(300, this.saved().getInt("Score4", 0));
		assertEquals(0, this.saved().getInt("Gem", 0));
	}

	@Test
	public void objectsFallWithTheWindAndSpeedUpAsTheScorePassesEachStep()
	{
		this.fixRandom(5);
		this.startRun();
		this.advance(0.2);
		final AnimatedSprite poop = this.objects()[5];
		assertEquals(1, poop.getAlpha(), 0);
		// With draw 5 only slot 5 spawns, and after 0.2 seconds it is visible and below -60.
		assertTrue(poop.getY() > -60);
		this.advance(10);
		assertEquals(66, (int) this.get("objWind"));
		// The slot's sideways acceleration is 33, half the wind value of 66.
		assertEquals(33, ((PhysicsHandler[]) this.get("objPhysicsHandler"))[5].getAccelerationX(), 0);

		this.set("score", 101);
		this.advance(0.02);
		// A score past 100 multiplies the speed by 1.05: 326.4 becomes 342.72. scoreRng moves on
		// to 150.
		assertEquals(326.4f * 1.05f, (float) this.get("objSpeed"), 0.01);
		assertEquals(150, (float) this.get("scoreRng"), 0);
	}

	@Test
	public void aHitCostsALifeButNoneInTheGraceAndWithNoLifeLeftEndsTheRun()
	{
		this.fixRandom(0);
		this.startRun();
		final AnimatedSprite helmet = this.get("helmet");
		// The first hit shows the burst tile, costs a life (3 to 2) and turns the helmet half
		// transparent.
		assertEquals(4, this.dropOnHelmet(2).getCurrentTileIndex());
		assertEquals(2, (int) this.get("lifeRemain"));
		assertEquals(0.5f, helmet.getAlpha(), 0);
		// A second hit during the grace costs nothing. The poop is hidden after it so that it
		// cannot count again later.
		this.dropOnHelmet(3).setAlpha(0);
		assertEquals(2, (int) this.get("lifeRemain"));

		for(int life = 1; life >= 0; life--)
		{
			// 1.6 seconds ends each grace, so the next hit costs a life: first 1 is left, then 0.
			this.advance(1.6);
			assertEquals(1, helmet.getAlpha(), 0);
			this.dropOnHelmet(4 + life);
			assertEquals(life, (int) this.get("lifeRemain"));
		}
		this.advance(1.6);
		this.dropOnHelmet(6);
		// A hit with no life left ends the run and shows helmet tile 3.
		assertEquals(3, helmet.getCurrentTileIndex());
		this.set("score", 0);
		final AnimatedSprite poop = this.objects()[7];
		poop.setAlpha(1);
		// A poop grounded after the end scores nothing, unlike the 3 points at 571.
		poop.setPosition(0, 410);
		this.advance(0.02);
		assertEquals(0, (int) this.get("score"));
	}

	@Test
	public void aGroundedPoopScoresThreeOnceAndTheScoreShowsInSevenDigits()
	{
		this.fixRandom(0);
		this.startRun();
		final AnimatedSprite poop = this.objects()[2];
		poop.setAlpha(1);
		poop.setPosition(0, 410);
		this.advance(0.02);
		// The second frame shows that the grounded poop is counted only once.
		this.advance(0.02);
		assertEquals(3, (int) this.get("score"));
		assertEquals("0000003", ((Text) this.get("scoreText")).getText().toString());
		assertEquals(2, poop.getCurrentTileIndex());
		assertTrue(poop.getAlpha() < 1);
	}

	@Test
	public void aHeartGivesALifeOrAHundredPointsAtFullLife()
	{
		this.fixRandom(0);
		this.startRun();
		this.dropOnHelmet(0);
		assertEquals(100, (int) this.get("score"));
		final Text bonus = this.get("bonusScoreText");
		assertEquals("+100", bonus.getText().toString());
		assertTrue(bonus.isVisible());
		// The "+100" text hides again within 2.1 seconds.
		this.advance(2.1);
		assertFalse(bonus.isVisible());

		this.dropOnHelmet(2);
		this.dropOnHelmet(0);
		assertEquals(3, (int) this.get("lifeRemain"));
		// A heart after a lost life restores it to 3. The score ends at 150 rather than 200, so it
		// adds no 100 here.
		assertEquals(150, (int) this.get("score"));
	}

	@Test
	public void eachItemBoxHasItsEffect()
	{
		this.startRun();
		final PhysicsHandler helmetPhysics = this.get("helmetPhysicsHandler");
		this.fixRandom(0);
		// Draw 0 gives the reverse box, after which a touch on the left moves the helmet right.
		this.dropOnHelmet(1);
		assertTrue((boolean) this.get("reverse"));
		this.touch(MotionEvent.ACTION_DOWN, 100, 300);
		assertTrue(helmetPhysics.getVelocityX() > 0);
		this.touch(MotionEvent.ACTION_UP, 100, 300);

		this.fixRandom(1);
		this.dropOnHelmet(1);
		assertEquals(5, (int) this.get("helmetSpeed"));
		this.fixRandom(2);
		this.dropOnHelmet(1);
		assertEquals(15, (int) this.get("helmetSpeed"));
		// Draw 1 sets helmetSpeed to 5, and draw 2 sets it to 15 and hides the slippers.
		assertEquals(0, ((Sprite) this.get("slippers")).getAlpha(), 0);

		this.fixRandom(3);
		this.dropOnHelmet(1);
		assertEquals(2, (int) this.get("bombCount"));
		assertTrue(((Sprite) this.get("bomb")).isVisible());

		// A hit first takes lives down to 2, so the life box from draw 4 can be seen restoring 3.
		this.dropOnHelmet(2);
		this.fixRandom(4);
		this.dropOnHelmet(1);
		assertEquals(3, (int) this.get("lifeRemain"));
		this.fixRandom(5);
		this.dropOnHelmet(1);
		assertEquals(1, (int) this.get("gemCount"));
		assertEquals("001", ((Text) this.get("gemText")).getText().toString());
		// Draw 5 adds one gem, shown in three digits, and brings the run's score to 250.
		assertEquals(250, (int) this.get("score"));
	}

	@Test
	public void stageSelectWrapsRoundByArrowsAndSwipes()
	{
		this.advance(1.1);
		this.tap("stage");
		this.tap("leftArrow");
		// Left from stage 0 wraps round to 3, and right from 3 wraps back to 0.
		assertEquals(3, (int) this.get("selectStage"));
		assertTrue(((Sprite[]) this.get("bgPreview"))[3].isVisible());
		this.tap("rightArrow");
		assertEquals(0, (int) this.get("selectStage"));
		// A right-to-left swipe at the preview height moves to the next stage.
		this.swipe(500, 300, 283);
		assertEquals(1, (int) this.get("selectStage"));
	}

	@Test
	public void unlockingAStageTakesExactlyItsPrice()
	{
		this.saved().edit().putInt("Gem", 49).commit();
		this.advance(1.1);
		this.tap("stage");
		this.tap("rightArrow");
		this.tap(((Sprite[]) this.get("bgPreview"))[1]);
		this.tap("confirmText");
		// 49 gems, one short of the 50 needed, leave stage 1 locked.
		assertTrue(((boolean[]) this.get("stageLock"))[1]);

		this.set("gemCount", 50);
		// The dialog is still open, so confirm is tapped again without reopening it. 50 gems are
		// then spent down to 0, and the unlock, active stage and gems are all saved.
		this.tap("confirmText");
		assertFalse(((boolean[]) this.get("stageLock"))[1]);
		assertEquals(1, (int) this.get("activeStage"));
		assertEquals(0, (int) this.get("gemCount"));
		assertFalse(this.saved().getBoolean("StageLock1", true));
		assertEquals(1, this.saved().getInt("ActiveStage", 0));
		assertEquals(0, this.saved().getInt("Gem", -1));
		assertFalse(((Entity) this.get("lockLogo")).isVisible());
	}
}
