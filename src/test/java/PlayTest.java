/*
 * Covers a game in progress: starting and the board screen, pausing with '*', leaving for the menu
 * with '#', the exit prompt when the screen is hidden, and losing a life to the clock. plays
 * reports whether a named Player field is started, and the tests use it to check which music is
 * running.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest extends Phone {

	static boolean plays(String player) {
		Player p = (Player) get(player);
		return p != null && p.getState() == Player.STARTED;
	}

	@Test
	public void newGameShowsBoardThenPlaysWithBackgroundMusic()
			throws Exception {
		start(0, 0);
		assertTrue(plays("menuPlayer"));
		key(FIRE);
		assertEquals(2, i("state"));
		assertEquals(1, i("level"));
		assertEquals(3, i("lives"));
		// The first FIRE shows the level's board with play not yet running; the second starts play
		// with the player at (0, 116).
		assertFalse(is("playing"));
		key(FIRE);
		assertTrue(is("playing"));
		assertEquals(0, sprite("playerSprite").getX());
		assertEquals(116, sprite("playerSprite").getY());
		assertTrue(until("timeLeft", "98", 3000));
		assertTrue(plays("bgPlayer"));
		assertFalse(plays("menuPlayer"));
	}

	@Test
	public void starPausesAndResumesTimersAndMusic() throws Exception {
		continueGame(1, 3);
		key('*');
		assertTrue(is("paused"));
		assertFalse(plays("bgPlayer"));
		int time = i("timeLeft");
		Thread.sleep(1500);
		// While paused timeLeft stays put; after resuming it must drop by two within 2.5 s.
		assertEquals(time, i("timeLeft"));
		key('*');
		assertFalse(is("paused"));
		assertTrue(plays("bgPlayer"));
		assertTrue(until("timeLeft", String.valueOf(time - 2), 2500));
	}

	@Test
	public void hashGoesToMenuAndContinueResumesSameGame() throws Exception {
		continueGame(2, 3);
		Object player = get("playerSprite");
		key('#');
		assertEquals(10, i("state"));
		assertFalse(is("skipContinue"));
		assertFalse(plays("bgPlayer"));
		assertEquals(1, i("menuSelection"));
		Thread.sleep(200);
		assertTrue(plays("menuPlayer"));
		key(FIRE);
		assertTrue(until("state", "2", 1000));
		Thread.sleep(500);
		// Getting the same sprite object back after Continue shows the game was resumed rather
		// than rebuilt.
		assertSame(player, get("playerSprite"));
		assertEquals(2, i("level"));
		assertTrue(is("gameActive"));
		assertTrue(plays("bgPlayer"));
	}

	static void hide() throws Exception {
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		// Another screen taking the display sets exitPrompt and saves level 3 and lives 2.
		assertTrue(until("exitPrompt", "true", 1000));
		assertEquals("[3, 2]", store().toString());
		Display.getDisplay(midlet).setCurrent(game);
		Thread.sleep(200);
	}

	@Test
	public void hidingSavesAndAsksToExitHashCancelsStarExits()
			throws Exception {
		continueGame(3, 2);
		hide();
		key('#');
		assertFalse(is("exitPrompt"));
		// '#' clears the prompt and empties the store.
		assertEquals(0, store().size());
		hide();
		key('*');
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		stop();
		launch();
		assertTrue(until("state", "10", 5000));
		// '*' ends the MIDlet, and the save made by the second hide still holds its two records.
		assertEquals(2, saved());
	}

	@Test
	public void timeOutCostsALifeAndRestartsTheLevel() throws Exception {
		continueGame(1, 2);
		// 103 s leaves room for the level's clock to run out; lives drop from 2 to 1.
		assertTrue(until("timedOut", "true", 103000));
		assertEquals(1, i("lives"));
		assertTrue(until("timedOut", "false", 3000));
		// the level is built again when its time starts counting down
		assertTrue(until("timeLeft", "99", 2000));
		assertTrue(is("playing"));
		assertEquals(0, sprite("playerSprite").getX());
	}
}
