/*
 * Runs a single-activity falling-object dodge game on AndEngine, covering the license check,
 * splash screen, menus, stage selection and play. onCreate starts a license check; its callbacks,
 * and a one-second timer registered in onPopulateScene, call loadResources. loadResources loads
 * textures, fonts and sounds, reads saved preferences, builds every scene and switches from the
 * splash scene to the menu. During play, a repeating spawn timer revives sprites from a fixed pool
 * of 40, and one update handler on the main scene raises difficulty, keeps the helmet on screen
 * and applies collisions, pickups and scoring. The shared currentScene field decides how touch,
 * back-key and pause events are routed, and the "HighScore" preferences hold scores, gems, stage
 * locks and a mid-game snapshot.
 */
package zendarel.poorain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.android.vending.licensing.ValidationException;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import org.andengine.AndEngine;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.text.TickerText;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * Extends LayoutGameActivity so the GL surface sits inside an Android layout next to the ad view
 * and the buy button. It is the scene touch listener for both the main scene and the frame overlay
 * scene.
 */
public class PooRainActivity extends LayoutGameActivity implements IOnSceneTouchListener
{

	/**
	 * Every on-screen position in this class is computed as a fraction of this 850 by 480 camera.
	 * For example, 0.3f * 850 = 255 is the left touch zone boundary used in onSceneTouchEvent.
	 */
	public static final int CAMERA_WIDTH  = 850;
	public static final int CAMERA_HEIGHT = 480;
	public static final int SCORE_FONT_SIZE = 44;
	public static final int PAUSE_FONT_SIZE = 80;
	public static final int HELP_FONT_SIZE = 32;
	public static final int MISC_FONT_SIZE = 24;
	public static final int GEM_FONT_SIZE = 36;
	public static final String PREFERENCES_POOPRAIN = "pooprain";	
	/**
	 * Values stored in objType. Slot 0 holds the heart, slot 1 the treasure, and slots 2 to 39
	 * hold poop (see initializeObj).
	 */
	private static final int POOP = 0;
	private static final int HEART = 1;
	private static final int TREASURE = 2;
	/**
	 * Outcomes of random.nextInt(6) when a treasure is caught. Each of the six values has a
	 * one-in-six chance, and they reuse the same integers as the object type codes.
	 */
	private static final int POISON = 0;
	private static final int SLIPPERS = 1;
	private static final int ROLLER = 2;
	private static final int BOMB = 3;
	private static final int FULL_LIFE = 4;
	private static final int GEM = 5;
	/**
	 * Values of dialogType, which tells the shared confirm and cancel texts what to do.
	 * UNLOCK_GAME is also passed to showDialog as the Android dialog id for the unlicensed case.
	 */
	private static final int UNLOCK_GAME = 0;
	private static final int RESET_GAME = 1;
	private static final int DOWNLOAD_FULL = 2;
	
	private static final byte[] SALT = new byte[] {
		   		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		   };

		   /**
		    * Public key handed to LicenseChecker in onCreate to verify license responses.
		    */
		   private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
		   
		   /**
		    * Callback that receives the license result; it decides whether loadResources runs or
		    * the error dialog is shown.
		    */
		   private LicenseCheckerCallback mLicenseCheckerCallback;
		   private LicenseChecker mChecker;
		   private AESObfuscator mObsfuscator; 

		   private String android_id;
		    
		   public static final String ACCESS_KEY = "access_key";
		   public static final String OBFU_ACCESS_KEY = "obfu_access_key";

	//===========================================================
	// Game Related variable
	//===========================================================
	
	SharedPreferences highScoreData;      
	/**
	 * Editor shared by several handlers. Each user calls edit() again before putting values and
	 * commits at once.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Durations in seconds of the poison, speed-item and bonus-text timers. evaluateStatus divides
	 * the time left by the first two to fade the status icons.
	 */
	private float poisonTime = 15;
	private float speedTime = 15;
	private float bonusTime = 2;
	/**
	 * Seconds between spawn attempts. ObjSpawnDelay shrinks by 0.9 at each score threshold: 0.12,
	 * then 0.108, then 0.0972.
	 */
	private float initialDelay = 0.12f;
	private float ObjSpawnDelay = initialDelay;
	/**
	 * Score threshold for the next difficulty step. It is multiplied by 1.5 each time it is
	 * passed: 100, 150, 225, 337.5 and so on.
	 */
	private float scoreRng = 100;
	/**
	 * Seconds left on the poison and speed timers, recomputed each frame by evaluateStatus.
	 */
	private float poisonRemain;
	private float speedRemain;
	/**
	 * Horizontal offset between a poop that hit the helmet and the helmet. It lets the splatted
	 * poop follow the helmet during the hit grace period.
	 */
	private float margin;
	/**
	 * A value of -1 means no touch-down position has been recorded. The swipe checks require
	 * startX > 0 before treating a release as a swipe.
	 */
	private float startX = -1;
	private float newX = -1;
	/**
	 * Base fall speed in pixels per second. It is multiplied by 1.05 at every threshold: 326.4,
	 * then 342.72 and so on.
	 */
	private float initialSpeed = 326.4f;
	private float objSpeed = initialSpeed;
	/**
	 * Wind velocity and its acceleration for poop, set by changeWind every 10 seconds.
	 */
	private int objWind;
	private int objAccel;
	/**
	 * 10 is normal, 5 is set by the slippers item and 15 by the roller item. Helmet velocity is
	 * helmetSpeed * 42.5, so normal speed is 425 px/s.
	 */
	private int helmetSpeed = 10;
	/**
	 * Lives from 0 to 3. The same number is the tile index of the life sprite, whose texture has
	 * four tiles.
	 */
	private int lifeRemain = 3;
	private int score;
	private int activeStage = 0;
	private int selectStage = 0;
	private int gemCount = 0;
	private int bombCount;
	private int bombedPoop;
	/**
	 * Top five scores in descending order. stageGem gives the gem price to unlock each of the four
	 * stages, with stage 0 free.
	 */
	private int[] highScore = new int[5];
	private int[] stageGem = {0, 50, 100, 150};
	private int helpPage = 0;
	private int dialogType = 0;
	/**
	 * Per-frame durations in milliseconds for the two-frame loops passed to animate().
	 */
	private long[] fastAnimateTime = {100,100};
	private long[] slowAnimateTime = {200,200};
	/**
	 * In-memory copy of the "HaveSave" preference: true when a mid-game snapshot can be restored.
	 */
	private boolean haveSave = false;
	/**
	 * Set by the first side tap. From then on, the update handler fades out the "TAP to MOVE"
	 * hints.
	 */
	private boolean clicked = false;
	/**
	 * True during the 1.5-second grace period after losing a life. While it holds, further poop
	 * hits cost no life.
	 */
	private boolean isHit = false;
	/**
	 * True for about one second after a bomb is used. During that time spawning and wind changes
	 * are skipped.
	 */
	private boolean isBomb = false;
	/**
	 * True while poison is active. Touch directions are swapped until poisonTimerHandler fires.
	 */
	private boolean reverse = false;
	private boolean[] stageLock = new boolean[4];
	/**
	 * Blocks addPoop while the pause overlay is shown, because the spawn timer is registered on
	 * the engine and keeps ticking when the main scene is frozen.
	 */
	private boolean mPause = false;
	/**
	 * Controls how scene touches and the back key are handled and whether state is saved on pause.
	 */
	private SceneType currentScene = SceneType.SPLASH;
	/**
	 * gameLayer holds the background, helmet, hints and the object pool. frameLayer is attached
	 * after it in attachObjs, so the HUD draws on top.
	 */
	private Entity gameLayer = new Entity();
	private Entity frameLayer = new Entity();
	private Random random = new Random();
	/**
	 * Parallel arrays for the 40-slot object pool. An alpha of 0 or less marks a slot as free for
	 * addPoop to reuse.
	 */
	final AnimatedSprite[] obj = new AnimatedSprite[40];
	final int[] objType = new int[40];
	final PhysicsHandler[] objPhysicsHandler = new PhysicsHandler[40];
	
	//===========================================================
	// Texture Related variable
	//===========================================================
	
	AdView adView;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private ITexture fontTexture;
	private Font pauseFont;
	private Font scoreFont;
	private Font helpFont;
	private Font miscFont;
	private Font gemFont;
	
	private ITextureRegion splashTextureRegion;
	private ITextureRegion titleTextureRegion;
	private ITextureRegion frameTextureRegion;
	private ITextureRegion crossTextureRegion;
	private ITextureRegion dialogFrameTextureRegion;
	private ITextureRegion bombTextureRegion;
	private ITextureRegion homeTextureRegion;
	private ITextureRegion restartTextureRegion;
	private ITextureRegion lockTextureRegion;
	private ITextureRegion sewerbgTextureRegion;
	private ITextureRegion bamboobgTextureRegion;
	private ITextureRegion japanbgTextureRegion;
	private ITextureRegion spacebgTextureRegion;
	private ITextureRegion trophyTextureRegion;
	private ITextureRegion bookTextureRegion;
	private ITextureRegion stageTextureRegion;
	private ITextureRegion logoTextureRegion;
	private ITextureRegion leftArrowTextureRegion;
	private ITextureRegion rightArrowTextureRegion;
	private ITextureRegion skullTextureRegion;
	private ITextureRegion slippersTextureRegion;
	private ITextureRegion rollerTextureRegion;
	private TiledTextureRegion startTextureRegion;
	private TiledTextureRegion lifeTextureRegion;
	private TiledTextureRegion heartTextureRegion;
	private TiledTextureRegion treasureTextureRegion;
	private TiledTextureRegion poopTextureRegion;
	private TiledTextureRegion pauseTextureRegion;
	private TiledTextureRegion gemTextureRegion;
	private TiledTextureRegion helmetTextureRegion;
	private TiledTextureRegion basicHelmetTextureRegion;
	private TiledTextureRegion pandaHelmetTextureRegion;
	private TiledTextureRegion ninjaHelmetTextureRegion;
	private TiledTextureRegion spaceHelmetTextureRegion;
	private ITextureRegion bgTextureRegion = null;

	//===========================================================
	// Engine Related variable
	//===========================================================
	
	private Camera camera;
	private Scene menuScene;
	private Scene gameoverScene;
	private Scene mainScene;
	private Scene pauseScene;
	private Scene splashScene;
	private Scene frameScene;
	private Scene dialogScene;
	private Rectangle pauseBg;
	private Rectangle gameoverBg;
	private Rectangle explode;
	private Text pauseText;
	private Text gameoverText;
	/**
	 * Listener hooked to the game-over MoveYModifier. When the move starts, it attaches the score
	 * list and the buttons.
	 */
	private IEntityModifier.IEntityModifierListener gameOverListener;
	/**
	 * Rebuilt at each game over, because a modifier that has finished cannot be run again without
	 * a reset.
	 */
	private IEntityModifier gameOverModifier;
	private TimerHandler windTimerHandler;
	private TimerHandler spriteTimerHandler;
	private TimerHandler gameoverTimerHandler;
	private TimerHandler poisonTimerHandler;
	private TimerHandler speedTimerHandler;
	private TimerHandler bonusTimerHandler;
	private TimerHandler bombTimerHandler;
	private TimerHandler isHitTimerHandler;
	private Sprite frame;
	private Text dialogText;
	private Text cancelText;
	private Text confirmText;
	private Text selectStageText;
	private Sound healSound;
	private Sound cashSound;
	private Sound splatSound;
	private Sound itemSound;
	private Sound poisonSound;
	private Sound bombSound;
	private Sound gemSound;
	private Sound squishSound;
	private Sound startSound;
	private Sound yellSound;
	private Sprite cross;
	private Sprite dialogFrame;
	private Sprite lockLogo;
	private Rectangle lockOverlay;
	
	private Sprite[] bgPreview = new Sprite[4];
	private Sprite logo;
	private Sprite splash;
	private Sprite title;
	private Sprite trophy;
	private Sprite book;
	private Sprite stage;
	private TiledSprite start;
	private Sprite restart;
	private Sprite home;
	private AnimatedSprite helmet;
	private AnimatedSprite gem;
	private AnimatedSprite gemInv;
	private Text gemText;
	private Text gemInvText;
	private PhysicsHandler helmetPhysicsHandler;
	private Sprite skull;
	private Sprite slippers;
	private Sprite roller;
	private Sprite bomb;
	private Sprite leftArrow;
	private Sprite rightArrow;
	private Text bombText;
	private Sprite bg,menuBg;
	private Text[] scoreBoard = new Text[5];
	private Text[] highScoreBoard = new Text[5];
	private String[] scoreBoardString = new String[5];
	private TiledSprite pause, resume;
	private TiledSprite life;
	private Text scoreText;
	private Text bonusScoreText;
	private Text helpText;
	private Text navigateText;
	private Text tapLeftText;
	private Text tapRightText;
	private Text highscoreText;
   		

	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		// On an unsupported device the activity finishes, and a background thread kills the
		// process after 3.5 seconds.
		if(!AndEngine.isDeviceSupported())
		{
			Thread shutdownHook = new Thread()
			{
				public void run() {
					try {
				               Thread.sleep(3500);
				               android.os.Process.killProcess(android.os.Process.myPid());
				           } catch (InterruptedException ex)
				           {
				           }
				}
			};
			
			PooRainActivity.this.finish();
			shutdownHook.start();			
		}
		
		this.camera = new Camera(0, 0, PooRainActivity.CAMERA_WIDTH, PooRainActivity.CAMERA_HEIGHT);
		// Fixed landscape, with FillResolutionPolicy stretching the 850x480 camera over the whole
		// surface regardless of aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), this.camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception 
	{
				
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// This small atlas holds only the splash image and the logo, placed 160 px below it.
		// Everything else is loaded later in loadGraphics.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 350, 194, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.splashTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "loading.png", 0, 0);
		this.logoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "zendarel.png", 0, 160);
		this.mBitmapTextureAtlas.load();	

		
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception 
	{
		initSplashScene();
		pOnCreateSceneCallback.onCreateSceneFinished(this.splashScene);
	}

	
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception 
	{
		// A one-shot timer on the engine. The splash scene is shown for about one second before
		// the heavy loading in loadResources starts.
		this.mEngine.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				loadResources();
			}
		}));
        pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	
	//===========================================================
	// GameObject Related function
	//===========================================================
	
	private void initSplashScene() 
	{
		// Builds the scene shown while resources load. Both sprites are detached again in
		// loadResources.
		this.splashScene = new Scene();		
		this.splash = new Sprite(0, 0, this.splashTextureRegion, mEngine.getVertexBufferObjectManager())
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				// Enables dithering for this sprite's draw, which reduces banding on the full-size
				// splash image.
				pGLState.enableDither();
			}
		};
		// Centres the splash on the camera: (850 - width) / 2 horizontally and (480 - height) / 2
		// vertically.
		this.splash.setPosition((CAMERA_WIDTH - this.splash.getWidth()) * 0.5f, (CAMERA_HEIGHT - this.splash.getHeight()) * 0.5f);
		this.splashScene.attachChild(this.splash);
		
		this.logo = new Sprite(0,0,this.logoTextureRegion,mEngine.getVertexBufferObjectManager());
		// Places the logo so its bottom-right corner touches the camera's bottom-right corner.
		this.logo.setPosition(CAMERA_WIDTH - this.logo.getWidth(), CAMERA_HEIGHT - this.logo.getHeight());
		this.splashScene.attachChild(this.logo);
		
	}
	
	
	private void createSpriteSpawnTimeHandler() 
	{
		// The null check keeps repeated Start presses from registering a second spawn timer. The
		// same timer keeps running across games, and later speed-ups change its period with
		// setTimerSeconds.
		if(this.spriteTimerHandler == null)
		{
			this.spriteTimerHandler = new TimerHandler(ObjSpawnDelay, true, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					// The pause button is hidden while the pause overlay or a restored paused game
					// is shown, so no spawn attempts happen then.
					if(pause.isVisible())
					{
						addPoop();
					}
				}
			});

			this.getEngine().registerUpdateHandler(this.spriteTimerHandler);
		}
	}
	
	
	/**
	 * Revives one pooled sprite per call at most. It picks a random slot and gives up for this
	 * tick if that slot is still visible or a bomb is active, so the real spawn rate falls as the
	 * screen fills.
	 */
	private void addPoop() 
	{
		if(!mPause)
		{
			// Slots 0 and 1 are the only heart and treasure, so each is picked with probability
			// 1/40 per tick, while poop fills the other 38 slots.
			int objIndex = random.nextInt(40);
			if(obj[objIndex].getAlpha() <= 0 && !isBomb)
			{
				obj[objIndex].setAlpha(1);
				if(objType[objIndex] == HEART)
				{
					// X is a multiple of 10 from 0 to 840, shifted left by half the sprite width
					// so the column is the sprite's centre. A draw of 42 gives 420 - w/2. Y is one
					// sprite height above the top edge.
					obj[objIndex].setX((random.nextInt(85)*10) - heartTextureRegion.getWidth() / 2);
					obj[objIndex].setY(-heartTextureRegion.getHeight());
				}
				else if(objType[objIndex] == TREASURE)
				{
					obj[objIndex].setX((random.nextInt(85)*10) - treasureTextureRegion.getWidth() / 2);
					obj[objIndex].setY(-treasureTextureRegion.getHeight());					
				}
				else if(objType[objIndex] == POOP)
				{
					obj[objIndex].setX((random.nextInt(85)*10) - poopTextureRegion.getWidth(1) / 2);
					obj[objIndex].setY(-poopTextureRegion.getHeight());
					// Restarts the two-frame falling loop, because a poop that landed or was
					// splatted last showed tiles 2 to 4.
					obj[objIndex].animate(slowAnimateTime, 0, 1, true);
				}
				if(objType[objIndex] == POOP)
				{
					// Poop falls at full speed and takes the current wind and acceleration. Hearts
					// and treasures fall at 70% with no drift: 326.4 * 0.7 = 228.48, truncated to
					// 228.
					objPhysicsHandler[objIndex].setVelocityY((int) objSpeed);
					objPhysicsHandler[objIndex].setVelocityX(objWind);
					objPhysicsHandler[objIndex].setAccelerationX(objAccel);
				}
				else if(objType[objIndex] == HEART || objType[objIndex] == TREASURE)
					objPhysicsHandler[objIndex].setVelocityY((int) (objSpeed * 0.7f));
			}
				
		}
	}
	
	/**
	 * Creates the 40 pooled sprites, all hidden at alpha 0 above the screen, and attaches them to
	 * gameLayer. attachObjs calls it on every stage reload, so each reload builds fresh sprites
	 * and physics handlers.
	 */
	private void initializeObj() 
	{
		obj[0] = new AnimatedSprite((random.nextInt(85)*10) - heartTextureRegion.getWidth() / 2, -heartTextureRegion.getHeight(), heartTextureRegion, getVertexBufferObjectManager());
		objType[0] = HEART;
		obj[1] = new AnimatedSprite((random.nextInt(85)*10) - treasureTextureRegion.getWidth() / 2, -treasureTextureRegion.getHeight(), treasureTextureRegion, getVertexBufferObjectManager());
		objType[1] = TREASURE;
		for(int i = 2; i < 40; i++)
		{
			obj[i] = new AnimatedSprite((random.nextInt(85)*10) - poopTextureRegion.getWidth(1) / 2, -poopTextureRegion.getHeight(1), poopTextureRegion, getVertexBufferObjectManager());
			objType[i] = POOP;
		}
		
		for(int i = 0; i < 40; i++)
		{		
			// The PhysicsHandler is registered on its own sprite, so the velocities set in addPoop
			// move the sprite on each of its updates.
			objPhysicsHandler[i] = new PhysicsHandler(obj[i]);
			obj[i].registerUpdateHandler(objPhysicsHandler[i]);
			obj[i].setAlpha(0);
			// Standard alpha blending, so that fading the alpha actually makes the sprite
			// translucent.
			obj[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			gameLayer.attachChild(obj[i]);
		}
	}
	
	/**
	 * Tests overlap between two hitboxes shrunk by fractions of each texture region's width. The
	 * vertical test only requires sprite1's lower edge to pass sprite2's upper edge. Example:
	 * sprite1 at x 100, width 60 (0.27 to 0.73) gives 116.2 to 143.8; sprite2 at x 120, width 100
	 * (left 0.3) starts at 150, so the result is false.
	 */
	private boolean collisionDetect(AnimatedSprite sprite1, float left1, float right1, float top1, float bottom1, AnimatedSprite sprite2, float left2, float right2, float top2, float bottom2) 
	{
	    float sprite1Y2 = sprite1.getY() + (sprite1.getTiledTextureRegion().getWidth() * bottom1);
	    float sprite2Y1 = sprite2.getY() + (sprite2.getTiledTextureRegion().getWidth() * top2);

	    // Every edge offset here is the region's width multiplied by the given fraction, including
	    // the two vertical ones.
	    if (sprite1Y2 > sprite2Y1)
	    {
		    float sprite1X1 = sprite1.getX() + (sprite1.getTiledTextureRegion().getWidth() * left1);
		    float sprite2X1 = sprite2.getX() + (sprite2.getTiledTextureRegion().getWidth() * left2);
	    	
		    // Whichever box starts further left must reach past the other's left edge for the
		    // boxes to overlap.
		    if(sprite1X1 < sprite2X1)
		    {	    	
		    	float sprite1X2 = sprite1.getX() + (sprite1.getTiledTextureRegion().getWidth() * right1);
		    	return sprite1X2 > sprite2X1;
		    	
		    }
		    else
		    {
		    	float sprite2X2 = sprite2.getX() + (sprite2.getTiledTextureRegion().getWidth() * right2);
		    	return sprite2X2 > sprite1X1;
		    }
	    }
	    else
	    	return false;
	}

	/**
	 * Left-pads with zeros up to the given digit count and leaves longer numbers unchanged. For
	 * example, (42, 7) gives "0000042" and (1234, 3) gives "1234".
	 */
	public static String intToString(int num, int digits) {
	    String output = Integer.toString(num);
	    while (output.length() < digits) {
	        output = "0" + output;
	    }
	    return output;
	}
	
	/**
	 * Lowers alpha once by the given rate if the sprite is visible. With rate 0.5, a sprite at 1
	 * drops to 0.5, and the per-frame loop then removes 0.05 per frame until it reaches 0, freeing
	 * the slot.
	 */
	public void dissolveObj(AnimatedSprite obj, float rate)
	{
		if(obj.getAlpha() > 0)
			obj.setAlpha(obj.getAlpha() - rate);

	}
	
	/**
	 * Resets lives, score, speed, wind, items and the pool for a new game. It needs
	 * spriteTimerHandler to exist, which is why the Start handler creates it before calling
	 * loadAttributes.
	 */
	public void restartGame()
	{
		helmetSpeed = 10;
		this.skull.setAlpha(0);
		this.slippers.setAlpha(0);
		this.roller.setAlpha(0);
		this.helmet.setX(CAMERA_WIDTH*0.5f - basicHelmetTextureRegion.getWidth()*0.5f);
		this.helmet.setAlpha(1);
		// Tile 0 is a walking frame. Tiles 2 and 3 are the game-over poses, which the touch and
		// collision code check with getCurrentTileIndex() < 2.
		this.helmet.setCurrentTileIndex(0);
		this.helmet.setFlippedHorizontal(true);
		this.helmetPhysicsHandler.setVelocityX(0);
		this.lifeRemain = 3;
		this.life.setCurrentTileIndex(lifeRemain);
		this.score = 0;
		scoreRng = 100;
		this.isHit = false;
		reverse = false;
		bombCount = 0;
		bomb.setVisible(false);
		bombText.setVisible(false);
		objSpeed = initialSpeed;
		objWind = 0;
		objAccel = 0;
		// Restarts the 10-second wind countdown so the first wind change comes 10 seconds into the
		// new game.
		windTimerHandler.reset();
		for(int i = 0; i < 40; i++)
		{
			if(objType[i] == POOP)
			{
				objPhysicsHandler[i].setAccelerationX(objWind);
				objPhysicsHandler[i].setVelocityX(objAccel);
			}
		}
		ObjSpawnDelay = initialDelay;
		
		spriteTimerHandler.setTimerSeconds(ObjSpawnDelay);
		// Returns every slot above the screen with zero velocity and alpha 0, so addPoop can
		// revive any of them.
		for(int i=0; i < 40; i++)
		{
			if(obj[i]!=null)
			{
				this.obj[i].setAlpha(0);
				this.objPhysicsHandler[i].setVelocityY(0);
				if(objType[i] == HEART)
				{
					this.obj[i].setX((random.nextInt(85)*10) - heartTextureRegion.getWidth() / 2);
					this.obj[i].setY(-heartTextureRegion.getHeight());
				}
				else if(objType[i] == TREASURE)
				{
					this.obj[i].setX((random.nextInt(85)*10) - treasureTextureRegion.getWidth() / 2);
					this.obj[i].setY(-treasureTextureRegion.getHeight());					
				}
				else if(objType[i] == POOP)
				{
					this.obj[i].setX((random.nextInt(85)*10) - poopTextureRegion.getWidth(1) / 2);
					this.obj[i].setY(-poopTextureRegion.getHeight());
					this.obj[i].animate(slowAnimateTime, 0, 1, true);
					this.objPhysicsHandler[i].setVelocityX(0.0f);
					this.objPhysicsHandler[i].setAccelerationX(0.0f);
				}
				this.objPhysicsHandler[i].setVelocityY(0.0f);
			}
		}
	}
	
	/**
	 * Inserts the score at the first position whose entry it equals or beats, shifts lower entries
	 * down and persists all five along with the gem count. It returns the rank, or -1 when the
	 * score does not place. Example: {500,300,200,100,0} with 250 becomes {500,300,250,200,100}
	 * and returns 2.
	 */
	public int evaluateScore() {
		int rank = -1;
		for(int i = 0; i < 5; i++)
		{
			if(this.score >= highScore[i])
			{
				rank = i;
				for(int j = 4; j > i; j--)
				{
					highScore[j] = highScore[j-1];
				}
				highScore[i] = this.score;
				editor = highScoreData.edit();
				editor.putInt("Score0", this.highScore[0]);
				editor.putInt("Score1", this.highScore[1]);
				editor.putInt("Score2", this.highScore[2]);
				editor.putInt("Score3", this.highScore[3]);
				editor.putInt("Score4", this.highScore[4]);
				editor.putInt("Gem", gemCount);
				editor.commit();
				break;
			}
		}
		// The padded strings are refreshed even when the score did not place, so the game-over
		// board always shows the current table.
		for(int i = 0; i < 5; i++)
	 	{
			this.scoreBoardString[i] = intToString(this.highScore[i], 7);
	 	}
		return rank;
	}

	/**
	 * Runs every frame. The status icon with more time left goes in the left slot (0.17 of the
	 * width, the other at 0.24). Active icons fade in proportion to time left: after 6 of 15
	 * seconds, alpha is 9/15 = 0.6.
	 */
	public void evaluateStatus() 
	{
		poisonRemain = poisonTime - poisonTimerHandler.getTimerSecondsElapsed();
		speedRemain = speedTime - speedTimerHandler.getTimerSecondsElapsed();
		if(poisonRemain > speedRemain)
		{
			this.skull.setX(CAMERA_WIDTH * 0.17f);
			this.slippers.setX(CAMERA_WIDTH * 0.24f);
			this.roller.setX(CAMERA_WIDTH * 0.24f);
		}
		else
		{
			this.skull.setX(CAMERA_WIDTH * 0.24f);
			this.slippers.setX(CAMERA_WIDTH * 0.17f);
			this.roller.setX(CAMERA_WIDTH * 0.17f);
		}
		if(reverse)
			this.skull.setAlpha(poisonRemain/poisonTime);
		// Below 10 means slippers are active and above 10 means roller; at exactly 10 neither icon
		// is touched here.
		if(helmetSpeed < 10)
			this.slippers.setAlpha(speedRemain/speedTime);
		if(helmetSpeed > 10)
			this.roller.setAlpha(speedRemain/speedTime);
	}
		
	/**
	 * Picks a wind from {-99,-66,-33,0,33,66,99} px/s with acceleration half of it, truncated
	 * toward zero (-33 gives -16). Only acceleration is applied to existing poop; new velocities
	 * are set when addPoop revives a sprite.
	 */
	public int changeWind() 
	{
		objWind = (random.nextInt(7)-3) * 33;
		objAccel = (int) (objWind * 0.5f);
		for(int i = 0; i < 40; i++)
		{
			// Skipped during a bomb, so frozen splatted poop does not start drifting.
			if(objType[i] == POOP && isBomb == false)
			{
				objPhysicsHandler[i].setAccelerationX(objAccel);
			}
		}
		return objWind;
		
	}
	
	/**
	 * Always stores the gem count. A full snapshot is stored only during live play, meaning the
	 * main scene with the helmet not in a game-over pose. Otherwise HaveSave is cleared so the
	 * next Start begins a new game.
	 */
	public void saveAttributes() 
	{ 
		editor = highScoreData.edit();
		editor.putInt("Gem", this.gemCount);
		if(currentScene == SceneType.MAIN && helmet.getCurrentTileIndex() < 2)
		{
			for(int i=0; i<40; i++)
			{
				// Keys are built per slot, such as "obj7X" and "obj7alpha", so loadAttributes must
				// use the same scheme and the same pool size of 40.
				editor.putFloat("obj" + i + "X", this.obj[i].getX());
				editor.putFloat("obj" + i + "Y", this.obj[i].getY());
				editor.putFloat("obj" + i + "vX", this.objPhysicsHandler[i].getVelocityX());
				editor.putFloat("obj" + i + "vY", this.objPhysicsHandler[i].getVelocityY());
				editor.putFloat("obj" + i + "aX", this.objPhysicsHandler[i].getAccelerationX());
				editor.putFloat("obj" + i + "alpha", this.obj[i].getAlpha());
				editor.putInt("obj" + i + "frame", this.obj[i].getCurrentTileIndex());
			}
			editor.putFloat("helmetX", this.helmet.getX());
			editor.putBoolean("helmetFlipped", this.helmet.isFlippedHorizontal());
			editor.putInt("Wind", objWind);
			editor.putInt("LifeRemain", lifeRemain);
			editor.putBoolean("IsHit", isHit);
			editor.putBoolean("IsBomb", isBomb);
			editor.putInt("Score", this.score);
			editor.putInt("BombCount", bombCount);
			editor.putBoolean("Reverse", reverse);	
			editor.putInt("HelmetSpeed", helmetSpeed);
			// Stores elapsed seconds rather than time left. loadAttributes writes them back with
			// setTimeSecondsElapsed so the effects resume where they stopped.
			editor.putFloat("PoisonTimer", this.poisonTimerHandler.getTimerSecondsElapsed());
			editor.putFloat("SpeedTimer", this.speedTimerHandler.getTimerSecondsElapsed());
			editor.putBoolean("HaveSave", true);	
		}
		else
		{
			editor.putBoolean("HaveSave", false);	
		}
		editor.commit();
	}
	
	/**
	 * Re-opens the preferences and either restores the saved snapshot or starts a fresh game. Each
	 * getter falls back to the current in-memory value when a key is missing.
	 */
	public void loadAttributes() 
	{
		highScoreData=getSharedPreferences("HighScore", MODE_PRIVATE);  
		if(haveSave)
		{
			tapLeftText.setAlpha(0);
			tapRightText.setAlpha(0);
			this.helmet.setX(highScoreData.getFloat("helmetX", this.helmet.getX()));
			this.helmet.setFlippedHorizontal(highScoreData.getBoolean("helmetFlipped", this.helmet.isFlippedHorizontal()));
			objWind = highScoreData.getInt("Wind", objWind);
			lifeRemain = highScoreData.getInt("LifeRemain", lifeRemain);		
			this.life.setCurrentTileIndex(lifeRemain);		
			isHit = highScoreData.getBoolean("IsHit", isHit);		
			// Half alpha is the visual mark of the grace period, as set in the collision code.
			if(isHit)
				this.helmet.setAlpha(0.5f);
			isBomb = highScoreData.getBoolean("IsBomb", isBomb);
			score = highScoreData.getInt("Score", score);
			bombCount = highScoreData.getInt("BombCount", bombCount);
			for(int i=0; i<40; i++)
			{
				obj[i].setX(highScoreData.getFloat("obj" + i + "X", this.obj[i].getX()));
				obj[i].setY(highScoreData.getFloat("obj" + i + "Y", this.obj[i].getY()));
				objPhysicsHandler[i].setVelocityX(highScoreData.getFloat("obj" + i + "vX", this.objPhysicsHandler[i].getVelocityX()));
				objPhysicsHandler[i].setVelocityY(highScoreData.getFloat("obj" + i + "vY", this.objPhysicsHandler[i].getVelocityY()));
				objPhysicsHandler[i].setAccelerationX(highScoreData.getFloat("obj" + i + "aX", this.objPhysicsHandler[i].getAccelerationX()));
				obj[i].setAlpha(highScoreData.getFloat("obj" + i + "alpha", this.obj[i].getAlpha()));
				obj[i].setCurrentTileIndex(highScoreData.getInt("obj" + i + "frame", this.obj[i].getCurrentTileIndex()));
			}
			scoreText.setText(intToString(score, 7));
			if(bombCount>0)
			{
				bomb.setVisible(true);
				bombText.setText("x " + bombCount);
				bombText.setVisible(true);
			}
			reverse = highScoreData.getBoolean("Reverse", reverse);
			helmetSpeed = highScoreData.getInt("HelmetSpeed", helmetSpeed);
			// Without a stored value, elapsed defaults to the full duration, which leaves no time
			// on the poison or speed effect.
			poisonTimerHandler.setTimeSecondsElapsed(highScoreData.getFloat("PoisonTimer", poisonTime));
			speedTimerHandler.setTimeSecondsElapsed(highScoreData.getFloat("SpeedTimer", speedTime));
			evaluateStatus();
			// A restored game always opens behind the pause overlay, like pressing the pause
			// button. The player resumes with the resume button, which clears mPause and shows the
			// pause button again.
			mPause = true;	
			mainScene.setChildScene(pauseScene, false, true, true);
			setAdMobVisible();
			pause.setVisible(false);
		}
		else
		{
			restartGame();
		}
	}

	//===========================================================
	// Scene Related function
	//===========================================================	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) 
	{	
		// Main scene: a touch-down in the left zone (x < 255, 30% of 850) or the right zone (x >
		// 595, 70%) moves the helmet, and any release stops it. Frame scene: a horizontal drag
		// over 50 px between down and up counts as a swipe.
		if(currentScene == SceneType.MAIN)
		{
			// Tile 2 or 3 means the game-over pose, so input is ignored once the game has ended.
			if(pSceneTouchEvent.isActionDown() && helmet.getCurrentTileIndex() < 2)
			{				
				if (pSceneTouchEvent.getX() < 255.0)
				{
					// Poison swaps the two zones. Velocity is ±helmetSpeed * 42.5, for example
					// ±425 px/s at normal speed, and a flipped sprite faces right.
					if(reverse == false)
					{
						this.helmetPhysicsHandler.setVelocityX(this.helmetSpeed * -42.5f);
						this.helmet.setFlippedHorizontal(false);
						this.helmet.animate(fastAnimateTime, 0, 1, true);
					}
					else
					{
						this.helmetPhysicsHandler.setVelocityX(this.helmetSpeed * 42.5f);
						this.helmet.setFlippedHorizontal(true);
						this.helmet.animate(fastAnimateTime, 0, 1, true);					
					}
					clicked = true;
				}
				else if(pSceneTouchEvent.getX() > 595.0)
				{						
					if(reverse == false)
					{
						this.helmetPhysicsHandler.setVelocityX(this.helmetSpeed * 42.5f);
						this.helmet.setFlippedHorizontal(true);
						this.helmet.animate(fastAnimateTime, 0, 1, true);
					}
					else
					{
						this.helmetPhysicsHandler.setVelocityX(this.helmetSpeed * -42.5f);
						this.helmet.setFlippedHorizontal(false);
						this.helmet.animate(fastAnimateTime, 0, 1, true);					
					}
					clicked = true;
				}
				// The looping movement sound restarts on every touch-down, including taps in the
				// middle zone. The update handler stops it once the helmet is still and not
				// animating.
				splatSound.stop();
				splatSound.setLooping(true);
				splatSound.play();
				
			}
			else if(pSceneTouchEvent.isActionUp())
			{				
				this.helmetPhysicsHandler.setVelocityX(0.0f);
				this.helmet.stopAnimation();
			}
		}
		else if(currentScene == SceneType.FRAME)
		{
			if(pSceneTouchEvent.isActionDown())
			{
				startX = pSceneTouchEvent.getX();
			}
			else if(pSceneTouchEvent.isActionUp())
			{
				newX = pSceneTouchEvent.getX();
				// startX > 0 requires that a touch-down was seen first, since -1 marks none.
				// Example: a down at 300 and an up at 380 is a difference of 80, so swipeRight
				// runs.
				if(newX > startX && newX - startX > 50 && startX > 0)
				{
					swipeRight();
				}
				else if(startX > newX && startX - newX > 50 && startX > 0)
				{
					swipeLeft();
				}
				startX = -1;
			}
		}
		// Returning true consumes every scene touch, whether or not it matched a zone.
		return true;

	}

	/**
	 * Attaches entities in draw order. The menu background goes first, gameLayer comes before
	 * frameLayer so the HUD is on top, and the background is first inside gameLayer. It ends by
	 * rebuilding the object pool, whose sprites draw above the helmet.
	 */
	public void attachObjs() 
	{
		menuScene.attachChild(this.menuBg);
		menuScene.attachChild(this.title);
		menuScene.attachChild(this.trophy);
		menuScene.attachChild(this.stage);
		menuScene.attachChild(this.book);
		menuScene.attachChild(this.start);
		
		mainScene.attachChild(this.gameLayer);
		mainScene.attachChild(this.frameLayer);
		
		gameLayer.attachChild(this.bg);
		gameLayer.attachChild(this.helmet);
		gameLayer.attachChild(this.tapLeftText);
		gameLayer.attachChild(this.tapRightText);
		frameLayer.attachChild(this.life);
		frameLayer.attachChild(this.pause);
		frameLayer.attachChild(this.scoreText);
		frameLayer.attachChild(this.bonusScoreText);
		frameLayer.attachChild(this.skull);
		frameLayer.attachChild(this.slippers);
		frameLayer.attachChild(this.roller);
		frameLayer.attachChild(this.bomb);
		frameLayer.attachChild(this.bombText);
		frameLayer.attachChild(this.explode);
		frameLayer.attachChild(this.gem);
		frameLayer.attachChild(this.gemText);
		
		pauseScene.attachChild(this.pauseBg);
		pauseScene.attachChild(this.resume);
		pauseScene.attachChild(this.pauseText);
		
		initializeObj();
	}

/**
 * Empties the layers and scenes so reloadStage can attach freshly built sprites. Touch-area
 * registrations and update handlers on the scenes are left as they are.
 */
public void detachObjs() 
	{
		frameLayer.detachChildren();
		gameLayer.detachChildren();
		menuScene.detachChildren();
		mainScene.detachChildren();
		pauseScene.detachChildren();
	}
	
	/**
	 * Switches the background and helmet textures to activeStage, with an unknown index keeping
	 * the previous ones. It then rebuilds bg, menuBg and the helmet with its physics handler and
	 * re-attaches everything. The update handler reads these fields every frame, so it picks up
	 * the new helmet.
	 */
	public void reloadStage() 
	{
		detachObjs();
		switch(this.activeStage)
    	{
    	case 0:
    		this.bgTextureRegion = this.sewerbgTextureRegion;
    		this.helmetTextureRegion = this.basicHelmetTextureRegion;
    		break;
    	case 1:
    		this.bgTextureRegion = this.bamboobgTextureRegion;
    		this.helmetTextureRegion = this.pandaHelmetTextureRegion;
    		break;
    	case 2:
    		this.bgTextureRegion = this.japanbgTextureRegion;
    		this.helmetTextureRegion = this.ninjaHelmetTextureRegion;
    		break;
    	case 3:
    		this.bgTextureRegion = this.spacebgTextureRegion;
    		this.helmetTextureRegion = this.spaceHelmetTextureRegion;
    		break;
    	default:
    		break;
    	}
		// With a save, the start button shows its second tile and the tap hints stay hidden.
		// Otherwise the hints return and clicked is cleared so they fade again on the first side
		// tap.
		if(haveSave)
		{
			this.start.setCurrentTileIndex(1);
			this.tapLeftText.setAlpha(0);
			this.tapRightText.setAlpha(0);
		}
		else
		{
			this.start.setCurrentTileIndex(0);
			this.clicked = false;
			this.tapLeftText.setAlpha(1);
			this.tapRightText.setAlpha(1);
		}
		
		
		bg = new Sprite(0, 0, this.bgTextureRegion, mEngine.getVertexBufferObjectManager())
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		menuBg = new Sprite(0, 0, this.bgTextureRegion, mEngine.getVertexBufferObjectManager())
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		bg.setPosition(0, 0);
		bg.setWidth(CAMERA_WIDTH);
		bg.setHeight(CAMERA_HEIGHT);
		menuBg.setPosition(0, 0);
		menuBg.setWidth(CAMERA_WIDTH);
		menuBg.setHeight(CAMERA_HEIGHT);
		
		helmet = new AnimatedSprite(CAMERA_WIDTH*0.5f - helmetTextureRegion.getWidth()*0.5f, CAMERA_HEIGHT*0.97f - helmetTextureRegion.getHeight()*1, helmetTextureRegion, getVertexBufferObjectManager());
		helmetPhysicsHandler = new PhysicsHandler(helmet);
		helmet.registerUpdateHandler(helmetPhysicsHandler);
		helmet.setFlippedHorizontal(true);
		helmet.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		attachObjs();
	}	
	
	/**
	 * Opens the frame overlay on the stage-select page. The arrows and previews are registered as
	 * touch areas only here; the close cross and the back key unregister them again.
	 */
	public void launchSelectStage() 
	{
		frameScene.registerTouchArea(leftArrow);
		frameScene.registerTouchArea(rightArrow);
		for(int i = 0; i < 4; i++)
		{
			frameScene.registerTouchArea(this.bgPreview[i]);
		}
		helpText.setVisible(false);
		navigateText.setVisible(false);
		highscoreText.setVisible(false);
		for(int i = 0; i < 5; i++)
	 	{
			highScoreBoard[i].setVisible(false);
	 	}
		for(int i = 0; i < 4; i++)
		{
			this.bgPreview[i].setVisible(false);
		}
		this.bgPreview[this.selectStage].setVisible(true);
		// The lock overlay, lock icon and gem price show only for a locked stage. The price is
		// padded to three digits, so 50 shows as "050".
		this.lockOverlay.setVisible(this.stageLock[this.selectStage]);
		this.lockLogo.setVisible(this.stageLock[this.selectStage]);
		this.gemInv.setVisible(this.stageLock[this.selectStage]);
		this.gemInvText.setVisible(this.stageLock[this.selectStage]);
		this.gemInvText.setText(PooRainActivity.intToString(this.stageGem[this.selectStage], 3));
		this.dialogText.setText("Only available with full version");
		this.dialogText.setPosition(CAMERA_WIDTH*0.5f - dialogText.getWidth()*0.5f, CAMERA_HEIGHT*0.48f - dialogText.getHeight()*0.5f);
		this.confirmText.setVisible(false);
		// The OK text is hidden in this mode, so Cancel is centred on its own.
		this.cancelText.setX(CAMERA_WIDTH*0.5f - cancelText.getWidth()*0.5f);
		this.selectStageText.setVisible(true);
		leftArrow.setVisible(true);
		rightArrow.setVisible(true);
		// Shown as a child of the menu scene without modal drawing, so the menu stays visible
		// behind the frame.
		this.menuScene.setChildScene(frameScene, false, true, true);	
		currentScene = SceneType.FRAME;
	}	
	
	/**
	 * Shows "+N" right-aligned at 680 px (0.8 * 850) and restarts the two-second timer that hides
	 * it again.
	 */
	public void showBonusScore(int bonusScore) {
		
		this.bonusScoreText.setVisible(false);
		bonusTimerHandler.reset();
		this.bonusScoreText.setText("+" + bonusScore);
		this.bonusScoreText.setX(CAMERA_WIDTH*0.8f - bonusScoreText.getWidth());
		this.bonusScoreText.setVisible(true);
		
	}	

	/**
	 * Wraps the selection around the four stages: -1 becomes 3 and 4 becomes 0. It then shows only
	 * the matching preview and its lock state.
	 */
	public void reloadSelectStage() 
	{
		if(this.selectStage < 0)
			this.selectStage = 3;
		if(this.selectStage > 3)
			this.selectStage = 0;
		for(int i = 0; i < 4; i++)
		{
			this.bgPreview[i].setVisible(false);
		}
		this.bgPreview[this.selectStage].setVisible(true);
		this.lockOverlay.setVisible(this.stageLock[this.selectStage]);
		this.lockLogo.setVisible(this.stageLock[this.selectStage]);
		this.gemInv.setVisible(this.stageLock[this.selectStage]);
		this.gemInvText.setVisible(this.stageLock[this.selectStage]);
		this.gemInvText.setText(PooRainActivity.intToString(this.stageGem[this.selectStage], 3));
		this.dialogText.setText("Only available with full version");
		this.dialogText.setPosition(CAMERA_WIDTH*0.5f - dialogText.getWidth()*0.5f, CAMERA_HEIGHT*0.48f - dialogText.getHeight()*0.5f);
		this.confirmText.setVisible(false);
		this.cancelText.setX(CAMERA_WIDTH*0.5f - cancelText.getWidth()*0.5f);
	}	
	
	/**
	 * In stage select it moves to the next stage. On the help page it shows the scoring guide and
	 * sets helpPage to 1 so the navigate text goes back. On the high-score page it does nothing.
	 */
	public void swipeLeft()
	{
		if(selectStageText.isVisible())
		{
			selectStage = selectStage + 1;
			reloadSelectStage();
		}
		else if(helpText.isVisible())
		{
	     	helpText.setText(
	     			"Scoring Guide:\n" + 
	     			"- each poop avoided = 3 pts\n" +
	     			"- each poop bombed = 20 pts\n" +
	     			"- extra life = 50 pts\n" +
	     			"- extra life = 100 pts when life is full\n" +
	     			"- gems = 200 pts");
	     	helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
	     	helpText.setY(CAMERA_HEIGHT*0.15f);
	     	navigateText.setText("back");
	     	// Places the navigate text just inside the bottom edge of the centred frame, raised by
	     	// 1.3 times its own height.
	     	navigateText.setPosition(CAMERA_WIDTH*0.5f - navigateText.getWidth()*0.5f, CAMERA_HEIGHT*0.5f + frameTextureRegion.getHeight()*0.5f - navigateText.getHeight()*1.3f);
	     	helpPage = 1;			
		}
	}
	/**
	 * In stage select it moves to the previous stage. On the help page it shows the instructions
	 * and sets helpPage to 0.
	 */
	public void swipeRight()
	{
		if(selectStageText.isVisible())
		{
			selectStage = selectStage - 1;
			reloadSelectStage();
		}
		else if(helpText.isVisible())
		{
	     	helpText.setText(
	     			"Instructions:\n" + 
	     			"- tap screen to move horizontally\n" +
	     			"- avoid getting hit by poop to survive\n" +
	     			"- pick up extra lifes and item boxes\n" +
	     			"- items: gems, speedup, full-life etc..\n" +
	     			"- collect gems to unlock new stages");
	     	helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
	     	helpText.setY(CAMERA_HEIGHT*0.15f);
	     	navigateText.setText("next");
	     	navigateText.setPosition(CAMERA_WIDTH*0.5f - navigateText.getWidth()*0.5f, CAMERA_HEIGHT*0.5f + frameTextureRegion.getHeight()*0.5f - navigateText.getHeight()*1.3f);
	     	helpPage = 0;
		}
	}

	//===========================================================
	// Miscellaneous Scene Related function
	//===========================================================
	
	private void initMiscScenes() 
	{
		// Menu and main scenes have a white background. The overlay scenes have backgrounds
		// disabled, so when set as child scenes the scene behind them stays visible.
		this.menuScene = new Scene();
		this.menuScene.setBackground(new Background(1, 1, 1));
		this.mainScene = new Scene();
		this.mainScene.setBackground(new Background(1, 1, 1));
		this.pauseScene = new Scene();		
		this.pauseScene.setBackgroundEnabled(false);
		this.gameoverScene = new Scene();		
		this.gameoverScene.setBackgroundEnabled(false);
		this.frameScene = new Scene();		
		this.frameScene.setBackgroundEnabled(false);
		this.dialogScene = new Scene();		
		this.dialogScene.setBackgroundEnabled(false);
		
		
        // Full-screen rectangles: two 60%-black dimmers for pause and game over, and a white flash
        // that starts invisible.
        this.pauseBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
        this.pauseBg.setColor(0, 0, 0, 0.6f);
        this.gameoverBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
        this.gameoverBg.setColor(0, 0, 0, 0.6f);
        this.explode = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
        this.explode.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The bomb sets this flash to alpha 1, and the update handler removes 0.05 per frame, so
        // it fades in about 20 frames.
        this.explode.setColor(1, 1, 1, 0);
        
		// Built from the bgTextureRegion that loadScenes chose from the saved active stage.
		bg = new Sprite(0, 0, this.bgTextureRegion, mEngine.getVertexBufferObjectManager())
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		bg.setPosition(0, 0);
		bg.setWidth(CAMERA_WIDTH);
		bg.setHeight(CAMERA_HEIGHT);		
		menuBg = new Sprite(0, 0, this.bgTextureRegion, mEngine.getVertexBufferObjectManager())
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		menuBg.setPosition(0, 0);
		menuBg.setWidth(CAMERA_WIDTH);
		menuBg.setHeight(CAMERA_HEIGHT);
		
		this.title = new Sprite(CAMERA_WIDTH*0.5f - this.titleTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.4f - this.titleTextureRegion.getHeight() * 0.5f, this.titleTextureRegion, getVertexBufferObjectManager());
		// Tapping the trophy opens the frame overlay on the high-score page. It hides all
		// stage-select and help items and refreshes the five lines from highScore.
		this.trophy = new Sprite(CAMERA_WIDTH * 0.85f - this.trophyTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.65f - this.trophyTextureRegion.getHeight() * 0.5f, this.trophyTextureRegion, getVertexBufferObjectManager())
								{
									@Override
									public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
									{
										if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
										{
											for(int i = 0; i < 4; i++)
											{
												bgPreview[i].setVisible(false);
											}
											lockOverlay.setVisible(false);
							    		    lockLogo.setVisible(false);
							    		    gemInv.setVisible(false);
							    		    gemInvText.setVisible(false);
							    		    leftArrow.setVisible(false);
							    		    rightArrow.setVisible(false);
											selectStageText.setVisible(false);
											helpText.setVisible(false);
											navigateText.setVisible(false);
											highscoreText.setVisible(true);
											for(int i = 0; i < 5; i++)
										 	{
												highScoreBoard[i].setVisible(true);
												scoreBoardString[i] = PooRainActivity.intToString(highScore[i], 7);
												highScoreBoard[i].setText((i+1) + ". " + scoreBoardString[i]);
										 	}
											menuScene.setChildScene(frameScene, false, true, true);	
											currentScene = SceneType.FRAME;
						        			return true;
										}
										return true;
									}
								};
		// Tapping the book opens the frame overlay on the help page, which keeps whichever help
		// page was shown last.
		this.book = new Sprite(CAMERA_WIDTH * 0.15f - this.bookTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.65f - this.bookTextureRegion.getHeight() * 0.5f, this.bookTextureRegion, getVertexBufferObjectManager())
								{
									@Override
									public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
									{
										if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
										{
											for(int i = 0; i < 4; i++)
											{
												bgPreview[i].setVisible(false);
											}
											lockOverlay.setVisible(false);
							    		    lockLogo.setVisible(false);
							    		    gemInv.setVisible(false);
							    		    gemInvText.setVisible(false);
							    		    leftArrow.setVisible(false);
							    		    rightArrow.setVisible(false);
											helpText.setVisible(true);
											navigateText.setVisible(true);
											selectStageText.setVisible(false);
											highscoreText.setVisible(false);
											for(int i = 0; i < 5; i++)
										 	{
												highScoreBoard[i].setVisible(false);
										 	}
											menuScene.setChildScene(frameScene, false, true, true);	
											currentScene = SceneType.FRAME;
						        			return true;
										}
										return true;
									}
								};
		// When a saved game exists, a confirmation dialog comes first, because choosing a stage
		// rebuilds the game and drops the save. Otherwise stage select opens directly.
		this.stage = new Sprite(CAMERA_WIDTH * 0.87f - this.stageTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.37f - this.stageTextureRegion.getHeight() * 0.5f, this.stageTextureRegion, getVertexBufferObjectManager())
								{
									@Override
									public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
									{
										if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
										{
											if(haveSave)
											{						
												dialogType = RESET_GAME;
										    	dialogText.setText("All progress will be lost..\nStart a new game?");
										    	dialogText.setPosition(CAMERA_WIDTH*0.5f - dialogText.getWidth()*0.5f, CAMERA_HEIGHT*0.48f - dialogText.getHeight()*0.5f);
												menuScene.setChildScene(dialogScene, false, true, true);	
											}
											else
											{
												launchSelectStage();
											}										
										}
										return true;
									}
								};
	
		// Tapping start removes the menu entities and the menu scene, then switches to the main
		// scene. The spawn timer must exist before loadAttributes, because restartGame calls
		// setTimerSeconds on it.
		this.start = new TiledSprite(CAMERA_WIDTH * 0.5f - this.startTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.85f - this.startTextureRegion.getHeight() * 0.5f, this.startTextureRegion, getVertexBufferObjectManager())
								{
									@Override
									public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
									{
										if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
										{
											title.detachSelf();
											menuBg.detachSelf();
											trophy.detachSelf();
											book.detachSelf();
											stage.detachSelf();
											start.detachSelf();								
											startSound.play();					
											createSpriteSpawnTimeHandler();
											loadAttributes();
											mEngine.setScene(mainScene);
											currentScene = SceneType.MAIN;
											menuScene.detachSelf();
										}
										return true;
									}
								};
		
		// With a save to resume, the start button shows its second tile.
		if(haveSave)
			this.start.setCurrentTileIndex(1);

		// A touch-down steps to the previous stage. A release compares against startX with the
		// same 50 px threshold as the scene listener.
		this.leftArrow = new Sprite(CAMERA_WIDTH * 0.25f - this.leftArrowTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.55f - this.leftArrowTextureRegion.getHeight() * 0.5f, this.leftArrowTextureRegion, getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && selectStageText.isVisible())
				{				
					selectStage = selectStage - 1;
					reloadSelectStage();
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && selectStageText.isVisible())
				{
					newX = pSceneTouchEvent.getX();
					if(newX > startX && newX - startX > 50 && startX > 0)
					{
						swipeRight();
					}
					else if(startX > newX && startX - newX > 50 && startX > 0)
					{
						swipeLeft();
					}
					startX = -1;
				}
				return true;
			}
		};
		
		// A touch-down steps to the next stage. On release, any horizontal difference from startX
		// counts as a swipe, with no 50 px minimum.
		this.rightArrow = new Sprite(CAMERA_WIDTH * 0.75f - this.rightArrowTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.55f - this.rightArrowTextureRegion.getHeight() * 0.5f, this.rightArrowTextureRegion, getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && selectStageText.isVisible())
				{				
					selectStage = selectStage + 1;
					reloadSelectStage();
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && selectStageText.isVisible())
				{
					newX = pSceneTouchEvent.getX();
					if(newX > startX && startX > 0)
					{
						swipeRight();
					}
					else if(startX > newX && startX > 0)
					{
						swipeLeft();
					}
					startX = -1;
				}
				return true;
			}
		};

		// The lock overlay and previews share one rectangle: x 255 (0.3 * 850), y 187.2 (0.39 *
		// 480), 340 wide and 192 high (0.4 of each side).
		this.lockOverlay = new Rectangle(CAMERA_WIDTH*0.3f, 187.20001f, CAMERA_WIDTH*0.4f, CAMERA_HEIGHT*0.4f, getVertexBufferObjectManager());
		this.lockOverlay.setColor(0, 0, 0, 0.6f);
		this.lockOverlay.setVisible(false);
		this.lockLogo = new Sprite(CAMERA_WIDTH*0.5f - this.lockTextureRegion.getWidth()*0.5f, 187.20001f, this.lockTextureRegion, getVertexBufferObjectManager());
		this.lockLogo.setVisible(false);
				
		// The previews are in the same stage order as the switch in reloadStage and loadScenes.
		ITextureRegion previewTextureRegion = null;
		for(int i = 0; i < 4; i++)
		{
			switch(i)
			{
			case 0:
				previewTextureRegion = this.sewerbgTextureRegion;
				break;
			case 1:
				previewTextureRegion = this.bamboobgTextureRegion;
				break;
			case 2:
				previewTextureRegion = this.japanbgTextureRegion;
				break;
			case 3:
				previewTextureRegion = this.spacebgTextureRegion;
				break;
			default:
				break;
			}
			this.bgPreview[i] = new Sprite(CAMERA_WIDTH*0.3f, 187.20001f, previewTextureRegion, getVertexBufferObjectManager())
	        {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
				{
					// A down records startX. A release that moved 50 px or less counts as a tap on
					// the preview and acts on the shown stage: a locked stage opens the unlock
					// dialog, an unlocked one becomes active, is saved as ActiveStage and the
					// stage is rebuilt.
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && selectStageText.isVisible())
					{
						startX = pSceneTouchEvent.getX();
					}
					else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && selectStageText.isVisible() && startX > 0)
					{
						newX = pSceneTouchEvent.getX();
						if(newX > startX && newX - startX > 50)
						{
							swipeRight();
						}
						else if(startX > newX && startX - newX > 50)
						{
							swipeLeft();
						}
						else
						{
							if(stageLock[selectStage])
							{
								dialogType = UNLOCK_GAME;
						     	frameScene.setChildScene(dialogScene, false, true, true);
								currentScene = SceneType.DIALOG;
							}
							else
							{
								activeStage = selectStage;
								editor = highScoreData.edit();
								editor.putInt("ActiveStage", activeStage);
								editor.commit();
								reloadStage();
							}
						}
						startX = -1;
					}
					return true;
				}
		        };
			this.bgPreview[i].setWidth(CAMERA_WIDTH*0.4f);
			this.bgPreview[i].setHeight(CAMERA_HEIGHT*0.4f);
			this.bgPreview[i].setVisible(false);
 	 	}	
		// Stage 0 is the preview visible at creation; launchSelectStage replaces it with
		// selectStage.
		this.bgPreview[0].setVisible(true);
		
		this.gemInv = new AnimatedSprite(CAMERA_WIDTH*0.45f - this.gemTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT*0.84f - this.gemTextureRegion.getHeight() * 0.5f, this.gemTextureRegion, getVertexBufferObjectManager());
		// Tile 1 of the two-tile gem texture is the still frame shown in the HUD and the price
		// label.
		this.gemInv.setCurrentTileIndex(1);
		gemInv.setVisible(false);
	    this.gemInvText = new Text(CAMERA_WIDTH*0.5f - this.gemTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT*0.85f - this.gemTextureRegion.getHeight() * 0.5f, this.gemFont, PooRainActivity.intToString(gemCount, 3), getVertexBufferObjectManager());
	    gemInvText.setVisible(false);

		// The frame is centred on the camera. The cross sits inside its top-right corner, one and
		// a half cross widths from the right edge and half a cross height below the top.
		frame = new Sprite(CAMERA_WIDTH*0.5f - frameTextureRegion.getWidth()*0.5f, CAMERA_HEIGHT*0.5f - frameTextureRegion.getHeight()*0.5f, this.frameTextureRegion, getVertexBufferObjectManager());
		cross = new Sprite(CAMERA_WIDTH*0.5f + frameTextureRegion.getWidth()*0.5f - crossTextureRegion.getWidth()*1.5f, CAMERA_HEIGHT*0.5f - frameTextureRegion.getHeight()*0.5f + crossTextureRegion.getHeight()*0.5f, this.crossTextureRegion, getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
						{
							if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
							{
								// Closing the frame removes it from the menu and unregisters the
								// stage-select touch areas so they cannot be hit while hidden.
								menuScene.clearChildScene();
								frameScene.unregisterTouchArea(leftArrow);
								frameScene.unregisterTouchArea(rightArrow);
								for(int i = 0; i < 4; i++)
								{
									frameScene.unregisterTouchArea(bgPreview[i]);
								}
								currentScene = SceneType.MENU;
			        			return true;
							}
							return true;
						}
					};

		dialogFrame = new Sprite(CAMERA_WIDTH*0.5f - dialogFrameTextureRegion.getWidth()*0.5f, CAMERA_HEIGHT*0.55f - dialogFrameTextureRegion.getHeight()*0.5f, this.dialogFrameTextureRegion, getVertexBufferObjectManager());

		// Starts on the tile for lifeRemain; every change of lives updates the tile to match.
		life = new TiledSprite(15.98f, CAMERA_HEIGHT * 0.017f, this.lifeTextureRegion, getVertexBufferObjectManager());
		life.setCurrentTileIndex(lifeRemain);
  		// The status icons start at alpha 0 and are shown and faded only through alpha, by the
  		// pickups and evaluateStatus.
  		this.skull = new Sprite(CAMERA_WIDTH * 0.17f, CAMERA_HEIGHT * 0.022f, this.skullTextureRegion, getVertexBufferObjectManager());
  		this.skull.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  		this.skull.setAlpha(0);
  		this.slippers = new Sprite(CAMERA_WIDTH * 0.24f, CAMERA_HEIGHT * 0.022f, this.slippersTextureRegion, getVertexBufferObjectManager());
  		this.slippers.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  		this.slippers.setAlpha(0);
  		this.roller = new Sprite(CAMERA_WIDTH * 0.24f, CAMERA_HEIGHT * 0.022f, this.rollerTextureRegion, getVertexBufferObjectManager());
  		this.roller.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  		this.roller.setAlpha(0);
  		// Using a bomb ends hit grace and freezes every visible poop in the splat tile. It scores
  		// 20 per poop: with 7 visible, 140 points. It also counts down the stock, flashes the
  		// screen and starts the one-second timer that fades the frozen poop.
  		this.bomb = new Sprite(CAMERA_WIDTH * 0.018f, CAMERA_HEIGHT * 0.11f, this.bombTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
							{
								// The isVisible check matters because the bomb stays registered as
								// a touch area after the stock reaches zero and it is hidden.
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && bomb.isVisible())
								{
									isHit = false;
									helmet.setAlpha(1);
									isBomb = true;
									bombedPoop = 0;
									for(int i = 2; i < 40; i++)
									{
										if(obj[i].getAlpha() > 0)
										{
											obj[i].stopAnimation();
											obj[i].setCurrentTileIndex(4);
											// The splat tile is drawn 30% of the region height
											// lower than the falling tiles, matching the shift
											// done on a normal hit.
											obj[i].setY(obj[i].getY() + obj[i].getTextureRegion().getHeight() * 0.3f);
											objPhysicsHandler[i].setVelocityY(0.0f);
											objPhysicsHandler[i].setAccelerationX(0.0f);
											objPhysicsHandler[i].setVelocityX(0.0f);
											bombedPoop = bombedPoop + 1;
										}
									}
									score = score + 20 * bombedPoop;
									showBonusScore(20 * bombedPoop);
									bombCount--;
									if(bombCount == 0)
									{
										bomb.setVisible(false);
										bombText.setVisible(false);
									}
									else
										bombText.setText("x " + bombCount);
									explode.setAlpha(1);
									bombSound.play();
									bombTimerHandler.reset();
									return true;
								}
								else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
								{
									helmetPhysicsHandler.setVelocityX(0.0f);
									helmet.stopAnimation();
								}
								return true;
							}
						};
		this.bomb.setVisible(false);
  		this.bombText = new Text(CAMERA_WIDTH * 0.06f, CAMERA_HEIGHT * 0.12f, this.miscFont, "x " + bombCount, getVertexBufferObjectManager());
  		this.bombText.setVisible(false);

	     this.gem = new AnimatedSprite(CAMERA_WIDTH*0.82f, CAMERA_HEIGHT*0.098f, this.gemTextureRegion, getVertexBufferObjectManager());
	     this.gem.setCurrentTileIndex(1);
	     this.gemText = new Text(CAMERA_WIDTH*0.86f, CAMERA_HEIGHT*0.1f, this.gemFont, PooRainActivity.intToString(gemCount, 3), getVertexBufferObjectManager());
	     this.gemText.setColor(0.9f, 0.9f, 0.7f, 1);

		// Initial text and capacity of the shared dialog text. The stage-select code replaces it
		// before the dialog is shown.
		dialogText = new Text(0, 0, this.helpFont, "Unlock the full experience with PoopRain Full\nDownload now from Google Play?", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		dialogText.setPosition(CAMERA_WIDTH*0.5f - dialogText.getWidth()*0.5f, CAMERA_HEIGHT*0.48f - dialogText.getHeight()*0.5f);
		// Acts on dialogType. UNLOCK_GAME spends gems and unlocks the shown stage, RESET_GAME
		// drops the save and opens stage select, and DOWNLOAD_FULL opens the store page.
		confirmText = new Text(0, 0, this.gemFont, "OK", getVertexBufferObjectManager())
        {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
			          	if(dialogType == UNLOCK_GAME)
			          	{
			    		    // Unlocking needs at least as many gems as the price.
			    		    if(stageGem[selectStage] <= gemCount)
			    		    {
			    		    	cashSound.play();
			    		    	// Example: with 120 gems and a stage price of 50, 70 gems remain,
			    		    	// and both the count and all four lock flags are committed.
			    		    	gemCount -= stageGem[selectStage];
			    		    	gemText.setText(PooRainActivity.intToString(gemCount, 3));
			    		    	stageLock[selectStage] = false;
			    		    	lockOverlay.setVisible(false);
			    		    	lockLogo.setVisible(false);  	
			    		    	gemInv.setVisible(false);
			    		    	gemInvText.setVisible(false);  	
			    		    	
			    		    	activeStage = selectStage;
								editor = highScoreData.edit();
								editor.putInt("ActiveStage", activeStage);
			    		    	editor.putInt("Gem", gemCount);
			    		    	editor.putBoolean("StageLock0", stageLock[0]);
			    		    	editor.putBoolean("StageLock1", stageLock[1]);
			    		    	editor.putBoolean("StageLock2", stageLock[2]);
			    		    	editor.putBoolean("StageLock3", stageLock[3]);
								editor.commit();
			    		    	reloadStage();
			    		    	
			    		    	// Closes the dialog and returns to the frame overlay, which now
			    		    	// shows the unlocked stage.
			    		    	frameScene.clearChildScene();
								currentScene = SceneType.FRAME;
			    		    		
			    		    }
			          	}
			          	else if(dialogType == RESET_GAME)
			          	{
			          		// The flag is cleared before reloadStage so the rebuilt menu shows the
			          		// new-game start tile and the tap hints. It is then committed so a
			          		// restart of the app agrees.
			          		haveSave = false; 
			          		reloadStage();
							menuScene.clearChildScene();
							launchSelectStage();
							editor = highScoreData.edit();
							editor.putBoolean("HaveSave", haveSave);
			    			editor.commit();
			          	}
			          	else if(dialogType == DOWNLOAD_FULL)
			          	{
			          		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zendarel.pooprainfull"));
			              	startActivity(intent);
			          	}
			  	}
				return true;
			}
	        };
		confirmText.setPosition(CAMERA_WIDTH*0.35f - confirmText.getWidth()*0.5f, CAMERA_HEIGHT*0.69f - confirmText.getHeight()*0.5f);
		// Closes whichever overlay the current dialogType opened it from, restoring currentScene
		// for the first two cases.
		cancelText = new Text(0, 0, this.gemFont, "Cancel", getVertexBufferObjectManager())
        {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
			          	if(dialogType == UNLOCK_GAME)
			          	{
			          		frameScene.clearChildScene();
			          		currentScene = SceneType.FRAME;
			          	}
			          	else if(dialogType == RESET_GAME)
			          	{
			          		menuScene.clearChildScene();
			          		currentScene = SceneType.MENU;
			          	}
			          	else if(dialogType == DOWNLOAD_FULL)
			          	{
			          		gameoverScene.clearChildScene();
			          		
			          	}
			  	}
				return true;
			}
	        };
		cancelText.setPosition(CAMERA_WIDTH*0.65f - cancelText.getWidth()*0.5f, CAMERA_HEIGHT*0.69f - cancelText.getHeight()*0.5f);		
		// Toggles between the two help pages with helpPage going 0 then 1 then 0, and is ignored
		// unless the help text is showing.
		navigateText = new Text(0, 0, this.helpFont, "next", getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && helpText.isVisible())
				{
					if(helpPage == 0)
					{
				     	helpText.setText(
				     			"Scoring Guide:\n" + 
				     			"- each poop avoided = 3 pts\n" +
				     			"- each poop bombed = 20 pts\n" +
				     			"- extra life = 50 pts\n" +
				     			"- extra life = 100 pts when life is full\n" +
				     			"- gems = 200 pts");
				     	helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
				     	helpText.setY(CAMERA_HEIGHT*0.15f);
				     	navigateText.setText("back");
				     	navigateText.setPosition(CAMERA_WIDTH*0.5f - navigateText.getWidth()*0.5f, frameTextureRegion.getHeight()*0.5f + CAMERA_HEIGHT*0.5f - navigateText.getHeight()*1.3f);
				     	helpPage++;
					}
					else if(helpPage == 1)
					{
				     	helpText.setText(
				     			"Instructions:\n" + 
				     			"- tap screen to move horizontally\n" +
				     			"- avoid getting hit by poop to survive\n" +
				     			"- pick up extra lifes and item boxes\n" +
				     			"- items: gems, speedup, full-life etc..\n" +
				     			"- collect gems to unlock new stages");
				     	helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
				     	helpText.setY(CAMERA_HEIGHT*0.15f);
				     	navigateText.setText("next");
				     	navigateText.setPosition(CAMERA_WIDTH*0.5f - navigateText.getWidth()*0.5f, frameTextureRegion.getHeight()*0.5f + CAMERA_HEIGHT*0.5f - navigateText.getHeight()*1.3f);
				     	helpPage--;
					}
				}
				return true;
			}
		};
     	navigateText.setPosition(CAMERA_WIDTH*0.5f - navigateText.getWidth()*0.5f, CAMERA_HEIGHT*0.5f + frameTextureRegion.getHeight()*0.5f - navigateText.getHeight()*1.3f);
     	navigateText.setVisible(false);

		// Starting helmet: horizontally centred, with its bottom at 97% of the height (465.6 px).
		// reloadStage builds it the same way.
		this.helmet = new AnimatedSprite(CAMERA_WIDTH*0.5f - helmetTextureRegion.getWidth()*0.5f, CAMERA_HEIGHT*0.97f - helmetTextureRegion.getHeight()*1, helmetTextureRegion, getVertexBufferObjectManager());
		this.helmetPhysicsHandler = new PhysicsHandler(helmet);
		this.helmet.registerUpdateHandler(helmetPhysicsHandler);
		this.helmet.setFlippedHorizontal(true);
		this.helmet.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Pausing stops the movement loop, blocks spawning, shows the pause overlay and ads, and
		// hides this button. The child scene is modal for updates, so the main scene and the
		// timers registered on it freeze.
		this.pause = new TiledSprite(CAMERA_WIDTH*0.935f, CAMERA_HEIGHT*0.1f, this.pauseTextureRegion, mEngine.getVertexBufferObjectManager())
        {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					splatSound.stop();
					mPause = true;	
					mainScene.setChildScene(pauseScene, false, true, true);	
					setAdMobVisible();
					pause.setVisible(false);
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					helmetPhysicsHandler.setVelocityX(0.0f);	
					helmet.stopAnimation();
				}
				return true;
			}
	        };
		// Drawn at the same spot as the pause button using tile 1. Resuming reverses every step
		// the pause took.
		this.resume = new TiledSprite(CAMERA_WIDTH*0.935f, CAMERA_HEIGHT*0.1f, this.pauseTextureRegion, mEngine.getVertexBufferObjectManager())
        {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					pause.setVisible(true);
					setAdMobInVisible();
					mainScene.clearChildScene();					
					mPause = false;
			  	}
				return true;
			}
	        };
		resume.setCurrentTileIndex(1);

		// One-shot 1.5-second grace timer. The collision code resets it on each life lost, and it
		// ends the grace period and restores full alpha.
		isHitTimerHandler = new TimerHandler(1.5f, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				isHit = false;
				if (helmet!=null)
					helmet.setAlpha(1);
			}
		});
		this.mainScene.registerUpdateHandler(isHitTimerHandler);
	
		// Repeats every 10 seconds while the main scene updates; restartGame resets it.
		windTimerHandler = new TimerHandler(10, true, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				changeWind();
			}
		});
		this.mainScene.registerUpdateHandler(windTimerHandler);
		
		// One-shot timers that end an effect. Reset at pickup restarts the full 15 seconds even if
		// the effect was already running.
		poisonTimerHandler = new TimerHandler(poisonTime, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				reverse = false;
			}
		});
		this.mainScene.registerUpdateHandler(poisonTimerHandler);
		
		bonusTimerHandler = new TimerHandler(bonusTime, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				bonusScoreText.setVisible(false);
			}
		});
		this.mainScene.registerUpdateHandler(bonusTimerHandler);

		
		// Restores normal speed and re-applies it to a helmet already in motion, keeping its
		// direction: +750 px/s with the roller becomes +425.
		speedTimerHandler = new TimerHandler(speedTime, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				helmetSpeed = 10;
				if(helmetPhysicsHandler.getVelocityX() > 0)
					helmetPhysicsHandler.setVelocityX(helmetSpeed * 42.5f);
				else if(helmetPhysicsHandler.getVelocityX() < 0)
					helmetPhysicsHandler.setVelocityX(helmetSpeed * -42.5f);
			}
		});
		this.mainScene.registerUpdateHandler(speedTimerHandler);
		
		// One second after a bomb, it starts fading every visible poop and clears isBomb, which
		// lets spawning and wind resume.
		bombTimerHandler = new TimerHandler(1f, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				if(isBomb)
				{
					for(int i = 2; i < 40; i++)
					{
						dissolveObj(obj[i], 0.5f);
					}
					isBomb = false;
				}
			}
		});
		this.mainScene.registerUpdateHandler(bombTimerHandler);
		
	     this.pauseText = new Text(0, 0, this.pauseFont, "PAUSED..", getVertexBufferObjectManager());
	     this.pauseText.setX(CAMERA_WIDTH*0.5f - this.pauseText.getWidth()*0.45f);
	     this.pauseText.setY(CAMERA_HEIGHT*0.5f - this.pauseText.getHeight()*0.75f);

		for(int i = 0; i < 5; i++)
	 	{
			// Score lines sit at y = 180, 220, ... 340. The long placeholder string sets how many
			// characters each Text can hold, which must cover "1. " plus seven digits.
			this.scoreBoard[i] = new TickerText(0, i*40+180, this.scoreFont, ((i+1) + ".0123456789"), new TickerText.TickerTextOptions(HorizontalAlign.CENTER, 19), getVertexBufferObjectManager());
			this.scoreBoard[i].setX(CAMERA_WIDTH*0.5f - this.scoreBoard[i].getWidth()/2);
			this.highScoreBoard[i] = new Text(0, i*40+180, this.scoreFont, ((i+1) + ".0123456789"), getVertexBufferObjectManager());
			this.highScoreBoard[i].setX(CAMERA_WIDTH*0.5f - this.scoreBoard[i].getWidth()/2);

	 	}
	    // Restart reacts only once gameoverText has reached y = 48 (0.1 * 480), the end of its
	    // move, so taps during the animation are ignored.
	    this.restart = new Sprite(CAMERA_WIDTH * 0.75f - this.restartTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.75f - this.restartTextureRegion.getHeight() * 0.5f, this.restartTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
							{
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && gameoverText.getY() == CAMERA_HEIGHT*0.1f)
								{
									mainScene.clearChildScene();
									gameoverScene.reset();
									gameoverScene.detachChildren();
									setAdMobInVisible();
									restartGame();
									startSound.play();
								}
								return true;
							}
						};
	    // Home drops the save, rebuilds the stage and menu and switches back to the menu scene.
	    this.home = new Sprite(CAMERA_WIDTH * 0.23f - this.homeTextureRegion.getWidth() * 0.5f, CAMERA_HEIGHT * 0.75f - this.homeTextureRegion.getHeight() * 0.5f, this.homeTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
							{
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && gameoverText.getY() == CAMERA_HEIGHT*0.1f)
								{
									mainScene.clearChildScene();
									gameoverScene.reset();
									gameoverScene.detachChildren();
									haveSave = false;
									reloadStage();
									mEngine.setScene(menuScene);
									setAdMobInVisible();
									currentScene = SceneType.MENU;
								}
								return true;
							}
						};
	    
		// Attached to the MoveYModifier, so this runs when the title starts moving up after its
		// one-second fade and scale.
		this.gameOverListener = new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
			{
				for(int i = 0; i < 5; i++)
			 	{
					gameoverScene.attachChild(scoreBoard[i]);
			 	}
				gameoverScene.attachChild(restart);
				gameoverScene.attachChild(home);
				gameoverScene.registerTouchArea(restart);
				gameoverScene.registerTouchArea(home);
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
			{
			}				
		};		
		
		
		gameoverText = new TickerText(30, 60, this.pauseFont, "Game Over", new TickerText.TickerTextOptions(HorizontalAlign.CENTER, 10), getVertexBufferObjectManager());
		gameoverText.setX(CAMERA_WIDTH*0.5f - gameoverText.getWidth()*0.5f);
		gameoverText.setY(CAMERA_HEIGHT*0.5f - gameoverText.getHeight()*0.75f);
		
		// One second after death, it ranks and stores the score, colours the player's new entry
		// red, attaches the dark overlay and title, and starts the title animation.
		this.gameoverTimerHandler = new TimerHandler(1.0f, false, new ITimerCallback() 
		{						
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
			 	int rank = evaluateScore();
			 	for(int i = 0; i < 5; i++)
			 	{
			 		// Setting black and then white leaves every line white, clearing the red from
			 		// a previous game before the new rank is coloured.
			 		scoreBoard[i].setColor(0, 0, 0);
			 		scoreBoard[i].setColor(1, 1, 1);
			 		scoreBoard[i].setText((i+1) + ". " + scoreBoardString[i]);
			 	}
			 	if(rank > -1)
			 		scoreBoard[rank].setColor(1, 0, 0);	
			 	
		    	gameoverText.setY(CAMERA_HEIGHT*0.5f - gameoverText.getHeight()*0.75f);
		    	gameoverScene.attachChild(gameoverBg);
		    	gameoverScene.attachChild(gameoverText);
				gameoverText.registerEntityModifier(gameOverModifier);	
				mainScene.setChildScene(gameoverScene, false, true, true);
				setAdMobVisible();
			}
		});
		
		// All three page titles share the same top position, 48 px, and only one is visible at a
		// time.
		highscoreText = new Text(0, 0, this.pauseFont, "High Score", getVertexBufferObjectManager());
		highscoreText.setX(CAMERA_WIDTH*0.5f - highscoreText.getWidth()*0.5f);
		highscoreText.setY(CAMERA_HEIGHT*0.1f);

		selectStageText = new Text(0, 0, this.pauseFont, "Select Stage", getVertexBufferObjectManager());
		selectStageText.setX(CAMERA_WIDTH*0.5f - selectStageText.getWidth()*0.5f);
		selectStageText.setY(CAMERA_HEIGHT*0.1f);
		
	     helpText = new Text(0, 0, this.helpFont, "Instructions:\n" + 
			"- tap screen to move horizontally\n" +
			"- avoid getting hit by poop to survive\n" +
			"- pick up extra lifes and item boxes\n" +
			"- items: gems, speedup, full-life etc..\n" +
			"- collect gems to unlock new stages", new TextOptions(HorizontalAlign.LEFT), getVertexBufferObjectManager());
	     // Centring uses the measured width of the multi-line text, so the left-aligned block sits
	     // in the middle of the frame.
	     helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
	     helpText.setY(CAMERA_HEIGHT*0.15f);
		 helpText.setX(CAMERA_WIDTH*0.5f - helpText.getWidth()*0.5f);
		 helpText.setY(CAMERA_HEIGHT*0.15f);
	     
	     tapLeftText = new Text(0, 0, this.helpFont, "TAP to MOVE\nLEFT", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
	     tapLeftText.setX(CAMERA_WIDTH*0.07f);
	     tapLeftText.setY(CAMERA_HEIGHT*0.5f - tapLeftText.getHeight()*0.5f);
		
		 tapRightText = new Text(0, 0, this.helpFont, "TAP to MOVE\nRIGHT", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		 tapRightText.setX(CAMERA_WIDTH*0.93f - tapRightText.getWidth());
		 tapRightText.setY(CAMERA_HEIGHT*0.5f - tapRightText.getHeight()*0.5f);
			    
	     // The ten-character placeholder sets the capacity for the seven-digit score text.
	     scoreText = new Text(CAMERA_WIDTH*0.81f, CAMERA_HEIGHT*0.005f, this.scoreFont, "0123456789", getVertexBufferObjectManager());
	     bonusScoreText = new Text(CAMERA_WIDTH*0.81f, CAMERA_HEIGHT*0.015f, this.gemFont, "+150", getVertexBufferObjectManager());
	     bonusScoreText.setX(CAMERA_WIDTH*0.8f - bonusScoreText.getWidth());
	     bonusScoreText.setColor(0.9f, 0.9f, 0.7f, 1);
	     bonusScoreText.setVisible(false);
	     
		 // Frame first so the page content draws over it. The lock overlay and lock icon come
		 // after the previews so they cover them.
		 frameScene.attachChild(frame);
		 frameScene.attachChild(cross);
		 frameScene.attachChild(helpText);
		 frameScene.attachChild(navigateText);
		 frameScene.attachChild(highscoreText);
		 frameScene.attachChild(selectStageText);
		 frameScene.attachChild(leftArrow);
		 frameScene.attachChild(rightArrow);
		 for(int i = 0; i < 4; i++)
		 {
			 frameScene.attachChild(this.bgPreview[i]);
		 }
		 frameScene.attachChild(lockOverlay);
		 frameScene.attachChild(lockLogo);
		 for(int i = 0; i < 5; i++)
	 	 {
			frameScene.attachChild(highScoreBoard[i]);
	 	 }
		 frameScene.attachChild(gemInv);
	     frameScene.attachChild(gemInvText);

		 dialogScene.attachChild(dialogFrame);
		 dialogScene.attachChild(dialogText);
		 dialogScene.attachChild(confirmText);
		 dialogScene.attachChild(cancelText);

		 attachObjs();

		 // Menu buttons, the in-game pause and bomb buttons, the resume button and the dialog
		 // buttons are registered once here. The stage-select arrows and previews are registered
		 // only while that page is open.
		 menuScene.registerTouchArea(start);
		 menuScene.registerTouchArea(trophy);
		 menuScene.registerTouchArea(book);
		 menuScene.registerTouchArea(stage);
		 mainScene.setOnSceneTouchListener(this);
		 mainScene.registerTouchArea(pause);
		 mainScene.registerTouchArea(bomb);
		 pauseScene.registerTouchArea(resume);
		 frameScene.setOnSceneTouchListener(this);
		 frameScene.registerTouchArea(cross);
		 frameScene.registerTouchArea(navigateText);
		 dialogScene.registerTouchArea(confirmText);
		 dialogScene.registerTouchArea(cancelText);

		// Per-frame game logic: difficulty, helmet bounds, falling objects and collisions
		this.mainScene.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void reset() 
			{
			}

			// Runs each frame of the main scene: difficulty steps, hint fade, status icons, helmet
			// limits, then for every pool slot the fade, wrap, collision, landing and scoring, and
			// finally the score text.
			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
				// Each time the score passes the threshold, fall speed rises 5%, spawn delay drops
				// 10% and the threshold grows 50%. At 101 points: speed 342.72, delay 0.108, next
				// threshold 150.
				if(score > scoreRng)
				{
					objSpeed = objSpeed * 1.05f;
					ObjSpawnDelay = ObjSpawnDelay * 0.9f;
					spriteTimerHandler.setTimerSeconds(ObjSpawnDelay);
					scoreRng = scoreRng * 1.5f;
				}
				// Hints lose 0.05 alpha per frame after the first side tap, so they vanish in
				// about 20 frames.
				if(clicked && tapLeftText.getAlpha() > 0)
				{
					tapLeftText.setAlpha(tapLeftText.getAlpha() - 0.05f);
					tapRightText.setAlpha(tapRightText.getAlpha() - 0.05f);
				}
				evaluateStatus();
				if(helmetPhysicsHandler.getVelocityX() == 0 && !helmet.isAnimationRunning())
					splatSound.stop();
				if(explode.getAlpha() > 0)
					explode.setAlpha(explode.getAlpha() - 0.05f);
				// The helmet may go up to 30% of its width past the left edge, and stops when 70%
				// of its width reaches x = 850. Only movement toward the edge is cancelled.
				if(helmet.getX() < -helmet.getWidth() * 0.3f)
				{
					if(helmetPhysicsHandler.getVelocityX() < 0)
						helmetPhysicsHandler.setVelocityX(0);
				}
				else if(helmet.getX() + helmet.getWidth() * 0.7f > CAMERA_WIDTH && helmetPhysicsHandler.getVelocityX() > 0)
					helmetPhysicsHandler.setVelocityX(0);
				for(int i = 0; i < 40; i++)
				{
					if(obj[i] != null)
					{
						// Anything partly faded keeps losing 0.05 per frame until it reaches 0 and
						// frees its slot.
						if(obj[i].getAlpha() < 1 && obj[i].getAlpha() > 0)
							obj[i].setAlpha(obj[i].getAlpha() - 0.05f);
						// Poop drifting past either side edge reappears at the opposite side.
						if(objType[i] == POOP && obj[i].getX() > CAMERA_WIDTH)
							obj[i].setX(-poopTextureRegion.getWidth(1));
						if(objType[i] == POOP && obj[i].getX() < -poopTextureRegion.getWidth(1))
							obj[i].setX(CAMERA_WIDTH);
						// The poop hitbox spans 27% to 73% horizontally and the helmet's 30% to
						// 70%, giving some margin before a hit counts.
						if(collisionDetect(obj[i], 0.27f, 0.73f, 0.33f, 0.87f, helmet, 0.3f, 0.7f, 0.1f, 1f))
						{
							if(objType[i] == POOP)
							{
								// Only a fully opaque poop that is not already splatted (tile 4)
								// can hit, so fading or frozen poop is harmless.
								if(obj[i].getAlpha() == 1 && obj[i].getCurrentTileIndex() != 4)
								{
									// With lives left and no grace active, the poop splats on the
									// helmet and falls at a quarter speed, one life is lost and
									// the 1.5-second grace begins.
									if(lifeRemain > 0 && !isHit)
									{
										isHit = true;
										margin = obj[i].getX() - helmet.getX();
										obj[i].stopAnimation();
										obj[i].setCurrentTileIndex(4);
										obj[i].setY(obj[i].getY() + obj[i].getTextureRegion().getHeight() * 0.3f);
										objPhysicsHandler[i].setVelocityY(objPhysicsHandler[i].getVelocityY() / 4);
										lifeRemain--;
										life.setCurrentTileIndex(lifeRemain);
										helmet.setAlpha(0.5f);
										isHitTimerHandler.reset();
										squishSound.play();
										mEngine.vibrate(200L);
									}
									else if(!isHit && helmet.getCurrentTileIndex() < 2)
									{
										helmet.stopAnimation();
										if(helmet.isFlippedHorizontal())
										{
											helmet.setFlippedHorizontal(false);
											helmet.setCurrentTileIndex(3);
										}
										else
											helmet.setCurrentTileIndex(2);
										splatSound.stop();
										yellSound.play();
										mEngine.vibrate(1000L);
										helmetPhysicsHandler.setVelocityX(0);
										helmet.setAlpha(1);
										obj[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
										obj[i].setAlpha(0);
										// Fade in with scale from 0.7 to 1 over one second, then
										// move the title up from its centre position to 48 px over
										// half a second.
										gameOverModifier = new SequenceEntityModifier(
												new ParallelEntityModifier(
														new AlphaModifier(1, 0, 1),
														new ScaleModifier(1, 0.7f, 1))
												, new MoveYModifier(0.5f, CAMERA_HEIGHT*0.5f - gameoverText.getHeight()*0.75f, CAMERA_HEIGHT*0.1f, gameOverListener));
										// The timer handler is registered once at a time; reset
										// restarts its one-shot 1 s countdown.
										mainScene.unregisterUpdateHandler(gameoverTimerHandler);
										mainScene.registerUpdateHandler(gameoverTimerHandler);
										gameoverTimerHandler.reset();
									}
								}
							}
							else if(objType[i] == HEART && obj[i].getAlpha() == 1 && helmet.getCurrentTileIndex() < 2)
							{
								if(lifeRemain < 3)
								{
									lifeRemain++;
									life.setCurrentTileIndex(lifeRemain);
									score = score + 50;
									showBonusScore(50);
								}
								else
								{
									score = score + 100;
									showBonusScore(100);
								}
								healSound.play();
								dissolveObj(obj[i], 0.5f);
							}
							else if(objType[i] == TREASURE && obj[i].getAlpha() == 1 && helmet.getCurrentTileIndex() < 2)
							{
								// Each of the six outcomes has a one-in-six chance per treasure
								// caught.
								switch(random.nextInt(6))
								{
								case POISON:
									poisonSound.play();
									// Directions are flipped only when poison is not already
									// active, so a second poison extends the time without undoing
									// the swap.
									if(!reverse)
									{
										if(helmet.isFlippedHorizontal())
											helmet.setFlippedHorizontal(false);
										else
											helmet.setFlippedHorizontal(true);
										// Mirrors the current movement so a moving helmet
										// instantly runs the other way, matching the swapped
										// controls.
										helmetPhysicsHandler.setVelocityX(-1 * helmetPhysicsHandler.getVelocityX());
									}
									reverse = true;
									poisonTimerHandler.reset();
									skull.setAlpha(1);
									break;
								case SLIPPERS:
									itemSound.play();
									// Slippers and roller cancel each other. The icon of the
									// replaced item is hidden and the shared speed timer restarts.
									helmetSpeed = 5;
									roller.setAlpha(0);
									slippers.setAlpha(1);
									speedTimerHandler.reset();
									break;
								case ROLLER:
									itemSound.play();
									helmetSpeed = 15;
									slippers.setAlpha(0);
									roller.setAlpha(1);
									speedTimerHandler.reset();
									break;
								case BOMB:
									itemSound.play();
									bombCount = bombCount + 2;
									bombText.setText("x " + bombCount);
									bomb.setVisible(true);
									bombText.setVisible(true);
									break;
								case FULL_LIFE:
									healSound.play();
									// At full life this only scores 100. Otherwise lives refill to
									// three for 50 points.
									if(lifeRemain == 3)
									{
										score = score + 100;
										showBonusScore(100);
										break;
									}
									lifeRemain = 3;
									life.setCurrentTileIndex(lifeRemain);
									score = score + 50;
									showBonusScore(50);
									break;
								case GEM:
									gemSound.play();
									score = score + 200;
									showBonusScore(200);
									gem.animate(200L, 2);
									// The count stops at 999, the largest number the three-digit
									// gem display can show.
									if(gemCount < 999)
									{
										gemCount++;
										gemText.setText(PooRainActivity.intToString(gemCount, 3));
									}
									break;
								default:
									break;
								}
								// Updated at once so the icon of a just-picked item gets its slot
								// and alpha in this same frame.
								evaluateStatus();
								dissolveObj(obj[i], 0.5f);
							}
						}
						// During grace, a splatted poop is pinned to the helmet at the offset
						// recorded at the hit.
						if(objType[i] == POOP && obj[i].getCurrentTileIndex() == 4 && helmet.getAlpha() < 1 && !isBomb)
							obj[i].setX(helmet.getX() + margin);
						// The ground line is 97% of the height (465.6 px). Anything whose bottom
						// passes it stops falling and starts to fade.
						if(obj[i].getY() > CAMERA_HEIGHT*0.97f - obj[i].getHeight())
						{
							objPhysicsHandler[i].setVelocityY(0);
							// A poop that lands while still falling plays landing tiles 2 to 3
							// once and scores 3 points, unless the game is over.
							if(objType[i] == POOP && obj[i].getCurrentTileIndex() < 2)
							{
								obj[i].animate(fastAnimateTime, 2, 3, false);
								if(helmet.getCurrentTileIndex() < 2)
									score = score + 3;
							}
							if(obj[i].getAlpha() == 1)
								dissolveObj(obj[i], 0.5f);
						}
					}
				}
				scoreText.setText(PooRainActivity.intToString(score, 7));
			}
		});
	}
	
	//==================================
	//	Activity Lifecycle
	//==================================
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			this.android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			this.mObsfuscator = new AESObfuscator(SALT, this.getPackageName(), this.android_id);
			this.mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			this.mChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
			this.mChecker.checkAccess(this.mLicenseCheckerCallback);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{	
			// Back from the menu exits the process. Back during play saves the snapshot first,
			// then exits. Back in the frame overlay or a dialog closes one level.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN))
			{
				switch(currentScene)
				{
				case MENU:
					System.exit(0);
					break;
				case MAIN:
					saveAttributes();
					System.exit(0);
					break;
				case FRAME:
					menuScene.clearChildScene();
					frameScene.unregisterTouchArea(leftArrow);
					frameScene.unregisterTouchArea(rightArrow);
					for(int i = 0; i < 4; i++)
					{
						frameScene.unregisterTouchArea(bgPreview[i]);
					}
					currentScene = SceneType.MENU;
					break;		        		
				case DIALOG:
					frameScene.clearChildScene();
		    		currentScene = SceneType.FRAME;
					break;

				default: break;
				}
				
				return false;
		    }
		    return false;
		}				
		
	/**
	 * When the game loses focus during live play, it pauses like the pause button and saves the
	 * snapshot, so a later Start resumes it.
	 */
	@Override
	public void onPauseGame() 
	{
		if(currentScene == SceneType.MAIN && helmet.getCurrentTileIndex() < 2)
		{
			splatSound.stop();
			mPause = true;	
			mainScene.setChildScene(pauseScene, false, true, true);	
			pause.setVisible(false);
			saveAttributes();
		}
	}
	
	//=========================================================================================
	//	Helper Function
	//=========================================================================================
	
	public void loadGraphics() 
	{
		// Each background gets its own 850x480 atlas. Assigning a new atlas to the field does not
		// unload the previous one, which stays loaded by the texture manager.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 850, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.sewerbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "sewerbg.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 850, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.bamboobgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "bamboobg.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 850, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.japanbgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "japanbg.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 850, 480, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.spacebgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "spacebg.png", 0, 0);
		this.mBitmapTextureAtlas.load();

		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 400, 380, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.heartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "heart.png", 0, 100, 1, 1);
		// The item atlas packs regions side by side: treasure at x (int) 72.5 = 72 and skull at x
		// 144, all at y 100.
		this.treasureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "treasure.png", (int) (50*1.45f), 100, 1, 1);
		this.skullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "skull.png", (int) (50*1.45f)*2, 100);
		this.slippersTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "slippers.png", 200, 100);
		this.rollerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "roller.png", 256, 100);
		this.bombTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "bomb.png", 313, 100);
		this.lifeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "life.png", 0, 180, 1, 4);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The four helmet sheets are stacked 92 px apart in one atlas, each with four tiles: two
		// walking frames and the two game-over poses.
		this.basicHelmetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "helmet.png", 0, 0, 4, 1);
		this.pandaHelmetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "pandahelmet.png", 0, 92, 4, 1);
		this.ninjaHelmetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "ninjahelmet.png", 0, 184, 4, 1);
		this.spaceHelmetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "spacehelmet.png", 0, 276, 4, 1);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The poop sheet has 2 columns by 3 rows. Tiles 0 to 1 are the falling loop, 2 to 3 the
		// landing and tile 4 the splat frame used on hits and bombs.
		this.poopTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "poop.png", 0, 0, 2, 3);
		this.pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "pause_resume.png", 0, 190, 2, 1);
	    this.restartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "restart.png", 0, 240);
	    this.homeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "home.png", 400, 240);
	    this.crossTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "cross.png", 470, 240);
	    this.gemTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "gem.png", 52, 240, 2, 1);
	    this.trophyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "trophy.png", 176, 0);
	    this.bookTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "book.png", 176, 82);
	    this.stageTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "stage.png", 276, 0);
	    this.startTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "start.png", 176, 182, 1, 2);
	    this.leftArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "leftArrow.png", 176, 332);
	    this.rightArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "rightArrow.png", 220, 332);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    this.titleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "title.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 540, 414, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    this.frameTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "frame.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    this.lockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "lock.png", 0, 0);
		this.mBitmapTextureAtlas.load();
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 598, 213, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    this.dialogFrameTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, PooRainActivity.this, "frame2.png", 0, 0);
		this.mBitmapTextureAtlas.load();
	}
	
	public void loadFonts() 
	{
		// Each font is built from an asset at a fixed size with antialiasing into its own atlas
		// sized for that size's glyphs.
		FontFactory.setAssetBasePath("font/");
		
    	fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512);
        this.pauseFont = FontFactory.createFromAsset(
        		this.getFontManager(), fontTexture, this.getAssets(), 
        		"Noteworthy.ttc", PAUSE_FONT_SIZE, true, Color.WHITE);
        this.pauseFont.load();

		fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256);
        this.scoreFont = FontFactory.createFromAsset(
        		this.getFontManager(), fontTexture, this.getAssets(), 
        		"monof55.ttf", SCORE_FONT_SIZE, true, Color.WHITE);
        this.scoreFont.load();
        
        fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512);
        this.helpFont = FontFactory.createFromAsset(
        		this.getFontManager(), fontTexture, this.getAssets(), 
        		"Noteworthy.ttc", HELP_FONT_SIZE, true, Color.WHITE);
        this.helpFont.load();

        fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256);
        this.miscFont = FontFactory.createFromAsset(
        		this.getFontManager(), fontTexture, this.getAssets(), 
        		"Noteworthy.ttc", MISC_FONT_SIZE, true, Color.WHITE);
        this.miscFont.load();
        
		fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256);
        this.gemFont = FontFactory.createFromAsset(
        		this.getFontManager(), fontTexture, this.getAssets(), 
        		"monof55.ttf", GEM_FONT_SIZE, true, Color.WHITE);
        this.gemFont.load();
	}
	/**
	 * If any sound fails to load, the error is logged and that sound and the ones after it in this
	 * block stay null.
	 */
	public void loadSounds() 
	{
		SoundFactory.setAssetBasePath("mfx/");
        try
        {
        	this.healSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "heal.ogg");
        	this.cashSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "cash.ogg");
        	this.splatSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "splat.ogg");
        	this.squishSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "squish.ogg");
        	this.itemSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "item.ogg");
        	this.poisonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "poison.ogg");
        	this.bombSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "bomb.ogg");
        	this.gemSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "gem.ogg");
        	this.startSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "water.ogg");
        	this.yellSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), PooRainActivity.this, "yell.ogg");

        } 
		catch (final IOException e) 
		{
			Debug.e(e);
        }
	}
	
	/**
	 * Reads scores, locks, save flag, gems and active stage, then builds all scenes. It must run
	 * after loadGraphics and loadFonts because the scenes use their regions and fonts.
	 */
	private void loadScenes() 
	{
		mEngine.enableVibrator(this);
		highScoreData=getSharedPreferences("HighScore", MODE_PRIVATE);  
		highScore[0] = highScoreData.getInt("Score0", 0);
		highScore[1] = highScoreData.getInt("Score1", 0);
		highScore[2] = highScoreData.getInt("Score2", 0);
		highScore[3] = highScoreData.getInt("Score3", 0);
		highScore[4] = highScoreData.getInt("Score4", 0);
		// With no saved value, stage 0 is open and the other three are locked.
		stageLock[0] = highScoreData.getBoolean("StageLock0", false);
		stageLock[1] = highScoreData.getBoolean("StageLock1", true);
		stageLock[2] = highScoreData.getBoolean("StageLock2", true);
		stageLock[3] = highScoreData.getBoolean("StageLock3", true);
		haveSave = highScoreData.getBoolean("HaveSave", false);
		gemCount = highScoreData.getInt("Gem", 0);
		
		activeStage = highScoreData.getInt("ActiveStage", 0);
		selectStage = activeStage;
		switch(activeStage)
    	{
    	case 0:
    		this.bgTextureRegion = this.sewerbgTextureRegion;
    		this.helmetTextureRegion = this.basicHelmetTextureRegion;
    		break;
    	case 1:
    		this.bgTextureRegion = this.bamboobgTextureRegion;
    		this.helmetTextureRegion = this.pandaHelmetTextureRegion;
    		break;
    	case 2:
    		this.bgTextureRegion = this.japanbgTextureRegion;
    		this.helmetTextureRegion = this.ninjaHelmetTextureRegion;
    		break;
    	case 3:
    		this.bgTextureRegion = this.spacebgTextureRegion;
    		this.helmetTextureRegion = this.spaceHelmetTextureRegion;
    		break;
    	default:
    		break;
    	}
		initMiscScenes();	
	}	


		//=========================================================================================
		//	ADMOB
		//=========================================================================================
		
		public void loadResources()
		{
			// Order matters: graphics and fonts before scenes, and sounds before any handler that
			// plays them.
			this.loadGraphics();
			this.loadFonts();
			this.loadSounds();
			this.loadScenes();
			
		     getfull = (ImageButton) this.findViewById(R.id.getFull);
		     // Any touch on the buy button, not only a completed tap, opens the store page for the
		     // full version.
		     getfull.setOnTouchListener(new View.OnTouchListener() 
		        {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) 
		            {
		            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zendarel.pooprainfull"));
		            	startActivity(intent);
		                return false;
		            }
		        });
			
			// Clears views left from an earlier call before looking the ad view up again.
			if(adView != null){
				adView.removeAllViewsInLayout();
				adView.removeAllViews();
			}
			adView = (AdView) this.findViewById(R.id.adView);
			setAdMobInVisible();
			// The menu becomes current before the splash is dropped, so the back key exits instead
			// of doing nothing.
			this.currentScene = SceneType.MENU;

			splash.detachSelf();
			logo.detachSelf();
			mEngine.setScene(menuScene);
			splashScene.detachSelf();
		}

		/**
		 * Buy button from the layout, shown and hidden together with the ad view.
		 */
		private ImageButton getfull;
		
		/**
		 * Both visibility helpers post to the UI thread, because they are called from engine
		 * threads and Android views may only be changed on the UI thread.
		 */
		public void setAdMobInVisible() {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.INVISIBLE);
					getfull.setVisibility(View.INVISIBLE);
				}
			});		
		}
		
		public void setAdMobVisible() {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getfull.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
				}
			});		
		}	
		
		public boolean isCachedLicense() {
			boolean cached = false;
		    SharedPreferences settings = getSharedPreferences(PREFERENCES_POOPRAIN, 0);   
		    if (settings.contains(ACCESS_KEY) && settings.contains(OBFU_ACCESS_KEY)) {
		        String accessKey = settings.getString(ACCESS_KEY, "");
		        String obAccessKey = settings.getString(OBFU_ACCESS_KEY, "");
		        try {				
					if (accessKey.equals(mObsfuscator.unobfuscate(obAccessKey, PREFERENCES_POOPRAIN))) {
						cached = true;
					}
				} catch (ValidationException e) {
					e.printStackTrace();
				}
		    } 
			return cached;
		}
		
		/**
		 * Handles the license result. Allow stores the UUID pair and loads the game. Deny or error
		 * loads the game if a cached license exists, and otherwise shows the blocking dialog.
		 */
		private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		    public void allow(int reason) {
		    	SharedPreferences settings = getSharedPreferences(PREFERENCES_POOPRAIN, 0);
		        SharedPreferences.Editor editor = settings.edit();
		        String uid = UUID.randomUUID().toString();
		        // Each key is written only if it is missing, so after the first grant the stored
		        // pair is kept.
		        if(!settings.contains(ACCESS_KEY)) {
			        editor.putString(ACCESS_KEY, uid);
			        editor.commit();
		        }
		        if(!settings.contains(OBFU_ACCESS_KEY)) {
		        	String obfu = mObsfuscator.obfuscate(uid, PREFERENCES_POOPRAIN);
		        	editor.putString(OBFU_ACCESS_KEY, obfu);
		        	editor.commit();
		        }
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        Log.w("LicenseChecker", "Allow");
		        loadResources();
		        // Should allow user access.		      
		    }

		    public void dontAllow(int reason) {
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        if(isCachedLicense()) {
		        	loadResources();
		        }else {
			        Log.w("LicenseChecker", "Don't Allow  " + reason);
			        showDialog(UNLOCK_GAME); //	"Not allowed"
		        }
		        
		    }

		    public void applicationError(int errorCode) {
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        if(isCachedLicense()) {
		        	loadResources();
		        }else {
			        // Show the error code to the user, log it, or both.
			        toast("Error: " + String.valueOf(errorCode));
			        Log.w("LicenseChecker", "applicationError" + errorCode);
			        // The error code is used as the dialog id. onCreateDialog treats id 0 as the
			        // unlicensed dialog and any other value as an error dialog showing that code.
			        showDialog(errorCode);
		        }
		    }
		}

		@Override
		protected Dialog onCreateDialog(int id) {
				// Both dialogs cannot be cancelled. "Buy App" opens this package's store page and
				// finishes the activity, and "Exit" just finishes it.
				return (id == UNLOCK_GAME) ?
		                new AlertDialog.Builder(this)
		                        .setTitle("Application Not Licensed")
		                        .setCancelable(false)
		                        .setMessage("This application is not licensed. Please purchase it from Android Market")
		                        .setPositiveButton("Buy App", new DialogInterface.OnClickListener() {

		                            public void onClick(DialogInterface dialog, int which) {
		                            	
		                            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		                                startActivity(intent);
		                                finish();
		                            }
		                        })
		                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
		                			public void onClick(DialogInterface dialog, int whichButton) {
		                                finish();
		                			}
		                		})
		                        .create() :
		                	new AlertDialog.Builder(this)
		                    .setTitle("Application Error")
		                    .setCancelable(false)
		                    .setMessage("Error: " + id)
		                    .setPositiveButton("Buy App", new DialogInterface.OnClickListener() {

		                        public void onClick(DialogInterface dialog, int which) {
		                        	
		                        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		                            startActivity(intent);
		                            finish();
		                        }
		                    })
		                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int whichButton) {
		                            finish();
		            			}
		            		})
		                    .create();
		}
		
		/**
		 * Short toast, used to report a license error code.
		 */
		public void toast(String string) {
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected int getLayoutID() {
			// The layout holding the render surface, the ad view and the buy button, looked up by
			// id in loadResources.
			return R.layout.game_layout;
		}
		
		@Override
		protected int getRenderSurfaceViewID() {
			return R.id.SurfaceViewId;
		}
		
		@Override
		protected void onDestroy() {
			// Stops the license checker's service connection and tears down the ad view when the
			// activity is destroyed.
			super.onDestroy();
			if (mChecker != null)
				mChecker.onDestroy();
			if (adView != null){
				adView.removeAllViewsInLayout();
				adView.removeAllViews();
				adView.destroy();
			}
		}
		
		/**
		 * Screens whose state decides touch routing, back-key behaviour and whether pausing saves
		 * the game.
		 */
		private enum SceneType
	    {
	    	SPLASH,
	    	MENU,
	    	FRAME,
	    	DIALOG,
	    	MAIN,
	    }
}
