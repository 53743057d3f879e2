package zendarel.poorain;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts PooRainActivity as Android does, behind the licence dialog, and drives it by the clock and
 * by touches on its surface view. Private state is read by reflection where nothing public shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest
{
	protected ActivityController<PooRainActivity> controller;
	protected PooRainActivity activity;

	@Before
	public void start()
	{
		// setup runs create, start, postCreate, resume and visible, so the engine's first frame
		// and the licence check are already posted when a test begins.
		this.controller = Robolectric.buildActivity(PooRainActivity.class).setup();
		this.activity = this.controller.get();
	}

	protected void advance(final double seconds)
	{
		// Robolectric runs every main-looper task due within the span, frames included; 0.02 s
		// rounds to 20 ms, about one 16 ms engine frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** The game's saved state, which it reads when it loads a second after the start. */
	protected SharedPreferences saved()
	{
		return this.activity.getSharedPreferences("HighScore", 0);
	}

	/** Sends a touch to the surface view at a point in camera coordinates (850x480). */
	protected void touch(final int action, final float x, final float y)
	{
		final View view = this.activity.findViewById(R.id.SurfaceViewId);
		// Scales camera units to view pixels, which the engine scales back; on a view 1700 wide, x
		// 100 is sent as 200.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 850f, y * view.getHeight() / 480f, 0));
	}

	protected void swipe(final float fromX, final float toX, final float y)
	{
		// A down, then an up at another x, with no move between; a tap is a swipe of zero length.
		this.touch(MotionEvent.ACTION_DOWN, fromX, y);
		this.touch(MotionEvent.ACTION_UP, toX, y);
	}

	protected void tap(final Shape area)
	{
		// Aims at the middle of the shape's box, taken from its x, y and size.
		final float x = area.getX() + area.getWidth() / 2;
		this.swipe(x, x, area.getY() + area.getHeight() / 2);
	}

	protected void tap(final String area)
	{
		this.tap((Shape) this.get(area));
	}

	/** Waits for the menu, then taps Start (or Continue). */
	protected void startRun()
	{
		// The menu comes only after the one-second splash, so an earlier tap would miss Start.
		this.advance(1.1);
		this.tap("start");
	}

	/** Makes every random draw of the game answer value, so that only slot value spawns. */
	protected void fixRandom(final int value)
	{
		// Only nextInt(int) is fixed and other draws stay random; value must stay below every
		// bound the game passes.
		this.set("random", new Random()
		{
			@Override
			public int nextInt(final int bound)
			{
				return value;
			}
		});
	}

	protected AnimatedSprite[] objects()
	{
		return this.get("obj");
	}

	/** Puts a falling object of the pool just above the helmet, then runs a frame. */
	protected AnimatedSprite dropOnHelmet(final int slot)
	{
		final AnimatedSprite helmet = this.get("helmet");
		final AnimatedSprite object = this.objects()[slot];
		// Resets alpha and tile so that a slot already hit can be dropped again.
		object.setAlpha(1);
		object.setCurrentTileIndex(0);
		object.setPosition(helmet.getX() + 15, 340);
		// One 20 ms step, enough for a single frame to see the collision.
		this.advance(0.02);
		return object;
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(final String name)
	{
		try
		{
			// The cast is unchecked, so a wrong type fails where the caller uses the value.
			return (T) this.field(name).get(this.activity);
		}
		catch(final ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	protected void set(final String name, final Object value)
	{
		try
		{
			this.field(name).set(this.activity, value);
		}
		catch(final ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private Field field(final String name) throws NoSuchFieldException
	{
		// Finds only fields declared in PooRainActivity itself, not inherited ones.
		final Field field = PooRainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
