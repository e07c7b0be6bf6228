/*
 * Runs a phone game on a full-screen canvas: a logo and splash screen, a picture menu, then seven
 * levels in which a man crosses floors joined by ladders while five elevators, falling wires,
 * fires, doors and escorts get in the way. The run() thread moves through the splash states,
 * applies a few timed level rules and then asks for a repaint, while paint() switches on state;
 * for play it calls drawGame(), which updates the world before drawing it. Input in keyPressed()
 * only sets state and flags. initLevel() rebuilds every sprite for the current level and calls
 * releaseLevel() first, which stops both timers. Level and lives go to a record store when the
 * canvas is hidden or the game exits, and are read and deleted in the constructor.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends GameCanvas implements
		Runnable {

	/**
	 * Small proportional font set in drawGame() for the level, lives and time strings in the top
	 * row.
	 */
	private Font hudFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Image manImage;
	private Image manUpImage;
	private Image girlUpImage;
	private Image girlImage;
	private Image man1UpImage;
	private Image man1Image;
	private Image manOnImage;

	/**
	 * Only the length of this array is used. Entry i is drawn from the image /menu/t<i>.png, and
	 * selection number k is highlighted with /menu/t<k+5>.png, so the six selections 1..6 line up
	 * with the screen states 1..6.
	 */
	private String[] menuItems = { "Continue", "New Game", "Help", "Sound",
			"About", "Exit" };

	private EMidlet midlet;
	private Thread gameThread;
	private Graphics screenGraphics;

	private boolean running;
	private boolean gameActive;
	/**
	 * While true and no save exists, the menu hides entry 0 ("Continue") and selection wraps
	 * within 2..6. Pressing '#' in play sets it false, so Continue comes back and resumes the
	 * paused level.
	 */
	private boolean skipContinue;
	private boolean soundOn;
	private boolean paused;
	private boolean exitPrompt;
	/**
	 * False while the level-intro board is shown after a fresh initLevel(). The first FIRE in play
	 * sets it true and starts the timers.
	 */
	private boolean playing = false;
	boolean lostGame = false;
	boolean opening = false;
	boolean trapResetting = false;
	boolean gameWon = false;
	boolean levelTransition = false;
	boolean wrongHit = false;
	boolean timedOut = false;
	private boolean movingRight;
	private boolean movingLeft;
	private boolean riding;
	private boolean elevator1Descending;
	private boolean elevator2Descending;
	private boolean elevator3Descending;
	private boolean elevator4Descending;
	private boolean elevator5Descending;
	boolean climbingUp;
	boolean climbingDown;
	private boolean girlGoingRight;
	private boolean girlGoingLeft;
	private boolean man1GoingRight = false;
	private boolean man1GoingLeft = false;
	/**
	 * Set once the player (levels 1-5) or an escort (levels 6-7) touches the visible tool sprite.
	 * It gates the exit door and, on level 5, which way the block pushes the player.
	 */
	private boolean hasKey;
	private boolean exitTriggered;
	boolean girlAnimating = false;
	/**
	 * True from initLevel() until the player first touches the lever on levels 6-7, so that
	 * take-over runs once. On level 4 it stays true and keeps the fires animating.
	 */
	private boolean leverReady;
	boolean man1Animating = false;
	private boolean doorOpened = false;
	private boolean secondDoorOpened = false;
	private boolean elevatorsActive = false;
	/**
	 * On level 7, cleared when FIRE is pressed on the bomb. The exit only counts once it is false.
	 */
	private boolean bombPresent = true;
	private boolean elevatorsHalted = false;
	private boolean climbedUp;
	private boolean climbedDown;
	boolean bombTimerShown;
	boolean blastPending;
	private boolean glassBreakable;
	/**
	 * True when a level is entered for the first time. initLevel() then shows the intro board and
	 * adds the elevator speed bump; when it is false, play resumes at once with the timers
	 * running.
	 */
	private boolean freshLevel = true;
	/**
	 * Set each update while the player overlaps the visible level-5 block; keyPressed() then
	 * refuses to start walking.
	 */
	private boolean pushingBlock;

	private Sprite backgroundSprite;
	private Sprite playerSprite;
	private Sprite elevatorSprite;
	private Sprite elevator1Sprite;
	private Sprite elevator2Sprite;
	private Sprite elevator3Sprite;
	private Sprite elevator4Sprite;
	private Sprite elevator5Sprite;
	private Sprite wireSprite;
	private Sprite barrierSprite;
	private Sprite switchSprite;
	private Sprite leverSprite;
	private Sprite girlSprite;
	private Sprite man1Sprite;
	private Sprite fireSprite;
	private Sprite ladderSprite;
	private Sprite exitDoorSprite;
	private Sprite toolSprite;
	private Sprite bombSprite;
	private Sprite hiddenBlockSprite;
	private Sprite saveSprite;
	private Sprite babySprite;
	private Sprite blastSprite;

	private int menuTop;
	private int menuSpacing;
	/**
	 * Menu cursor kept in 1..6, and the same number as the state it opens, because FIRE copies it
	 * straight into state.
	 */
	private int menuSelection;
	// Screen states: 1 continue, 2 playing, 3 help, 4 sound, 5 about,
	// 6 exit, 8 logo, 9 splash, 10 menu.
	private int state;
	/**
	 * Volume step 0..5. Times 20 it gives the VolumeControl level (5 gives 100), and times 10 it
	 * gives the pixel width of the filled bar on the sound screen.
	 */
	private int volumeLevel = 5;
	int fireTick = 0;
	int effectTimer = 0;
	int lostTimer = 0;
	private int elevatorTick = 0;
	int actionTick = 0;
	private int elevatorCount = 5;
	/**
	 * Level-5 trap countdown. When run() sees it below 0 it resets it to 60 and starts closing the
	 * barrier again. The HUD shows it only while it is in 0..59.
	 */
	int trapTimeLeft = 60;
	int saveBlinkTick = 0;
	private int saveBlinkFrame = 0;
	/**
	 * Where the hit image is drawn: the position of the player, girl or man1 at the moment of the
	 * hit, before they are moved back.
	 */
	private int hitX = 0;
	private int hitY = 0;
	private int fireCount;
	/**
	 * Side counter for the player. After an upward climb, an odd value places him at the right
	 * edge facing left and an even value at the left edge. It starts at 1 on even levels because
	 * those levels start on the right.
	 */
	private int floorIndex;
	private int girlFloor = 0;
	private int man1Floor = 0;
	/**
	 * Index into floorYs for the floor the player is on, where 0 is the ground floor along the
	 * bottom of the screen.
	 */
	private int currentFloor;
	int stepTick;
	private int leverPullTick = 0;
	int levelEndTick = 0;
	int updateTick = 0;
	private int climbFrame = 0;
	private int climbStep = 0;
	int climbTick = 0;
	int man1ClimbTick = 0;
	int descendTick = 0;
	/**
	 * Index of the one fire sprite shown at a time. Math.abs(nextInt() % 5) keeps it in 0..4.
	 */
	private int activeFireIndex = 0;
	private int wireIndex;
	/**
	 * Index into floorYs for the floor the girl lands on after her next climb. The lever sets it
	 * to 4 and each climb adds one.
	 */
	private int girlFloorIndex = 0;
	private int man1FloorIndex = 0;
	int bombTimeLeft = 60;
	int blastTick = 0;
	int level = 1;
	/**
	 * Starts at 0 and stays there until a save is loaded or New Game sets 3. When it is 0 or below
	 * in play, paint() switches to the lost screen.
	 */
	private int lives = 0;
	int timeLeft;
	/**
	 * Pixels moved per update by each elevator. They stay in these fields across levels, and each
	 * fresh level above 5 adds one to all five.
	 */
	private int elevator1Speed = 4;
	private int elevator2Speed = 7;
	private int elevator3Speed = 5;
	private int elevator4Speed = 8;
	private int elevator5Speed = 6;
	/**
	 * Start Y for elevators 0..4; only the first five entries are read, since elevatorCount is 5.
	 * getHeight() is evaluated when the field is set, before the constructor goes full screen.
	 * With a height of 120, for example, the first five are 40, 0, 90, 60 and 24.
	 */
	private int[] elevatorYs = new int[] { getHeight() / 3, 0,
			(3 * getHeight()) / 4, getHeight() / 2, getHeight() / 5, 0,
			getHeight() / 3 };
	/**
	 * X of the five elevator shafts, left to right. The falling wire also picks its column from
	 * here.
	 */
	private int[] columnXs = new int[] { 12, 35, 58, 81, 104 };
	/**
	 * Y of the player's feet row for each floor, index 0 at the bottom (116) up to index 6 at the
	 * top (12).
	 */
	private int[] floorYs = new int[] { 116, 98, 82, 63, 46, 30, 12 };
	/**
	 * Positions of the six fire sprites on levels 3 and 4, paired by index with fireXs.
	 */
	private int[] fireYs = new int[] { 76, 8, 111, 60, 25, 94 };
	private int[] fireXs = new int[] { 24, 46, 47, 70, 94, 94 };
	private int barrierX = 22;
	private int barrierY = 94;
	private int altDoorX = 47;
	private int altDoorY = 60;
	private int doorX = 118;
	private int doorY = 58;
	private int bombX = 2;
	private int bombY = 96;
	private int exitY = 7;
	private int boardX = 2;
	private int boardY = 16;
	/**
	 * Lifts the girl sprite above the floor row so her taller frames line up with the player's.
	 */
	private int girlOffsetY = 4;
	private int man1OffsetY = 3;

	/**
	 * Each start method creates a new Timer and stores it here; the stop methods cancel it and
	 * null it. A start must follow a stop, or the earlier Timer keeps running with no reference
	 * left to cancel it.
	 */
	private Timer moveTimer;
	private Timer secondTimer;
	private TimerTask moveTask;
	private TimerTask secondTask;
	private Player bgPlayer;
	private Player menuPlayer;
	private VolumeControl bgVolume;
	private VolumeControl menuVolume;

	/**
	 * The five elevator sprites in column order. elevator1Sprite..elevator5Sprite point to the
	 * same objects.
	 */
	private Vector elevatorSprites;
	private Vector fireSprites;
	private Random random;
	private RecordStoreManager saveStore;
	/**
	 * Saved progress as read from the store: element 0 is the level and element 1 the lives, each
	 * turned back into an int with String.valueOf and Integer.parseInt.
	 */
	private Vector savedData;

	public GameScreen(EMidlet midlet) {
		// false keeps normal key events, so presses arrive in keyPressed() rather than only
		// through getKeyStates().
		super(false);

		this.midlet = midlet;
		this.setFullScreenMode(true);
		saveStore = new RecordStoreManager();
		running = true;
		skipContinue = true;
		soundOn = true;
		paused = false;
		exitPrompt = false;
		elevator1Descending = true;
		elevator2Descending = true;
		elevator3Descending = true;
		elevator4Descending = true;
		elevator5Descending = true;
		gameActive = true;
		// The canvas starts on the logo screen; run() moves it to the splash screen after 1 s and
		// to the menu 1.5 s later.
		state = 8;
		menuTop = getHeight() / 3;
		menuSpacing = 14;
		screenGraphics = getGraphics();
		// The game thread starts before the players and the saved data are created below. Its
		// first 2.5 s are spent sleeping in the logo and splash states.
		gameThread = new Thread(this);
		gameThread.start();

		try {
			// The background MIDI loops forever (loop count -1). Both players are only realized
			// here, so start() has less to prepare later.
			bgPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream("/sound/bg.mid"),
					"audio/midi");
			bgPlayer.realize();
			bgPlayer.setLoopCount(-1);
			menuPlayer = Manager
					.createPlayer(
							getClass().getResourceAsStream(
									"/sound/menu.mid"),
							"audio/midi");
			menuPlayer.realize();
			// Both volume controls start at volumeLevel * 20, which is 100 for the default step of
			// 5.
			bgVolume = (VolumeControl) bgPlayer
					.getControl("VolumeControl");
			bgVolume.setLevel(volumeLevel * 20);
			menuVolume = (VolumeControl) menuPlayer
					.getControl("VolumeControl");
			menuVolume.setLevel(volumeLevel * 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The save is used up when it is loaded: its records are read and the store is then
			// deleted. hideNotify() and exitGame() write a new one.
			saveStore.open("GameName");
			savedData = saveStore.readRecords();
			saveStore.close();
			RecordStoreManager.deleteStore("GameName");

			// The first two records are taken as level and lives, in the same order that
			// hideNotify() and exitGame() write them.
			if (savedData != null && savedData.size() > 0) {
				level = Integer.parseInt(String.valueOf(savedData
						.elementAt(0)));
				lives = Integer.parseInt(String.valueOf(savedData
						.elementAt(1)));
			}

			// The cursor starts on Continue (1) when a save exists and on New Game (2) otherwise.
			if (savedData.size() > 0) {
				menuSelection = 1;
			} else {
				menuSelection = 2;
			}

		} catch (Exception e) {
			// On any failure to read the store, play starts from an empty save with the cursor on
			// New Game.
			savedData = new Vector();
			menuSelection = 2;
			e.printStackTrace();
		}
	}

	/**
	 * Builds the current level from scratch: it resets per-level flags, sets elevator directions,
	 * time and fires, and creates and places each sprite the level uses. The whole body is inside
	 * one catch, so a missing image stops the build at that point and is only printed. It must run
	 * after level has been set.
	 */
	private void initLevel() {
		try {

			currentFloor = 0;

			// Even levels start at the right edge, so an odd first value makes the first upward
			// climb keep the right-hand placement rule consistent.
			if (level % 2 == 0) {
				floorIndex = 1;
			} else {
				floorIndex = 0;
			}

			// Stops both timers and drops the previous level's sprites before any new one is made,
			// so sprites not used on this level are null afterwards.
			releaseLevel();

			pushingBlock = false;
			// Level 3's glass can only be broken after FIRE with the axe sets this true again.
			glassBreakable = level != 3;
			bombTimerShown = false;
			blastPending = false;

			// Before any climb, a hit sends the player back by the climbed-up rule.
			climbedUp = true;
			climbedDown = false;
			lostGame = false;
			opening = false;
			trapResetting = false;
			gameWon = false;
			levelTransition = false;
			wrongHit = false;
			timedOut = false;
			movingRight = false;
			movingLeft = false;
			riding = false;
			climbingUp = false;
			climbingDown = false;
			girlGoingRight = false;
			girlGoingLeft = false;
			man1GoingRight = false;
			man1GoingLeft = false;
			hasKey = false;
			exitTriggered = false;
			girlAnimating = false;
			leverReady = false;
			man1Animating = false;
			doorOpened = false;
			secondDoorOpened = false;
			elevatorsActive = false;
			bombPresent = true;
			elevatorsHalted = false;

			Image leverImage = Image.createImage("/red.png");
			// The parity of these floors picks the side an escort is sent back to when an elevator
			// hits it.
			if (level == 6) {
				girlFloor = 0;
			} else {
				man1Floor = 1;
				girlFloor = 1;
			}
			hasKey = false;
			exitTriggered = false;
			opening = false;

			// Initial elevator directions per level. Level 3 is set twice and the second block
			// wins, leaving elevator 1 going down and elevators 2 and 5 going up. Levels 1, 6 and
			// 7 keep whatever directions the last level left.
			if (level == 2) {
				elevator1Descending = true;
				elevator5Descending = true;
			}
			if (level == 3) {
				elevator2Descending = true;
				elevator5Descending = false;
			}
			if (level == 4) {
				elevator3Descending = false;
				elevator2Descending = true;
				elevator4Descending = true;
			}
			if (level == 3) {
				elevator1Descending = true;
				elevator2Descending = false;
				elevator5Descending = false;
			}
			if (level == 5) {
				elevator1Descending = true;
				elevator2Descending = false;
				elevator4Descending = true;
				elevator5Descending = false;
			}

			leverReady = true;
			riding = false;
			movingRight = false;
			movingLeft = false;
			girlGoingLeft = false;
			girlGoingRight = false;
			man1GoingLeft = false;
			man1GoingRight = false;
			girlAnimating = false;
			man1Animating = false;
			hasKey = false;
			lostGame = false;

			// Seconds allowed: 100 on levels 1-2, 150 on levels 3-4 and 200 from level 5 on.
			timeLeft = (level < 3) ? 100
					: ((level > 2 && level < 5) ? 150 : 200);
			fireCount = 6;

			try {
				manImage = Image.createImage("/man.png");
				manUpImage = Image.createImage("/manUp.png");

				// Girl, lever-riding and man1 images are loaded only on the levels that use them,
				// so those fields keep earlier images or stay null on other levels.
				if (level > 5) {
					girlImage = Image.createImage("/girl.png");
					girlUpImage = Image.createImage("/girlUp.png");
					manOnImage = Image.createImage("/manOn.png");
				}

				if (level > 6) {
					man1Image = Image.createImage("/man1.png");
					man1UpImage = Image.createImage("/man1Up.png");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			elevatorSprites = new Vector();
			fireSprites = new Vector();
			random = new Random();

			// The walking sheet has four frames side by side; frame 2 is the standing pose used
			// after each reset.
			playerSprite = new Sprite(manImage, manImage.getWidth() / 4,
					manImage.getHeight());
			leverSprite = new Sprite(leverImage,
					leverImage.getWidth() / 2,
					leverImage.getHeight());

			playerSprite.setFrame(2);
			leverSprite.setFrame(0);

			// Level 3's tool is a two-frame axe; every other level uses the five-frame key.
			Image toolImage = (level != 3) ? Image.createImage("/key.png")
					: Image.createImage("/axe.png");

			toolSprite = new Sprite(toolImage, toolImage.getWidth()
					/ ((level != 3) ? 5 : 2), toolImage.getHeight());

			// Where the tool waits on each level. Level 4 hides it until the switch is pulled, and
			// levels 6-7 hide it until the lever is reached.
			if (level == 1) {
				toolSprite.setPosition(95, floorYs[4]);
			} else if (level == 2) {
				toolSprite.setPosition(70, floorYs[5]);
			} else if (level == 3) {
				toolSprite.setPosition(95, floorYs[3]);
			} else if (level == 4) {
				toolSprite.setPosition(48, floorYs[2]);
				toolSprite.setVisible(false);
			} else if (level == 5) {
				toolSprite.setPosition(0, floorYs[1]);
			} else if (level == 6) {
				toolSprite.setPosition(getWidth()
						- toolSprite.getWidth(), floorYs[5]);
			} else if (level == 7) {
				toolSprite.setPosition(0, floorYs[5]);
			}

			if (level > 5) {

				toolSprite.setVisible(false);
			}

			// Levels 5 and 7 use a different ladder layout, which matches the extra floorIndex
			// step taken on floors 1 and 2 of those levels.
			ladderSprite = (level != 5 && level != 7) ? new Sprite(
					Image.createImage("/ladders.png")) : new Sprite(
					Image.createImage("/ladders3.png"));
			backgroundSprite = (level < 5) ? new Sprite(
					Image.createImage("/bg.png"))
					: new Sprite(Image.createImage("/bg1.png"));
			backgroundSprite.setPosition(0, 0);

			// Even levels are the mirror of odd ones: the player starts at the bottom right facing
			// left and the lever hangs at the right edge. Odd levels start at the bottom left.
			if (level % 2 == 0) {
				playerSprite.setTransform(Sprite.TRANS_MIRROR);
				playerSprite.setPosition(getWidth()
						- playerSprite.getWidth(),
						getHeight() - playerSprite.getHeight());
				leverSprite.setPosition(getWidth()
						- leverSprite.getWidth(),
						playerSprite.getHeight());
				ladderSprite.setTransform(Sprite.TRANS_MIRROR);
				ladderSprite.setPosition(0, 0);
			} else {
				playerSprite.setPosition(0, getHeight()
						- playerSprite.getHeight());
				leverSprite.setPosition(0, playerSprite.getHeight());
			}

			// Level 7 adds a two-frame bomb at the lower left; FIRE on it clears bombPresent.
			if (level == 7) {
				Image bombImage = Image.createImage("/bomb.png");
				bombSprite = new Sprite(bombImage,
						bombImage.getWidth() / 2,
						bombImage.getHeight());
				bombSprite.setPosition(bombX, bombY);
			}

			// Six fire sprites are built but only the one at activeFireIndex starts visible; run()
			// moves the flame each time it finishes.
			if (level == 3 || level == 4) {
				Image fireImage = Image.createImage("/fire.png");
				activeFireIndex = Math.abs(random.nextInt() % 5);

				for (int i = 0; i < fireCount; i++) {
					fireSprite = new Sprite(fireImage,
							fireImage.getWidth() / 7,
							fireImage.getHeight());
					fireSprite.setPosition(fireXs[i], fireYs[i]);
					if (i == activeFireIndex) {
						fireSprite.setVisible(true);
					} else {
						fireSprite.setVisible(false);
					}
					fireSprites.addElement(fireSprite);
				}
			}

			// The wire starts one screen height above the top, over a random shaft, and stepTick
			// drops it 50 px at a time.
			if (level == 2 || level == 4 || level == 5) {
				Image wireImage = Image.createImage("/wire.png");
				wireSprite = new Sprite(wireImage,
						wireImage.getWidth() / 2,
						wireImage.getHeight());
				wireIndex = Math.abs(random.nextInt() % 5);
				wireSprite.setPosition(columnXs[wireIndex],
						-getHeight());
			}

			// Level 3 gets breakable glass (the baby's cage) and level 5 a five-frame block. The
			// switch uses the key sheet on level 3 and the two-frame red lever on level 5.
			if (level == 5 || level == 3) {
				Image barrierImage = (level == 3) ? Image
						.createImage("/breakGlass.png") : Image
						.createImage("/block.png");
				barrierSprite = new Sprite(barrierImage,
						barrierImage.getWidth() / 5,
						barrierImage.getHeight());
				barrierSprite.setPosition(barrierX, barrierY);

				if (level == 3) {
					Image switchImage = Image
							.createImage("/key.png");
					switchSprite = new Sprite(switchImage,
							switchImage.getWidth() / 5,
							switchImage.getHeight());
				} else {
					Image switchImage = Image
							.createImage("/red.png");
					switchSprite = new Sprite(switchImage,
							switchImage.getWidth() / 2,
							switchImage.getHeight());
				}

				// The switch's y uses the tool sprite's height, so the tool must be created first.
				switchSprite.setPosition(3, toolSprite.getHeight());
				switchSprite.setVisible(true);
			}

			// Level 4's switch sits at the right edge. FIRE on it while it is on frame 0 shows the
			// key and halts the elevators.
			if (level == 4) {
				Image switchImage = Image.createImage("/red.png");
				switchSprite = new Sprite(switchImage,
						switchImage.getWidth() / 2,
						switchImage.getHeight());
				switchSprite.setPosition(getWidth()
						- switchSprite.getWidth(),
						toolSprite.getHeight());
			}

			// Levels 6-7 use the glass door as the barrier. The girl waits on floor 3, at altDoorX
			// on even levels and mirrored at the right edge on odd levels.
			if (level > 5) {
				Image doorImage = Image.createImage("/glassDoor.png");
				barrierSprite = new Sprite(doorImage,
						doorImage.getWidth() / 5,
						doorImage.getHeight());
				girlSprite = new Sprite(girlImage,
						girlImage.getWidth() / 5,
						girlImage.getHeight());
				girlSprite.setFrame(0);

				if (level % 2 == 0) {
					girlSprite.setPosition(altDoorX, floorYs[3]
							- girlOffsetY);
				} else {
					girlSprite.setTransform(Sprite.TRANS_MIRROR);
					girlSprite.setPosition(getWidth()
							- girlSprite.getWidth() + 2,
							floorYs[3] - girlOffsetY);
				}

				// Level 7 adds a hidden block on the barrier spot and man1, who starts just past
				// the right edge at the girl's height.
				if (level == 7) {
					Image blockImage = Image
							.createImage("/block.png");
					hiddenBlockSprite = new Sprite(blockImage,
							blockImage.getWidth() / 5,
							blockImage.getHeight());
					hiddenBlockSprite.setPosition(barrierX,
							barrierY);
					man1Sprite = new Sprite(man1Image,
							man1Image.getWidth() / 3,
							man1Image.getHeight());
					man1Sprite.setFrame(1);
					man1Sprite.setTransform(Sprite.TRANS_MIRROR);
					man1Sprite.setPosition(getWidth(),
							girlSprite.getY());
				}

				// On level 6 the glass door sits at altDoorX, altDoorY; on level 7 it sits at
				// doorX, doorY.
				if (level == 6) {
					barrierSprite.setPosition(altDoorX,
							altDoorY);
				} else {
					barrierSprite.setPosition(doorX, doorY);
				}
			}

			// The baby is placed from barrierSprite, which the level-3 branch above has already
			// created.
			if (level == 3) {
				Image babyImage = Image.createImage("/baby.png");
				babySprite = new Sprite(babyImage,
						babyImage.getWidth() / 5,
						babyImage.getHeight());
				babySprite.setPosition(barrierSprite.getX() + 2,
						barrierSprite.getY());
			}

			// Elevators 0 and 3 share one image, elevator 1 has its own, and elevators 2 and 4 use
			// the third. Each sheet has five frames.
			for (int i = 0; i < elevatorCount; i++) {
				Image elevatorImage = (i == 0 || i == 3) ? Image
						.createImage("/elevator.png")
						: ((i == 1) ? Image
								.createImage("/elevator1.png")
								: Image
										.createImage("/elevator2.png"));
				elevatorSprite = new Sprite(elevatorImage,
						elevatorImage.getWidth() / 5,
						elevatorImage.getHeight());
				elevatorSprite.setPosition(columnXs[i],
						elevatorYs[i]);
				elevatorSprites.addElement(elevatorSprite);
			}

			// Named aliases for the Vector entries so moveElevators() can give each elevator its
			// own speed and direction.
			elevator1Sprite = (Sprite) elevatorSprites
					.elementAt(0);
			elevator2Sprite = (Sprite) elevatorSprites
					.elementAt(1);
			elevator3Sprite = (Sprite) elevatorSprites
					.elementAt(2);
			elevator4Sprite = (Sprite) elevatorSprites
					.elementAt(3);
			elevator5Sprite = (Sprite) elevatorSprites
					.elementAt(4);

			Image exitDoorImage = Image.createImage("/exitDoor.png");
			exitDoorSprite = new Sprite(exitDoorImage,
					exitDoorImage.getWidth() / 4,
					exitDoorImage.getHeight());
			// The exit door is on the side opposite the start: left on even levels, right on odd.
			if (level % 2 == 0) {
				exitDoorSprite.setPosition(0, exitY);
			} else {
				exitDoorSprite.setPosition(
						getWidth()
								- exitDoorSprite
										.getWidth(), exitY);
			}

			// The blinking save marker floats above whoever needs rescuing: the baby on level 3
			// (created above for that reason), the girl on level 6, and a fixed spot near the
			// right on level 7.
			if (level == 3 || level > 5) {
				Image saveImage = Image.createImage("/save.png");
				saveSprite = new Sprite(saveImage,
						saveImage.getWidth() / 3,
						saveImage.getHeight());

				if (level == 7) {
					saveSprite.setPosition(getWidth()
							- saveSprite.getWidth() - 5,
							girlSprite.getY() - exitY);
					saveSprite.setFrame(1);
				} else if (level == 6) {
					saveSprite.setPosition(girlSprite.getX() + 10,
							girlSprite.getY() - 30);
				} else {
					saveSprite.setPosition(babySprite.getX() + 10,
							babySprite.getY() - 30);
				}
			}

			gameWon = false;
			levelTransition = false;

			if (level == 7) {
				Image blastImage = Image.createImage("/blast.png");
				blastSprite = new Sprite(blastImage,
						blastImage.getWidth() / 4,
						blastImage.getHeight());
				blastSprite.setVisible(false);
				blastSprite.setPosition(20, getHeight() / 3);
			}

			// A fresh level shows its intro board until FIRE. On a fresh level above 5 every
			// elevator speeds up by one, which adds up: elevator 1 goes 4 to 5 on level 6 and 5 to
			// 6 on level 7.
			if (freshLevel) {
				playing = false;
				freshLevel = false;

				if (level > 5) {
					elevator1Speed += 1;
					elevator2Speed += 1;
					elevator3Speed += 1;
					elevator4Speed += 1;
					elevator5Speed += 1;
				}
			} else {
				// Restarts after a timeout, or a Continue from a save, skip the board and start
				// ticking at once.
				playing = true;
				startMoveTimer();
				startSecondTimer();
			}

			gameActive = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts background music only when there is no player yet, which is why callers null bgPlayer
	 * to force a new one. Does nothing while the sound is off.
	 */
	private void startBgMusic() {

		if (!running || !soundOn) {
			return;
		}

		try {

			if (bgPlayer == null) {
				bgPlayer = Manager.createPlayer(getClass()
						.getResourceAsStream("/sound/bg.mid"),
						"audio/midi");
				bgPlayer.realize();
				bgPlayer.setLoopCount(-1);
				bgVolume = (VolumeControl) bgPlayer
						.getControl("VolumeControl");
				bgVolume.setLevel(volumeLevel * 20);
				bgPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and deallocates the background player and nulls it, so the next startBgMusic() builds
	 * a new one. Skipped while the sound is off.
	 */
	private void stopBgMusic() {

		if (!running || !soundOn) {
			return;
		}

		try {

			if (bgPlayer != null) {
				bgPlayer.stop();
				bgPlayer.deallocate();
				bgPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stops the menu player and keeps it, because paint() calls start() on it again each time
	 * the menu is drawn.
	 */
	private void stopMenuMusic() {

		if (!running || !soundOn) {
			return;
		}

		try {

			if (menuPlayer != null) {
				menuPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One update step for the elevators, called from drawGame() on each update tick. While active,
	 * each elevator moves by its speed and then either wraps or bounces. On levels whose lines
	 * list it, an elevator leaving one edge reappears at the other with its direction unchanged;
	 * otherwise reaching the bottom turns it up and rising above y 2 turns it down.
	 */
	private void moveElevators() {

		if (elevatorsActive) {
			elevatorTick += 1;

			// The counter reaches 2 on every second call, so the elevator animation runs at half
			// the movement rate.
			if (elevatorTick > 1) {
				elevator1Sprite.nextFrame();
				elevator2Sprite.nextFrame();
				elevator3Sprite.nextFrame();
				elevator4Sprite.nextFrame();
				elevator5Sprite.nextFrame();
				elevatorTick = 0;
			}

			if (elevator1Descending) {
				elevator1Sprite.move(0, elevator1Speed);
			} else {
				elevator1Sprite.move(0, -elevator1Speed);
			}

			// Elevator 1 wraps from bottom to top on levels 2, 3 and 5, and bounces on the others.
			if (level == 2 || level == 3 || level == 5) {
				if (elevator1Sprite.getY() > getHeight()) {
					elevator1Sprite.setPosition(elevator1Sprite.getX(),
							-elevator1Sprite.getHeight());
				}
			} else if (elevator1Sprite.getY()
					+ elevator1Sprite.getHeight() > getHeight()) {
				elevator1Descending = false;
			} else if (elevator1Sprite.getY() < 2) {
				elevator1Descending = true;
			}

			if (elevator2Descending) {
				elevator2Sprite.move(0, elevator2Speed);
			} else {
				elevator2Sprite.move(0, -elevator2Speed);
			}

			// Elevator 2 wraps downward on level 4. On level 5, where it starts going up, it
			// reappears at the bottom once it is fully above the top.
			if (level == 4) {
				if (elevator2Sprite.getY() > getHeight()) {
					elevator2Sprite.setPosition(elevator2Sprite.getX(),
							-elevator2Sprite.getHeight());
				}
			} else if (level == 5) {
				if (elevator2Sprite.getY()
						+ elevator2Sprite.getHeight() < 2) {
					elevator2Sprite.setPosition(elevator2Sprite.getX(),
							getHeight());
				}
			} else if (elevator2Sprite.getY()
					+ elevator2Sprite.getHeight() > getHeight()) {
				elevator2Descending = false;
			} else if (elevator2Sprite.getY() < 2) {
				elevator2Descending = true;
			}

			if (elevator3Descending) {
				elevator3Sprite.move(0, elevator3Speed);
			} else {
				elevator3Sprite.move(0, -elevator3Speed);
			}

			// Elevator 3 wraps upward only on level 4, where initLevel() sets it rising.
			if (level == 4) {
				if (elevator3Sprite.getY()
						+ elevator3Sprite.getHeight() < 2) {
					elevator3Sprite.setPosition(elevator3Sprite.getX(),
							getHeight());
				}
			} else if (elevator3Sprite.getY()
					+ elevator3Sprite.getHeight() > getHeight()) {
				elevator3Descending = false;
			} else if (elevator3Sprite.getY() < 2) {
				elevator3Descending = true;
			}

			if (elevator4Descending) {
				elevator4Sprite.move(0, elevator4Speed);
			} else {
				elevator4Sprite.move(0, -elevator4Speed);
			}

			// Elevator 4 wraps from bottom to top on levels 4 and 5.
			if (level == 4 || level == 5) {
				if (elevator4Sprite.getY() > getHeight()) {
					elevator4Sprite.setPosition(elevator4Sprite.getX(),
							-elevator4Sprite.getHeight());
				}
			} else if (elevator4Sprite.getY()
					+ elevator4Sprite.getHeight() > getHeight()) {
				elevator4Descending = false;
			} else if (elevator4Sprite.getY() < 2) {
				elevator4Descending = true;
			}

			if (elevator5Descending) {
				elevator5Sprite.move(0, elevator5Speed);
			} else {
				elevator5Sprite.move(0, -elevator5Speed);
			}

			// Elevator 5 wraps downward on level 2 and upward on levels 3 and 5, matching the
			// directions initLevel() sets there.
			if (level == 2 || level == 3 || level == 5) {
				if (elevator5Sprite.getY() > getHeight()) {

					if (level == 2) {
						elevator5Sprite.setPosition(elevator5Sprite.getX(),
								-elevator5Sprite.getHeight());
					}
				} else if (elevator5Sprite.getY()
						+ elevator5Sprite.getHeight() < 2) {
					if (level == 3 || level == 5) {
						elevator5Sprite.setPosition(elevator5Sprite.getX(),
								getHeight());
					}
				}
			} else if (elevator5Sprite.getY()
					+ elevator5Sprite.getHeight() > getHeight()) {
				elevator5Descending = false;
			} else if (elevator5Sprite.getY() < 2) {
				elevator5Descending = true;
			}
		} else if (level == 4) {

			// Level 4 after the switch: the halted elevators sink 1 px per update and stop with
			// their bottom edge on the screen's bottom edge.
			for (int i = 0; i < elevatorCount; i++) {
				((Sprite) elevatorSprites.elementAt(i)).move(0, 1);

				if (((Sprite) elevatorSprites.elementAt(i)).getY()
						+ ((Sprite) elevatorSprites.elementAt(i))
								.getHeight() > getHeight()) {
					((Sprite) elevatorSprites.elementAt(i))
							.setPosition(
									((Sprite) elevatorSprites.elementAt(i))
											.getX(),
									getHeight()
											- ((Sprite) elevatorSprites
													.elementAt(i)).getHeight());
				}
			}
		}
	}

	/**
	 * Draws the end-of-level picture over the frame. The final win screen has the menu background
	 * behind it; level completion uses levelcomp, or youWon1 once level reaches 8. Images are
	 * loaded on each call.
	 */
	private void drawLevelMessage(Graphics g) {
		try {

			// While the exit question is up, this picture is not drawn, so it does not cover the
			// prompt.
			if (exitPrompt) {
				return;
			}

			if (gameWon) {
				Image youWonImage = Image.createImage("/youWon.png");
				g.drawImage(Image.createImage("/menuBg.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(youWonImage, getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER
								| Graphics.VCENTER);
			} else {
				Image transitionImage = (level < 8) ? Image
						.createImage("/levelcomp.png") : Image
						.createImage("/youWon1.png");
				g.drawImage(transitionImage, getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER
								| Graphics.VCENTER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Game thread loop. The logo and splash states sleep and then move on, and state 2 applies
	 * timed rules that do not depend on drawing. Each pass ends with repaint(). States other than
	 * 8 and 9 have no sleep, so repaints are requested as fast as the loop turns.
	 */
	public final void run() {

		while (running) {
			try {

				switch (state) {
				case 8:
					Thread.sleep(1000L);
					state = 9;
					break;
				case 9:
					Thread.sleep(1500L);
					state = 10;
					break;
				case 2:

					if (gameActive && playing) {

						// When the level-5 trap countdown runs out, the switch steps back, the
						// barrier reappears on frame 3 and trapResetting rewinds it to frame 0 in
						// drawGame(). The countdown is refilled to 60.
						if (level == 5 && trapTimeLeft < 0) {
							switchSprite.nextFrame();
							trapResetting = true;
							opening = false;
							barrierSprite.setVisible(true);
							barrierSprite.setFrame(3);
							actionTick = 0;
							trapTimeLeft = 60;
						}

						// Once the wire falls past the bottom it moves to a new random shaft, two
						// screen heights above the top.
						if ((level == 2 || level == 4 || level == 5)
								&& wireSprite != null
								&& wireSprite.getY() > getHeight()) {
							wireIndex = Math.abs(random.nextInt() % 5);
							wireSprite.setPosition(columnXs[wireIndex],
									-(2 * getHeight()));
						}

						// Levels 6-7: reaching the lever, once only, puts the player on it. He
						// switches to the two-frame riding sheet and his keys lock while riding is
						// true. The tool appears, the glass door starts opening, and the girl is
						// sent off toward the side away from the lever, aiming for floorYs[4]
						// first. On level 7, man1 starts walking left.
						if (level > 5 && playerSprite
								.collidesWith(leverSprite, true)
								&& leverReady) {
							leverReady = false;
							climbingUp = false;
							toolSprite.setVisible(true);
							opening = true;
							playerSprite.setImage(manOnImage,
									manOnImage.getWidth() / 2,
									manOnImage.getHeight());
							playerSprite.setFrame(0);
							movingRight = false;
							movingLeft = false;
							riding = true;

							if (level % 2 == 0) {
								girlGoingRight = true;
								girlSprite.setFrame(1);
								girlFloorIndex = 4;
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										playerSprite.getY());
							} else {
								girlGoingLeft = true;
								girlSprite.setFrame(1);
								girlFloorIndex = 4;
								playerSprite.setPosition(0,
										playerSprite.getY());
							}

							if (!riding) {
								playerSprite.setFrame(2);
							}

							leverSprite.setFrame(1);

							if (level > 6) {
								man1GoingLeft = true;
								man1FloorIndex = 4;
							}
						}

						// The level-5 block pushes the player back 5 px: to the left once he holds
						// the key and to the right before that. pushingBlock stops keyPressed()
						// from starting a new walk while they overlap.
						if (level == 5) {

							if (barrierSprite != null
									&& playerSprite.collidesWith(
											barrierSprite, true)
									&& barrierSprite.isVisible()) {
								movingLeft = false;
								movingRight = false;

								if (hasKey) {
									playerSprite.setPosition(
											playerSprite.getX() - 5,
											playerSprite.getY());
								} else {
									playerSprite.setPosition(
											playerSprite.getX() + 5,
											playerSprite.getY());
								}

								pushingBlock = true;
							} else {
								pushingBlock = false;
							}
						}

						// The level-7 hidden block pushes the player right. playing is already
						// true in this branch, so the second move also runs and the push is 10 px
						// per pass.
						if (level == 7 && hiddenBlockSprite != null
								&& playerSprite.collidesWith(
										hiddenBlockSprite, true)
								&& hiddenBlockSprite.isVisible()) {
							playerSprite.setPosition(playerSprite.getX() + 5,
									playerSprite.getY());
							movingLeft = false;

							if (playing) {
								playerSprite.setPosition(
										playerSprite.getX() + 5,
										playerSprite.getY());
							}
						}

						// Stops walking at either screen edge. Position is not clamped, so one
						// step past the edge can remain.
						if (playerSprite.getX() > getWidth()
								- playerSprite.getWidth()) {
							movingRight = false;
						}

						if (playerSprite.getX() < 0) {
							movingLeft = false;
						}

						// Fires animate on level 3, and on level 4 while leverReady is still set.
						// A visible fire that reaches frame 6, the last of its seven frames, is
						// hidden and rewound, and a random fire in 0..4 lights next, which may be
						// the same one.
						if ((level == 3 || (level == 4 && leverReady))
								&& fireTick > 1) {

							for (int i = 0; i < fireCount; i++) {
								if (((Sprite) fireSprites.elementAt(i))
										.isVisible()) {
									((Sprite) fireSprites.elementAt(i))
											.nextFrame();
								}

								if (((Sprite) fireSprites.elementAt(i))
										.getFrame() == 6
										&& ((Sprite) fireSprites
												.elementAt(i))
												.isVisible()) {
									((Sprite) fireSprites.elementAt(i))
											.setFrame(0);
									((Sprite) fireSprites.elementAt(i))
											.setVisible(false);
									activeFireIndex = Math.abs(random
											.nextInt() % 5);
									((Sprite) fireSprites
											.elementAt(activeFireIndex))
											.setVisible(true);
								}

								fireTick = 0;
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			repaint();
		}

	}

	/**
	 * Draws the screen for the current state. State 2 does more than draw: it calls drawGame() for
	 * updates and handles timed win, hit, timeout, loss and bomb outcomes, moving back to the menu
	 * when they finish.
	 */
	public final void paint(Graphics g) {

		switch (state) {
		case 8:
			try {
				g.drawImage(Image.createImage("/logo.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				g.drawImage(Image.createImage("/splash.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			// The menu music is started on each menu paint, so it resumes after stopMenuMusic()
			// once the menu returns.
			if (running && soundOn) {
				try {

					if (menuPlayer != null) {
						menuPlayer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				g.drawImage(Image.createImage("/menuBg.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(
						Image.createImage("/menu/menuTitle.png"),
						getWidth() / 2, 0, Graphics.HCENTER
								| Graphics.TOP);
				g.setColor(0, 0, 0);

				// With no save and a fresh menu, entries are drawn from index 1, leaving the
				// Continue row empty.
				if (skipContinue && savedData.size() <= 0) {

					for (int i = 1; i < menuItems.length; i++) {
						g.drawImage(
								Image.createImage("/menu/t" + i
										+ ".png"),
								getWidth(), menuTop + menuSpacing
										* i, Graphics.RIGHT
										| Graphics.TOP);
					}
				} else {

					for (int i = 0; i < menuItems.length; i++) {
						g.drawImage(
								Image.createImage("/menu/t" + i
										+ ".png"),
								getWidth(), menuTop + menuSpacing
										* i, Graphics.RIGHT
										| Graphics.TOP);
					}
				}

				// The highlight for selection k is drawn one row above k's own row, that is on row
				// k-1. Selection 1 therefore covers entry 0 (Continue) and selection 2 covers New
				// Game.
				g.drawImage(Image.createImage("/menu/t"
						+ (menuSelection + 5) + ".png"), getWidth(),
						(menuTop - menuSpacing)
								+ menuSpacing * menuSelection,
						Graphics.RIGHT | Graphics.TOP);
				// Repainting from inside paint keeps the menu redrawing, which also repeats the
				// menu-music start above.
				repaint();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Continue. If '#' paused a running level, gameActive is false and the level resumes as it
		// was. Otherwise the saved level and lives are loaded, the save is cleared, and the level
		// is rebuilt with freshLevel false so it starts at once without the board.
		case 1:
			paused = false;

			if (!gameActive) {
				gameActive = true;
				state = 2;
				startMoveTimer();
				startSecondTimer();
				stopMenuMusic();
				startBgMusic();
				return;
			}

			// Clearing gameActive here makes a second trip through state 1 take the resume branch
			// above.
			gameActive = false;
			level = Integer.parseInt(String.valueOf(savedData
					.elementAt(0)));
			lives = Integer.parseInt(String.valueOf(savedData
					.elementAt(1)));
			savedData.removeAllElements();
			freshLevel = false;
			initLevel();
			// Dropping the reference makes startBgMusic() build a new looping player.
			bgPlayer = null;
			stopMenuMusic();
			startBgMusic();
			playing = true;
			state = 2;
			break;
		case 2:
			try {

				// After the final win has been shown for more than 25 ticks, the level is torn
				// down, lives and the save are cleared, and the menu returns with New Game
				// selected.
				if (gameWon) {

					if (levelEndTick > 25) {
						releaseLevel();
						menuSelection = 2;
						lives = 0;

						if (savedData != null) {
							savedData.removeAllElements();
						}

						skipContinue = true;
						state = 10;
						repaint();
					} else {
						gameActive = false;
						drawLevelMessage(g);
					}
				}

				if (levelTransition && !gameWon) {

					// level has already been raised when the exit was reached. Below 8, the
					// completion picture stays up for 15 ticks and then the next level is built;
					// reaching 8 turns the transition into the final win.
					if (level < 8) {
						if (levelEndTick > 15) {
							releaseLevel();
							initLevel();
						} else {
							gameActive = false;
							drawLevelMessage(g);
						}
					} else if (levelEndTick > 15) {
						gameWon = true;
						levelTransition = false;
						levelEndTick = 0;
					} else {
						gameActive = false;
						drawLevelMessage(g);
					}
				}

				// A hit freezes updates (gameActive false) and shows the wrong image at hitX, hitY
				// while effectTimer is below 5, then play resumes.
				if (wrongHit) {

					if (effectTimer < 5) {
						try {
							if (!exitPrompt) {
								g.drawImage(Image
										.createImage("/wrong.png"),
										hitX, hitY,
										Graphics.HCENTER
												| Graphics.VCENTER);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						wrongHit = false;
						gameActive = true;
					}
				}

				// A timeout with lives left shows the timeout picture for 15 effectTimer ticks,
				// then rebuilds the same level.
				if (timedOut && lives > 0) {

					if (effectTimer < 15) {
						gameActive = false;
						try {
							if (!exitPrompt) {
								g.drawImage(Image
										.createImage("/timeout.png"),
										getWidth() / 2,
										getHeight() / 2,
										Graphics.HCENTER
												| Graphics.VCENTER);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						timedOut = false;
						releaseLevel();
						initLevel();
					}
				}

				// The lost screen stays up for 25 lostTimer ticks, then the level is torn down,
				// the save is cleared and the menu returns with New Game selected.
				if (lostGame) {

					if (lostTimer < 25) {
						gameActive = false;
						try {
							if (!exitPrompt) {
								Image youLostImage = Image
										.createImage("/youLost.png");
								g.drawImage(Image
										.createImage("/menuBg.png"),
										getWidth() / 2,
										getHeight() / 2,
										Graphics.HCENTER
												| Graphics.VCENTER);
								g.drawImage(youLostImage,
										getWidth() / 2,
										getHeight() / 2,
										Graphics.HCENTER
												| Graphics.VCENTER);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						lostGame = false;
						releaseLevel();
						skipContinue = true;
						menuSelection = 2;

						if (savedData != null) {
							savedData.removeAllElements();
						}

						state = 10;
						repaint();
					}
				}

				// The !timedOut and gameActive guards make a timeout cost exactly one life, once,
				// even though paint runs many times while timeLeft stays at 0.
				if (timeLeft <= 0 && gameActive && !timedOut) {
					timedOut = true;
					effectTimer = 0;
					lives--;
					gameActive = false;
				}

				// Bomb countdown expiry: the countdown is refilled and blastPending starts the
				// blast animation in drawGame(), which ends by setting lives to 0.
				if (bombTimeLeft <= 0) {
					bombTimeLeft = 60;
					bombTimerShown = false;
					blastPending = true;
					bombSprite.setVisible(false);
					repaint();
				}

				// Any path that leaves lives at 0 or below, including the blast, leads to the lost
				// screen.
				if (lives <= 0 && !lostGame) {
					lostGame = true;
					lostTimer = 0;
				}

				// World updates and sprite drawing happen only while gameActive is true; during
				// hits and messages the last frame stays under the overlay.
				if (gameActive) {
					drawGame(g);
				}

				// The intro board images are not numbered by level: level 5 shows lev3, level 3
				// shows lev4 and level 4 shows lev5.
				if (!playing) {
					g.drawImage(Image.createImage("/board.png"),
							boardX, boardY, Graphics.TOP
									| Graphics.LEFT);

					if (level == 1) {
						g.drawImage(Image
								.createImage("/lev1.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 2) {
						g.drawImage(Image
								.createImage("/lev2.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 5) {
						g.drawImage(Image
								.createImage("/lev3.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 3) {
						g.drawImage(Image
								.createImage("/lev4.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 4) {
						g.drawImage(Image
								.createImage("/lev5.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 6) {
						g.drawImage(Image
								.createImage("/lev6.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					} else if (level == 7) {
						g.drawImage(Image
								.createImage("/lev7.png"),
								boardX, boardY, Graphics.TOP
										| Graphics.LEFT);
					}
				}

				if (paused) {
					g.drawImage(Image.createImage("/pause.png"),
							getWidth() / 2, getHeight() / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				}

				// The exit question redraws the game under it. '*' (yes, bottom left) exits and
				// '#' (no, bottom right) cancels.
				if (exitPrompt) {
					paused = false;
					drawGame(g);
					g.drawImage(Image.createImage("/exit.png"),
							getWidth() / 2, getHeight() / 2,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(Image.createImage("/yes.png"),
							0, getHeight(), Graphics.LEFT
									| Graphics.BOTTOM);
					g.drawImage(Image.createImage("/no.png"),
							getWidth(), getHeight(),
							Graphics.RIGHT | Graphics.BOTTOM);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				g.drawImage(Image.createImage("/menuBg.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/help.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				g.drawImage(Image.createImage("/menuBg.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/sound.png"),
						getWidth() / 2, 0, Graphics.HCENTER
								| Graphics.TOP);
				g.drawImage(Image.createImage("/vol0.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				// The clip shows only the first 10 * volumeLevel px of the filled bar from 25 px
				// left of center. At volume 3, for example, 30 px of vol1 cover vol0.
				g.setClip(getWidth() / 2 - 25, getHeight() / 2 - 15,
						10 * volumeLevel, 40);
				g.drawImage(Image.createImage("/vol1.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				g.drawImage(Image.createImage("/menuBg.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Image.createImage("/about.png"),
						getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Choosing Exit on the menu saves progress and ends the MIDlet on the next paint.
		case 6:
			exitGame();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs when the canvas is hidden. It silences music and clears the store. A running level
	 * either redraws its frozen overlay frame or is switched to the exit question with timers
	 * stopped. Then level and lives are saved if any lives remain.
	 */
	protected final void hideNotify() {
		try {
			playing = true;
			stopMenuMusic();
			stopBgMusic();

			if (saveStore != null) {
				saveStore.open("GameName");
				saveStore.close();
				RecordStoreManager.deleteStore("GameName");
			}

			if (state == 10 && menuPlayer != null && soundOn) {
				menuPlayer.stop();
			}

			if (state == 2) {

				// During a hit, transition, win, timeout or loss, the frame is redrawn directly
				// and pushed with flushGraphics(); those overlays finish on their own when the
				// canvas comes back.
				if (wrongHit || levelTransition || gameWon || timedOut
						|| lostGame) {
					gameActive = true;
					drawGame(screenGraphics);
					flushGraphics();
				} else {
					paused = false;
					exitPrompt = true;
					stopBgMusic();
					stopMoveTimer();
					stopSecondTimer();
				}
			}

			// Only saved with lives left, so a lost game leaves no Continue entry.
			if (level > 0 && lives > 0 && saveStore != null) {
				saveStore.open("GameName");
				saveStore.addRecord(String.valueOf(level));
				saveStore.addRecord(String.valueOf(lives));
				saveStore.close();
			}
		} catch (MediaException e) {
			soundOn = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops timers and music, replaces the save with the current level and lives (only past level
	 * 1 and with lives left), then asks the MIDlet to shut down.
	 */
	private void exitGame() {

		try {
			stopMoveTimer();
			stopSecondTimer();
			stopMenuMusic();
			stopBgMusic();
			saveStore.open("GameName");
			saveStore.close();
			RecordStoreManager.deleteStore("GameName");

			if (level > 1 && lives > 0) {
				saveStore.open("GameName");
				saveStore.addRecord(String.valueOf(level));
				saveStore.addRecord(String.valueOf(lives));
			}

			saveStore.close();
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates and then draws one game frame. While playing and active it handles pickups, hits,
	 * door and barrier animations, climbing, escorts and elevator moves, each gated by a tick
	 * counter that it resets to 0 after use. It then draws the sprites in a fixed back-to-front
	 * order, followed by the HUD.
	 */
	private void drawGame(Graphics g) {
		try {
			g.setFont(hudFont);
			g.setColor(255, 255, 255);

			if (playing && gameActive) {

				// On levels 1-5 the player collects the tool by touching it; on levels 6-7 only
				// the escorts can.
				if (playerSprite != null && toolSprite != null
						&& level < 6) {
					if (playerSprite.collidesWith(toolSprite,
							true)
							&& toolSprite.isVisible()) {
						toolSprite.setVisible(false);
						hasKey = true;
					}
				}

				// With the tool in hand, touching the exit door starts the opening animation once.
				// exitTriggered keeps later frames from resetting actionTick.
				if (hasKey
						&& playerSprite.collidesWith(exitDoorSprite,
								true) && !exitTriggered) {
					exitTriggered = true;

					if (level != 3 || level != 6 || level != 7) {
						opening = true;
						actionTick = 0;
					}
				}

				// Touching the lit fire counts as a hit. The player is put back at the start edge
				// of his floor, chosen from the direction of his last climb and floorIndex parity,
				// and all movement stops.
				if (level == 3 || level == 4) {

					for (int i = 0; i < fireSprites.size(); i++) {
						if (playerSprite
								.collidesWith(
										(Sprite) fireSprites
												.elementAt(i),
										true)
								&& ((Sprite) fireSprites.elementAt(i))
										.isVisible()) {
							hitX = playerSprite.getX();
							hitY = playerSprite.getY();
							playerSprite.setFrame(2);

							if (climbedUp) {

								if (floorIndex % 2 != 0) {
									playerSprite.setPosition(getWidth()
											- playerSprite
													.getWidth(),
											playerSprite
													.getY());
								} else {
									playerSprite.setPosition(0,
											playerSprite.getY());
								}
							}

							// After a downward climb the sides are reversed. On levels 5 and 7,
							// floors 1-2 keep the upward rule once he is past three barrier widths
							// from the left.
							if (climbedDown) {

								if ((level == 5 || level == 7)
										&& (currentFloor == 1 || currentFloor == 2)
										&& playerSprite.getX() > 3 * barrierSprite
												.getWidth()) {
									if (floorIndex % 2 != 0) {
										playerSprite.setPosition(getWidth()
												- playerSprite
														.getWidth(),
												playerSprite
														.getY());
									} else {
										playerSprite.setPosition(0,
												playerSprite
														.getY());
									}
								} else if (floorIndex % 2 == 0) {
									playerSprite.setPosition(getWidth()
											- playerSprite
													.getWidth(),
											playerSprite
													.getY());
								} else {
									playerSprite.setPosition(0,
											playerSprite.getY());
								}
							}

							effectTimer = 0;
							wrongHit = true;
							gameActive = false;
							movingRight = false;
							movingLeft = false;
						}
					}
				}

				// The else branch is a hit: the player, not riding, overlaps an elevator while no
				// hit is already showing. When he is riding on levels 6-7, an elevator that
				// touches man1 or the girl instead sends that escort back just off the edge where
				// its floor starts and turns it around.
				for (int i = 0; i < elevatorCount; i++) {
					if ((riding || !((Sprite) elevatorSprites
							.elementAt(i)).collidesWith(
							playerSprite, true))
							|| wrongHit) {
						if (level > 5 && riding) {

							if (level > 6
									&& ((Sprite) elevatorSprites
											.elementAt(i))
											.collidesWith(
													man1Sprite,
													true)) {
								hitX = man1Sprite.getX();
								hitY = man1Sprite.getY();
								man1Sprite.setFrame(1);
								effectTimer = 0;
								wrongHit = true;

								// Escort start side comes from floor parity: odd floors restart
								// just past the right edge walking left, even floors just past the
								// left edge walking right.
								if (man1Floor % 2 != 0) {
									man1Sprite.setPosition(
											getWidth(),
											man1Sprite
													.getY());
									man1GoingLeft = true;
									man1GoingRight = false;
								} else {
									man1Sprite.setPosition(
											-man1Sprite
													.getWidth(),
											man1Sprite
													.getY());
									man1GoingRight = true;
									man1GoingLeft = false;
								}
							}

							if (((Sprite) elevatorSprites
									.elementAt(i)).collidesWith(
									girlSprite, true)) {
								hitX = girlSprite.getX();
								hitY = girlSprite.getY();
								girlSprite.setFrame(0);
								effectTimer = 0;
								wrongHit = true;
								girlGoingRight = false;
								girlGoingLeft = false;

								if (girlFloor % 2 != 0) {
									girlSprite.setPosition(
											getWidth(),
											girlSprite.getY());
									girlGoingLeft = true;
									girlGoingRight = false;
								} else {
									girlSprite
											.setPosition(
													-girlSprite
															.getWidth(),
													girlSprite
															.getY());
									girlGoingRight = true;
									girlGoingLeft = false;
								}
							}
						}
					} else {
						playerSprite.setFrame(2);
						hitX = playerSprite.getX();
						hitY = playerSprite.getY();

						if (climbedUp) {

							if (floorIndex % 2 != 0) {
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										playerSprite.getY());
							} else {
								playerSprite.setPosition(0,
										playerSprite.getY());
							}
						}

						if (climbedDown) {

							if ((level == 5 || level == 7)
									&& (currentFloor == 1 || currentFloor == 2)
									&& playerSprite.getX() > 2 * barrierSprite
											.getWidth()) {
								if (floorIndex % 2 != 0) {
									playerSprite.setPosition(getWidth()
											- playerSprite
													.getWidth(),
											playerSprite
													.getY());
								} else {
									playerSprite.setPosition(0,
											playerSprite.getY());
								}
							} else if (floorIndex % 2 == 0) {
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										playerSprite.getY());
							} else {
								playerSprite.setPosition(0,
										playerSprite.getY());
							}
						}

						effectTimer = 0;
						wrongHit = true;
						gameActive = false;
						movingRight = false;
						movingLeft = false;
					}

					// The wire uses a bounding-box test (pixel level false). It sits inside the
					// elevator loop, so it is checked once per elevator.
					if ((level == 2 || level == 4 || level == 5)
							&& wireSprite != null
							&& playerSprite != null && playerSprite
							.collidesWith(wireSprite, false)) {
						hitX = playerSprite.getX();
						hitY = playerSprite.getY();
						playerSprite.setFrame(2);

						if (climbedUp) {

							if (floorIndex % 2 != 0) {
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										playerSprite.getY());
							} else {
								playerSprite.setPosition(0,
										playerSprite.getY());
							}
						}

						if (climbedDown) {

							if ((level == 5 || level == 7)
									&& (currentFloor == 1 || currentFloor == 2)
									&& playerSprite.getX() > 2 * barrierSprite
											.getWidth()) {
								if (floorIndex % 2 != 0) {
									playerSprite.setPosition(getWidth()
											- playerSprite
													.getWidth(),
											playerSprite
													.getY());
								} else {
									playerSprite.setPosition(0,
											playerSprite.getY());
								}
							} else if (floorIndex % 2 == 0) {
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										playerSprite.getY());
							} else {
								playerSprite.setPosition(0,
										playerSprite.getY());
							}
						}

						effectTimer = 0;
						wrongHit = true;
						gameActive = false;
						movingRight = false;
						movingLeft = false;
					}
				}

				// The blast plays one frame per blastTick. At frame 3 it disappears and lives drop
				// to 0, which paint() turns into a loss.
				if (blastSprite != null && level == 7 && blastPending
						&& blastTick > 1) {
					blastSprite.setVisible(true);
					blastSprite.nextFrame();

					if (blastSprite.getFrame() == 3) {
						blastSprite.setVisible(false);
						lives = 0;
						blastPending = false;
					}

					blastTick = 0;
				}

				// Level 7 is finished by reaching the exit after the bomb is defused. level
				// becomes 8, which paint() turns into the final win after the transition.
				if (level == 7 && !bombPresent
						&& playerSprite.collidesWith(exitDoorSprite,
								false)) {
					currentFloor = 0;
					level++;
					playerSprite.setVisible(false);
					levelEndTick = 0;
					floorIndex++;
					levelTransition = true;
					freshLevel = true;
					stopBgMusic();
				}

				// Level 6 is finished once an escort has collected the key and the player then
				// touches the exit.
				if (level == 6 && hasKey
						&& playerSprite.collidesWith(exitDoorSprite,
								false)) {
					currentFloor = 0;
					level++;
					playerSprite.setVisible(false);
					levelEndTick = 0;
					floorIndex++;
					levelTransition = true;
					freshLevel = true;
					stopBgMusic();
				}

				if (level == 6 || level == 7) {

					if (girlSprite.collidesWith(toolSprite, true)
							&& toolSprite.isVisible()) {
						hasKey = true;
						toolSprite.setVisible(false);
					}

					if (level == 7
							&& man1Sprite.collidesWith(toolSprite,
									true) && toolSprite.isVisible()) {
						hasKey = true;
						toolSprite.setVisible(false);
					}

					// When the girl reaches the exit after the glass door opened, she starts the
					// door if it is still closed (frame 0); otherwise she leaves, and the bomb
					// countdown HUD is switched on. On level 6 her arrival also returns control to
					// the player.
					if (girlSprite != null
							&& girlSprite.collidesWith(exitDoorSprite,
									true) && doorOpened) {

						if (level == 6) {
							riding = false;
						}

						doorOpened = false;
						girlGoingLeft = false;
						girlGoingRight = false;
						girlAnimating = false;

						if (exitDoorSprite.getFrame() == 0) {
							opening = true;
							actionTick = 0;
						} else {
							girlSprite.move(-2, 0);
							girlSprite.setVisible(false);
							girlSprite.setPosition(0, 0);
							bombTimerShown = true;
						}
					}

					if (level == 7) {

						// On level 7 the player gets control back only when both escorts have
						// left.
						if (!man1Sprite.isVisible()
								&& !girlSprite.isVisible()) {
							riding = false;
						}

						if (man1Sprite != null
								&& man1Sprite.collidesWith(
										exitDoorSprite, true)
								&& secondDoorOpened) {
							man1Animating = false;
							secondDoorOpened = false;
							man1GoingLeft = false;
							man1GoingRight = false;

							if (exitDoorSprite.getFrame() == 0) {
								opening = true;
								actionTick = 0;
							} else {
								man1Sprite.move(-2, 0);
								man1Sprite.setVisible(false);
								man1Sprite.setPosition(0, 0);
								bombTimerShown = true;
							}
						}
					}
				}

				// Door and barrier animations advance one frame per actionTick. On levels 6-7: the
				// exit opens for an arriving escort, who vanishes at frame 3; without the key the
				// glass door opens to frame 4, which lets the escorts walk; with the key on level
				// 7 the hidden block dissolves by frame 3.
				if (actionTick > 1) {

					if (opening) {

						if (level > 5) {

							if (girlSprite.collidesWith(exitDoorSprite,
									true)) {

								if (exitDoorSprite.getFrame() < 4) {
									exitDoorSprite.nextFrame();
								}

								repaint();

								if (exitDoorSprite.getFrame() == 3) {
									girlSprite.move(-2, 0);
									opening = false;
									girlSprite.setVisible(false);
									girlSprite.setPosition(0, 0);
									actionTick = 0;
								}
							}

							if (level == 7
									&& man1Sprite.collidesWith(
											exitDoorSprite, true)) {

								if (exitDoorSprite.getFrame() < 4) {
									exitDoorSprite.nextFrame();
								}

								repaint();

								if (exitDoorSprite.getFrame() == 3) {
									man1Sprite.move(-2, 0);
									opening = false;
									man1Sprite.setVisible(false);
									man1Sprite.setPosition(0, 0);
									actionTick = 0;
								}
							}

							if (!hasKey) {
								barrierSprite.nextFrame();
								repaint();

								if (barrierSprite.getFrame() == 4) {
									barrierSprite.setVisible(false);
									opening = false;
									doorOpened = true;

									if (level == 7) {
										secondDoorOpened = true;
									}
								}
							} else if (level == 7
									&& hiddenBlockSprite != null) {
								hiddenBlockSprite.nextFrame();
								repaint();

								if (hiddenBlockSprite.getFrame() == 3) {
									hiddenBlockSprite.setVisible(false);
									opening = false;
								}
							}
						} else if (playerSprite.collidesWith(
								exitDoorSprite, true)) {

							// On levels 1-5 the exit door opens for the player holding the tool.
							// On level 3 the baby must also have been freed first. At frame 3 the
							// level number goes up and the transition starts.
							if (hasKey) {

								if (level != 3) {
									exitDoorSprite.nextFrame();
									repaint();

									if (exitDoorSprite.getFrame() == 3) {
										exitDoorSprite.setVisible(false);
										currentFloor = 0;
										level++;
										playerSprite.setVisible(false);
										levelEndTick = 0;
										floorIndex++;
										levelTransition = true;
										freshLevel = true;
										stopBgMusic();
									}
								} else if (babySprite != null && !babySprite
										.isVisible()) {
									exitDoorSprite.nextFrame();
									repaint();

									if (exitDoorSprite.getFrame() == 3) {
										exitDoorSprite.setVisible(false);
										currentFloor = 0;
										level++;
										playerSprite.setVisible(false);
										levelEndTick = 0;
										floorIndex++;
										levelTransition = true;
										freshLevel = true;
										stopBgMusic();
									}
								}
							}
						} else if (level == 5
								|| (level == 3 && glassBreakable)) {

							if (level == 3) {
								saveSprite.setFrame(2);
							}

							barrierSprite.nextFrame();
							repaint();

							if (barrierSprite.getFrame() == 4) {
								barrierSprite.setVisible(false);

								if (level == 3 && babySprite != null) {
									babySprite.setVisible(false);
								}
							}
						}
					}

					// Rewinds the level-5 barrier one frame per step until it is closed again on
					// frame 0.
					if (trapResetting) {
						barrierSprite.prevFrame();
						repaint();

						if (barrierSprite.getFrame() == 0) {
							trapResetting = false;
						}
					}

					actionTick = 0;
				}

				// The save marker blinks on a 50-frame cycle: shown for frames 1-9, hidden for
				// frames 10-49, and the count restarts from 0 at 49.
				if (saveBlinkTick > 0) {

					if (level == 3 || (level > 5 && saveSprite != null)) {
						saveBlinkFrame++;

						if (saveBlinkFrame < 10 && saveSprite != null) {
							saveSprite.setVisible(true);
						} else if (saveBlinkFrame > 9
								&& saveBlinkFrame < 50) {
							saveSprite.setVisible(false);

							if (saveBlinkFrame == 49) {
								saveBlinkFrame = 0;
							}
						}
					}

					saveBlinkTick = 0;
				}

				if (stepTick > 1) {

					if (level == 3 && babySprite != null) {
						babySprite.nextFrame();
					}

					if (level == 7 && bombPresent && bombSprite != null) {
						bombSprite.nextFrame();
					}

					if (level == 3 && switchSprite != null) {
						switchSprite.nextFrame();
					}

					toolSprite.nextFrame();

					// The lever pull pose (frame 1, set by FIRE) falls back to frame 0 after two
					// steps.
					if (level > 5 && riding
							&& playerSprite.getFrame() == 1) {
						leverPullTick += 1;

						if (leverPullTick == 2) {
							playerSprite.prevFrame();
							leverPullTick = 0;
						}
					}

					// Girl climb: each climbTick lifts her 2 px while climbFrame alternates 0, 1,
					// 0, 1. After four steps she lands on floorYs[girlFloorIndex] at the opposite
					// edge, turns around and aims one floor higher. climbStep and climbFrame are
					// shared with man1 and the player.
					if (girlAnimating && girlSprite.isVisible()) {

						if (climbTick > 0) {
							climbStep += 1;

							if (girlSprite.isVisible()) {
								girlSprite.setFrame(climbFrame);
								girlSprite.move(0, -2);
							}

							repaint();
							climbTick = 0;

							if (climbFrame == 1) {
								climbFrame = -1;
							}

							climbFrame += 1;
						}

						if (climbStep == 4) {
							climbFrame = 0;
							climbStep = 0;

							if (girlGoingRight && girlAnimating) {
								girlFloor += 1;
								girlSprite.setImage(girlImage,
										girlImage.getWidth()
												/ 5,
										girlImage.getHeight());
								girlSprite.setTransform(Sprite.TRANS_MIRROR);
								girlSprite.setPosition(getWidth()
										- playerSprite
												.getWidth(),
										floorYs[girlFloorIndex]
												- girlOffsetY);
								girlGoingRight = false;
								girlGoingLeft = true;
								girlSprite.setFrame(1);
								girlFloorIndex += 1;
								// Clearing girlAnimating here stops the girlGoingLeft branch below
								// from running again in the same step, since girlGoingLeft was
								// just set.
								girlAnimating = false;
							}

							if (girlGoingLeft && girlAnimating) {
								girlFloor += 1;
								girlSprite.setImage(girlImage,
										girlImage.getWidth()
												/ 5,
										girlImage.getHeight());
								girlSprite.setTransform(Sprite.TRANS_NONE);
								girlSprite.setPosition(1,
										floorYs[girlFloorIndex]
												- girlOffsetY);
								girlSprite.setFrame(0);
								girlGoingLeft = false;
								girlGoingRight = true;
								girlSprite.setFrame(1);
								girlFloorIndex += 1;
								girlAnimating = false;
							}
						}
					}

					// man1 climbs with the same four-step, 2 px pattern. He lands at the edge
					// opposite the one he climbed from, using man1FloorIndex and man1OffsetY.
					if (man1Animating && man1Sprite.isVisible()) {

						if (man1ClimbTick > 0) {
							climbStep += 1;

							if (level == 7 && man1Sprite.isVisible()) {
								man1Sprite.setFrame(climbFrame);
								man1Sprite.move(0, -2);
							}

							repaint();
							man1ClimbTick = 0;

							if (climbFrame == 1) {
								climbFrame = -1;
							}

							climbFrame += 1;
						}

						if (climbStep == 4) {
							climbFrame = 0;
							climbStep = 0;

							if (level == 7) {

								if (man1GoingRight && man1Animating) {
									man1Floor += 1;
									man1Sprite.setImage(man1Image,
											man1Image.getWidth()
													/ 3,
											man1Image
													.getHeight());
									man1Sprite.setTransform(Sprite.TRANS_MIRROR);
									man1Sprite.setPosition(getWidth()
											- playerSprite
													.getWidth(),
											floorYs[man1FloorIndex]
													- man1OffsetY);
									man1GoingRight = false;
									man1GoingLeft = true;
									man1FloorIndex += 1;
									man1Animating = false;
								}

								if (man1GoingLeft && man1Animating) {
									man1Floor += 1;
									man1Sprite.setImage(man1Image,
											man1Image.getWidth()
													/ 3,
											man1Image
													.getHeight());
									man1Sprite.setTransform(Sprite.TRANS_NONE);
									man1Sprite.setPosition(1,
											floorYs[man1FloorIndex]
													- man1OffsetY);
									man1GoingLeft = false;
									man1GoingRight = true;
									man1FloorIndex += 1;
									man1Animating = false;
								}
							}
						}
					}

					// Upward climb: five climbTick steps of 3 px each, then a jump to the next
					// floor's row. floorIndex rises by one, or by two when leaving floor 1 or 2 on
					// levels 5 and 7, and its parity picks the edge. For example, on level 1 from
					// the ground, floorIndex goes 0 to 1 (odd), so he lands at the right edge of
					// floor 1 (y 98) facing left.
					if (climbingUp) {

						if (climbTick > 0) {
							climbStep += 1;
							playerSprite.setFrame(climbFrame);
							playerSprite.move(0, -3);
							repaint();
							climbTick = 0;
							climbFrame += 1;
						}

						if (climbStep == 5) {
							climbFrame = 0;
							climbStep = 0;
							floorIndex += 1;

							if ((level == 5 || level == 7)
									&& (currentFloor == 1 || currentFloor == 2)) {
								floorIndex += 1;
							}

							currentFloor += 1;
							playerSprite.setImage(manImage,
									manImage.getWidth()
											/ 4,
									manImage.getHeight());

							if (floorIndex % 2 != 0) {
								playerSprite.setTransform(Sprite.TRANS_MIRROR);
								playerSprite.setPosition(getWidth()
										- playerSprite.getWidth(),
										floorYs[currentFloor]);
							} else {
								playerSprite.setTransform(Sprite.TRANS_NONE);
								playerSprite.setPosition(0,
										floorYs[currentFloor]);
							}

							playerSprite.setFrame(2);
							repaint();
							climbingUp = false;
						}
					}

					// Downward climb: five descendTick steps of 3 px each, with the frame capped
					// at 5. currentFloor and floorIndex drop by one, and floorIndex drops one more
					// on levels 5 and 7 when landing on floor 1 or 2. Landing on floor 0 puts him
					// against the bottom of the screen instead of at a floorYs row.
					if (climbingDown) {
						movingRight = false;
						movingLeft = false;

						if (descendTick > 0) {
							climbStep += 1;
							playerSprite.setFrame(climbFrame);
							playerSprite.move(0, 3);
							repaint();
							descendTick = 0;

							if (climbFrame < 5) {
								climbFrame += 1;
							}
						}

						if (climbStep == 5 && climbingDown) {
							climbFrame = 0;
							climbStep = 0;
							currentFloor -= 1;
							floorIndex -= 1;

							if ((level == 5 || level == 7)
									&& (currentFloor == 1 || currentFloor == 2)) {
								floorIndex -= 1;
							}

							playerSprite.setImage(manImage,
									manImage.getWidth()
											/ 4,
									manImage.getHeight());

							if (currentFloor > 0) {
								playerSprite.setPosition(
										playerSprite.getX(),
										floorYs[currentFloor]);
							} else {
								playerSprite.setPosition(
										playerSprite.getX(),
										getHeight()
												- playerSprite
														.getHeight());
							}

							climbingDown = false;
						}
					}

					// The wire drops 50 px per step; run() moves it back to the top once it passes
					// the bottom.
					if ((level == 2 || level == 4 || level == 5)
							&& wireSprite != null) {
						wireSprite.nextFrame();
						wireSprite.move(0, 50);
					}

					stepTick = 0;
				}

				// Movement step. On levels 1-5 the elevators move unless the player is riding, and
				// the level-4 halt sends them to the sinking branch. On levels 6-7 they run freely
				// before the lever is reached. While riding, the lever frame decides: frame 0
				// halts them and frame 1 runs them, and FIRE flips between the two.
				if (updateTick > 0) {

					if (level < 6) {
						if (!riding) {
							if (elevatorsHalted) {
								elevatorsActive = false;
								moveElevators();
							} else {
								elevatorsActive = true;
								moveElevators();
							}
						}
					} else if (level > 5) {
						if (riding) {
							if (leverSprite.getFrame() == 0) {
								elevatorsActive = false;
								moveElevators();
							} else {
								elevatorsActive = true;
								moveElevators();
							}

							// Once the glass door is open, the girl walks 3 px per step toward her
							// edge. Past it she switches to the two-frame climbing sheet and the
							// climb counters restart.
							if (doorOpened) {
								for (int i = 0; i < elevatorSprites
										.size(); i++) {
									((Sprite) elevatorSprites
											.elementAt(i))
											.setVisible(true);
								}

								if (girlGoingRight) {
									girlGoingLeft = false;

									if (!girlAnimating) {
										girlSprite.nextFrame();
										girlSprite.move(3, 0);
										if (girlSprite.getX() > (getWidth() - girlSprite
												.getWidth())
												&& !girlAnimating) {
											girlSprite.setImage(girlUpImage,
													girlUpImage
															.getWidth()
															/ 2,
													girlUpImage
															.getHeight());
											girlAnimating = true;
											climbTick = 0;
											climbFrame = 0;
											climbStep = 0;
										}
									}
								}
								if (girlGoingLeft) {
									girlGoingRight = false;

									if (!girlAnimating) {
										girlSprite.nextFrame();
										girlSprite.move(-3, 0);
										if (girlSprite.getX() < 0
												&& !girlAnimating) {
											girlSprite.setImage(girlUpImage,
													girlUpImage
															.getWidth()
															/ 2,
													girlUpImage
															.getHeight());
											girlAnimating = true;
											climbTick = 0;
											climbFrame = 0;
											climbStep = 0;
										}
									}
								}
							}

							// On level 7, man1 walks 2 px per step the same way once
							// secondDoorOpened is set.
							if (level > 6 && secondDoorOpened) {
								for (int i = 0; i < elevatorSprites
										.size(); i++) {
									((Sprite) elevatorSprites
											.elementAt(i))
											.setVisible(true);
								}

								if (man1GoingRight) {
									man1GoingLeft = false;

									if (!man1Animating) {
										man1Sprite.nextFrame();
										man1Sprite.move(2, 0);
									}

									if (man1Sprite.getX() > getWidth()
											- man1Sprite.getWidth()
											&& !man1Animating) {
										man1Sprite
												.setImage(
														man1UpImage,
														man1UpImage
																.getWidth() / 2,
														man1UpImage
																.getHeight());
										man1Animating = true;
										man1ClimbTick = 0;
										climbFrame = 0;
										climbStep = 0;
									}
								}
								if (man1GoingLeft) {
									man1GoingRight = false;

									if (!man1Animating) {
										man1Sprite.nextFrame();
										man1Sprite.move(-2, 0);
									}

									if (man1Sprite.getX() < 0
											&& !man1Animating) {
										man1Sprite
												.setImage(
														man1UpImage,
														man1UpImage
																.getWidth() / 2,
														man1UpImage
																.getHeight());
										man1Animating = true;
										man1ClimbTick = 0;
										climbFrame = 0;
										climbStep = 0;
									}
								}
							}
						} else {
							elevatorsActive = true;
							moveElevators();
						}
					}

					// Walking moves the player 5 px per update and steps his walking frame.
					if (movingRight) {
						playerSprite.nextFrame();
						playerSprite.move(5, 0);
					}

					if (movingLeft) {
						playerSprite.nextFrame();
						playerSprite.move(-5, 0);
					}

					updateTick = 0;
				}
			}

			// Draws the scene from back to front: background, blast, baby, ladders, exit door,
			// wire, elevators, lever and escorts, barrier and switch, fires, save marker, tool,
			// player, HUD text and the bomb last.
			Image levelImage = Image.createImage("/level.png");
			Image lifeImage = Image.createImage("/life.png");

			backgroundSprite.paint(g);

			if (level == 7 && blastSprite != null) {
				blastSprite.paint(g);
			}

			if (level == 3 && babySprite != null) {
				babySprite.paint(g);
			}

			ladderSprite.paint(g);
			exitDoorSprite.paint(g);

			if ((level == 2 || level == 4 || level == 5)
					&& wireSprite != null) {
				wireSprite.paint(g);
			}

			for (int i = 0; i < elevatorSprites.size(); i++) {
				((Sprite) elevatorSprites.elementAt(i)).paint(g);
			}

			// The five elevators are drawn again through their named aliases, after the Vector
			// loop above.
			elevator1Sprite.paint(g);
			elevator2Sprite.paint(g);
			elevator3Sprite.paint(g);
			elevator4Sprite.paint(g);
			elevator5Sprite.paint(g);

			if (level > 5) {

				if (leverSprite != null) {
					leverSprite.paint(g);
				}

				if (girlSprite != null) {
					girlSprite.paint(g);
				}

				if (man1Sprite != null) {
					man1Sprite.paint(g);
				}
			}

			if (level == 5 || level == 3) {
				if (barrierSprite != null) {
					barrierSprite.paint(g);
				}

				if (switchSprite != null) {
					switchSprite.paint(g);
				}
			}

			// These level-3 checks run during drawing, even when updates are off. With the axe,
			// walking stops at the glass, and touching the key-image switch hides it.
			if (level == 3) {
				if (hasKey
						&& playerSprite.collidesWith(barrierSprite,
								false)) {
					movingLeft = false;
					movingRight = false;
				}

				if (playerSprite.collidesWith(switchSprite, true)) {
					switchSprite.setVisible(false);
				}
			}

			if (level == 4) {
				switchSprite.paint(g);
			}

			if (level > 5) {
				barrierSprite.paint(g);
			}

			if (level == 7 && hiddenBlockSprite != null) {
				hiddenBlockSprite.paint(g);
			}

			if (level == 3 || level == 4) {

				for (int i = 0; i < fireSprites.size(); i++) {
					((Sprite) fireSprites.elementAt(i)).paint(g);
				}
			}

			// The save marker is drawn only while its rescue target is still shut in: while the
			// baby is visible on level 3, or the glass door is visible on levels 6-7.
			if (level == 3 || level > 5) {
				if (level == 3) {
					if (babySprite.isVisible()) {
						saveSprite.paint(g);
					}
				} else if (level == 6) {
					if (barrierSprite.isVisible()) {
						saveSprite.paint(g);
					}
				} else if (level == 7) {
					if (barrierSprite.isVisible()) {
						saveSprite.paint(g);
					}
				}
			}

			toolSprite.paint(g);
			playerSprite.paint(g);
			// The top HUD row shows the level at the left, the life icon and count around the
			// center, and the seconds left to the right of them.
			g.drawString("Level : " + level, 5, 0,
					Graphics.LEFT | Graphics.TOP);
			g.drawImage(lifeImage, getWidth() / 2 - 20, 0,
					Graphics.LEFT | Graphics.TOP);
			g.drawString("" + lives,
					getWidth() / 2 + lifeImage.getWidth() - 25, 0,
					Graphics.LEFT | Graphics.TOP);
			g.drawString("Time : " + timeLeft, getWidth() / 2 + 15,
					0, Graphics.LEFT | Graphics.TOP);

			if (level == 7 && bombTimerShown && bombSprite != null) {
				g.drawString("Time Left :" + bombTimeLeft, 10,
						getHeight() - levelImage.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}

			// The level-5 trap countdown shows only while the barrier is opening or closing, the
			// player is not at the exit, and the count is 0..59.
			if (level == 5 && (opening || trapResetting)
					&& !playerSprite.collidesWith(exitDoorSprite,
							true)
					&& trapTimeLeft >= 0 && trapTimeLeft < 60) {
				g.drawString("Time Left :" + trapTimeLeft, 10,
						getHeight() - levelImage.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}

			if (level == 7 && bombSprite != null) {
				bombSprite.paint(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles one key for the current state. Menu keys move the cursor and copy it into state.
	 * Game keys set walking, climbing, pause and exit flags that drawGame() and run() act on.
	 * Help, about and sound screens return to the menu with FIRE, '5' or '#'.
	 */
	protected final void keyPressed(int keyCode) {

		int gameAction = getGameAction(keyCode);

		switch (state) {
		case 10:
			if (gameAction == UP || keyCode == '2') {

				// Without a save, the cursor wraps within 2..6: UP from 2 goes to 1, which is
				// below 2, so it becomes 6. With a save it wraps within 1..6.
				if (skipContinue && savedData.size() <= 0) {
					menuSelection--;
					if (menuSelection < 2) {
						menuSelection = 6;
					}
				} else {
					menuSelection--;
					if (menuSelection <= 0) {
						menuSelection = 6;
					}
				}
			}

			if (gameAction == DOWN || keyCode == '8') {

				// DOWN wraps from 6 back to the lowest entry in use: 2 without a save, 1 with one.
				if (skipContinue && savedData.size() <= 0) {
					if (menuSelection > 5) {
						menuSelection = 2;
					} else {
						menuSelection++;
					}
				} else if (menuSelection > 5) {
					menuSelection = 1;
				} else {
					menuSelection++;
				}
			}

			if (gameAction != FIRE && keyCode != '5') {

				break;
			}

			// Selection numbers equal state numbers, so this opens Continue (1), play (2), help
			// (3), sound (4), about (5) or exit (6).
			state = menuSelection;

			// New Game: clears the save and starts level 1 with 3 lives on its intro board. The
			// timeLeft set here is replaced by the per-level value inside initLevel().
			if (menuSelection == 2) {

				if (savedData != null) {
					savedData.removeAllElements();
				}

				floorIndex = 0;
				currentFloor = 0;
				freshLevel = true;
				timeLeft = 60;
				level = 1;
				lives = 3;
				initLevel();
				playing = false;
				stopMenuMusic();
			}
			break;
		case 3:
			if (gameAction != FIRE && keyCode != '5'
					&& keyCode != '#') {

				break;
			}

			state = 10;
			break;
		case 2:
			// Walking starts only when no climb, ride or escort walk is under way, and not while
			// the block is pushing back.
			if (playing && gameActive) {
				if (gameAction == LEFT
						&& playerSprite.getX() > 0
						&& !riding
						&& !climbingUp
						&& !girlAnimating
						&& !man1Animating
						&& !girlGoingLeft
						&& !girlGoingRight
						&& !man1GoingLeft
						&& !man1GoingRight
						&& !climbingDown) {
					playerSprite.setImage(manImage,
							manImage.getWidth() / 4,
							manImage.getHeight());
					playerSprite.setTransform(Sprite.TRANS_MIRROR);

					if (!pushingBlock) {
						movingLeft = true;
					}

					movingRight = false;
				}

				if (gameAction == RIGHT
						&& playerSprite.getX() < getWidth()
								- playerSprite.getWidth()
						&& !riding
						&& !climbingUp
						&& !girlAnimating
						&& !man1Animating
						&& !girlGoingLeft
						&& !girlGoingRight
						&& !man1GoingLeft
						&& !man1GoingRight
						&& !climbingDown) {
					playerSprite.setImage(manImage,
							manImage.getWidth() / 4,
							manImage.getHeight());
					playerSprite.setTransform(Sprite.TRANS_NONE);

					if (!pushingBlock) {
						movingRight = true;
					}

					movingLeft = false;
				}

				// Climbing up needs the player standing still on a visible ladder, and swaps him
				// to the five-frame climbing sheet.
				if (gameAction == UP
						&& !riding
						&& !climbingUp
						&& !climbingDown
						&& !movingLeft
						&& !movingRight
						&& playerSprite.collidesWith(ladderSprite,
								true)
						&& ladderSprite.isVisible()) {
					climbFrame = 0;
					climbStep = 0;
					climbingUp = true;
					climbedUp = true;
					climbedDown = false;
					playerSprite.setImage(manUpImage,
							manUpImage.getWidth() / 5,
							manUpImage.getHeight());
				}

				// Climbing down starts only above the ground floor and when standing still. On
				// levels 5 and 7, on the ladder or exit, he can only descend from floor 2. Off the
				// ladder there he can descend from any other floor, but on level 5 only while
				// still without the key. On every other level, DOWN works only away from the
				// ladder.
				if (gameAction == DOWN
						&& !riding
						&& !movingLeft
						&& !movingRight
						&& currentFloor > 0
						&& !climbingUp
						&& !climbingDown) {
					if (playerSprite.collidesWith(ladderSprite,
							true)
							|| !ladderSprite.isVisible()
							|| playerSprite.collidesWith(
									exitDoorSprite, true)) {
						if ((level == 5 || level == 7)
								&& currentFloor == 2) {
							climbFrame = 0;
							climbStep = 0;
							climbingDown = true;
							climbedUp = false;
							climbedDown = true;
							playerSprite.setImage(
									manUpImage,
									manUpImage.getWidth() / 5,
									manUpImage.getHeight());
						}
					} else if (level == 5 || level == 7) {
						if (currentFloor != 2) {
							if (level == 5) {
								if (!hasKey) {
									climbFrame = 0;
									climbStep = 0;
									climbingDown = true;
									climbedUp = false;
									climbedDown = true;
									playerSprite.setImage(
											manUpImage,
											manUpImage
													.getWidth() / 5,
											manUpImage
													.getHeight());
								}
							} else {
								climbFrame = 0;
								climbStep = 0;
								climbingDown = true;
								climbedUp = false;
								climbedDown = true;
								playerSprite.setImage(
										manUpImage,
										manUpImage
												.getWidth() / 5,
										manUpImage
												.getHeight());
							}
						}
					} else {
						climbFrame = 0;
						climbStep = 0;
						climbingDown = true;
						climbedUp = false;
						climbedDown = true;
						playerSprite.setImage(manUpImage,
								manUpImage.getWidth() / 5,
								manUpImage.getHeight());
					}
				}
			}

			// '*' answers yes to the exit question, or otherwise toggles pause. It is ignored
			// while a hit, transition, win, timeout or loss is showing. Pausing stops the timers
			// and music, and unpausing restarts them.
			if (keyCode == KEY_STAR && !wrongHit && !levelTransition
					&& !gameWon && !timedOut && !lostGame) {
				try {
					if (exitPrompt) {
						exitPrompt = false;
						exitGame();
					} else if (!paused && !exitPrompt && playing) {
						paused = true;
						gameActive = false;
						stopBgMusic();
						stopMoveTimer();
						stopSecondTimer();
					} else if (paused && !exitPrompt && playing) {
						paused = false;
						gameActive = true;
						startBgMusic();
						startMoveTimer();
						startSecondTimer();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// '#' answers no to the exit question: the store is cleared and play stays paused.
			// Otherwise it leaves a running level for the menu with Continue enabled, and the
			// level stays frozen so state 1 can resume it.
			if (keyCode == KEY_POUND && !wrongHit && !levelTransition
					&& !gameWon && !timedOut && !lostGame) {
				try {
					if (exitPrompt) {
						saveStore.open("GameName");
						saveStore.close();
						RecordStoreManager.deleteStore("GameName");
						exitPrompt = false;
						gameActive = true;
						paused = true;
					} else if (playing) {
						skipContinue = false;
						stopMoveTimer();
						stopSecondTimer();
						gameActive = false;
						stopBgMusic();
						state = 10;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The first FIRE on a fresh level dismisses the board and starts the timers and new
			// background music. Later presses act on the object the player is touching.
			if (gameAction == FIRE) {

				if (!playing) {
					playing = true;
					startMoveTimer();
					startSecondTimer();
					bgPlayer = null;
					stopMenuMusic();
					startBgMusic();
				}

				if (playing) {

					// On level 3, FIRE with the axe while touching the glass starts breaking it.
					if (level == 3 && hasKey
							&& playerSprite.collidesWith(barrierSprite,
									false)) {
						opening = true;
						actionTick = 0;
						glassBreakable = true;
					}

					// On level 5, FIRE at the switch opens the trap block. The countdown shown
					// during opening and resetting is trapTimeLeft.
					if (level == 5
							&& playerSprite.collidesWith(switchSprite,
									true) && !opening) {
						switchSprite.nextFrame();
						opening = true;
						actionTick = 0;
					}

					// The level-4 switch works once (frame 0 only): it shows the key and halts the
					// elevators, which then sink to the bottom.
					if (level == 4
							&& playerSprite.collidesWith(switchSprite,
									true) && !opening
							&& switchSprite.getFrame() == 0) {
						switchSprite.nextFrame();
						toolSprite.setVisible(true);
						elevatorsHalted = true;
						elevatorsActive = false;
					}

					// While riding on levels 6-7, each FIRE flips the two-frame lever and shows
					// the pull pose.
					if (level > 5 && riding) {
						leverSprite.nextFrame();
						playerSprite.setFrame(1);
					}

					// On level 7, FIRE while standing on the bomb (not riding) defuses it, which
					// clears bombPresent and hides its countdown.
					if (level == 7 && !riding && bombSprite != null
							&& playerSprite.collidesWith(bombSprite,
									false)) {
						bombPresent = false;
						bombTimerShown = false;
						bombSprite.setVisible(false);
						repaint();
					}
				}
			}
			break;
		case 4:
			// LEFT lowers the volume one step and reaching 0 turns sound off; RIGHT raises it up
			// to 5 and turns sound on. Both controls are updated together.
			if (gameAction == LEFT) {
				if (volumeLevel > 0) {
					volumeLevel--;
					if (bgVolume != null) {
						bgVolume.setLevel(volumeLevel
								* 20);
					}
					if (menuVolume != null) {
						menuVolume.setLevel(volumeLevel
								* 20);
					}
				}

				if (volumeLevel == 0) {
					soundOn = false;
				}

				state = 4;
				repaint();
			}

			if (gameAction == RIGHT) {
				if (volumeLevel < 5) {
					soundOn = true;
					volumeLevel++;
					if (bgVolume != null) {
						bgVolume.setLevel(volumeLevel
								* 20);
					}
					if (menuVolume != null) {
						menuVolume.setLevel(volumeLevel
								* 20);
					}
				}

				state = 4;
				repaint();
			}

			if (gameAction != FIRE && keyCode != '5'
					&& keyCode != '#') {

				break;
			}

			state = 10;
			break;
		case 5:
			if (gameAction != FIRE && keyCode != '5'
					&& keyCode != '#') {

				break;
			}

			state = 10;
			break;
		default:
			break;
		}

	}

	/**
	 * Schedules a TickCounterTask for this canvas every 100 ms, starting at once, on a new Timer.
	 */
	private void startMoveTimer() {
		moveTimer = new Timer();
		moveTask = new TickCounterTask(this);
		moveTimer.schedule(moveTask, 0L, 100L);
	}

	/**
	 * Schedules a CountdownTask for this canvas every 1000 ms, starting at once, on a new Timer.
	 */
	private void startSecondTimer() {
		secondTimer = new Timer();
		secondTask = new CountdownTask(this);
		secondTimer.schedule(secondTask, 0L, 1000L);
	}

	/**
	 * Cancels and forgets the 100 ms timer; does nothing when none is running.
	 */
	private void stopMoveTimer() {

		if (moveTimer != null) {
			moveTimer.cancel();
			moveTimer = null;
		}

	}

	/**
	 * Cancels and forgets the 1 s timer; does nothing when none is running.
	 */
	private void stopSecondTimer() {

		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}

	}

	/**
	 * Stops both timers and drops every level sprite and both sprite Vectors. Until initLevel()
	 * runs again, drawGame() has no sprites to draw.
	 */
	private void releaseLevel() {
		stopMoveTimer();
		stopSecondTimer();

		if (backgroundSprite != null) {
			backgroundSprite = null;
		}

		if (playerSprite != null) {
			playerSprite = null;
		}

		if (elevatorSprites != null) {
			elevatorSprites.removeAllElements();
			elevatorSprites = null;
		}

		if (elevator1Sprite != null) {
			elevator1Sprite = null;
		}

		if (elevator2Sprite != null) {
			elevator2Sprite = null;
		}

		if (elevator3Sprite != null) {
			elevator3Sprite = null;
		}

		if (elevator4Sprite != null) {
			elevator4Sprite = null;
		}

		if (elevator5Sprite != null) {
			elevator5Sprite = null;
		}

		if (switchSprite != null) {
			switchSprite = null;
		}

		if (barrierSprite != null) {
			barrierSprite = null;
		}

		if (wireSprite != null) {
			wireSprite = null;
		}

		if (girlSprite != null) {
			girlSprite = null;
		}

		if (ladderSprite != null) {
			ladderSprite = null;
		}

		if (leverSprite != null) {
			leverSprite = null;
		}

		if (fireSprites != null) {
			fireSprites.removeAllElements();
			fireSprites = null;
		}

		if (man1Sprite != null) {
			man1Sprite = null;
		}

		if (exitDoorSprite != null) {
			exitDoorSprite = null;
		}

		if (toolSprite != null) {
			toolSprite = null;
		}

		if (bombSprite != null) {
			bombSprite = null;
		}

		if (hiddenBlockSprite != null) {
			hiddenBlockSprite = null;
		}

		if (saveSprite != null) {
			saveSprite = null;
		}

		if (babySprite != null) {
			babySprite = null;
		}

		if (blastSprite != null) {
			blastSprite = null;
		}

	}
}
