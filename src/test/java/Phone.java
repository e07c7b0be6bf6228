import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real EMidlet in MicroEmulator (headless, as the README's start
// does, with file record stores under target/phone), sends keys on the
// emulator's event thread, and reads the game's fields.
public abstract class Phone {

	/**
	 * Digits, '*' and '#' are sent as their characters, which equal the MIDP KEY_NUM, KEY_STAR and
	 * KEY_POUND codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static MIDlet midlet;
	static GameScreen game;

	static {
		// This is set before the emulator starts, so its files under user.home land where start()
		// deletes them.
		System.setProperty("user.home", new File("target/phone").getAbsolutePath());
	}

	// Starts the MIDlet; with level > 0 a saved game (level, lives) is
	// written first through the game's own RecordStoreManager.
	static void start(int level, int lives) throws Exception {
		deleteAll(new File("target/phone/.microemulator"));
		launch();
		if (level > 0) {
			RecordStoreManager store = new RecordStoreManager();
			store.open("GameName");
			store.addRecord(String.valueOf(level));
			store.addRecord(String.valueOf(lives));
			store.close();
			// The game is restarted so it reads the save as it starts.
			stop();
			launch();
		}
		assertTrue(until("state", "10", 8000));
	}

	static void launch() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--rms",
				"file", "--resizableDevice", "128", "128", "EMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		game = null;
		// It waits up to 500 × 10 ms, 5 s, for the game canvas to become current.
		for (int n = 0; n < 500 && game == null; n++) {
			Thread.sleep(10);
			game = (GameScreen) Display.getDisplay(midlet).getCurrent();
		}
	}

	// Continues the saved game from the menu: play goes on at once.
	static void continueGame(int level, int lives) throws Exception {
		start(level, lives);
		key(FIRE);
		assertTrue(until("state", "2", 2000));
	}

	@After
	public void stopGame() throws Exception {
		stop();
	}

	// Ends the game thread, as the phone ends a MIDlet's threads.
	static void stop() throws Exception {
		if (game != null) {
			set("running", false);
			// This is cleared so that the @After call following an explicit stop does nothing.
			game = null;
		}
	}

	static void deleteAll(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		f.delete();
	}

	static void key(final int code) throws Exception {
		serially(new Runnable() {
			public void run() {
				game.keyPressed(code);
			}
		});
	}

	static void place(final String sprite, final int x, final int y)
			throws Exception {
		serially(new Runnable() {
			public void run() {
				((Sprite) get(sprite)).setPosition(x, y);
			}
		});
	}

	static void serially(final Runnable r) throws Exception {
		final boolean[] done = new boolean[1];
		// This runs on the emulator's event thread, as real key presses do, so it does not
		// interleave with the game's own event handling. It waits up to 1000 × 5 ms.
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				r.run();
				done[0] = true;
			}
		});
		for (int n = 0; n < 1000 && !done[0]; n++) {
			Thread.sleep(5);
		}
	}

	static Object get(String name) {
		try {
			return field(name).get(game);
		} catch (Exception e) {
			// This is unchecked, so the Runnables in place() can call it.
			throw new RuntimeException(e.toString());
		}
	}

	static int saved() {
		return ((Vector) get("savedData")).size();
	}

	// What the record store "GameName" holds.
	static Vector store() {
		RecordStoreManager store = new RecordStoreManager();
		store.open("GameName");
		Vector records = store.readRecords();
		store.close();
		return records;
	}

	static Sprite sprite(String name) {
		return (Sprite) get(name);
	}

	static int i(String name) {
		return ((Integer) get(name)).intValue();
	}

	static boolean is(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	static void set(String name, boolean value) throws Exception {
		field(name).setBoolean(game, value);
	}

	static Field field(String name) throws Exception {
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// Waits until the field shows the value; false after ms milliseconds.
	static boolean until(String name, String value, int ms)
			throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Values are compared as text, so ints and booleans are given as "10" or "true".
		while (!String.valueOf(get(name)).equals(value)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}
}
