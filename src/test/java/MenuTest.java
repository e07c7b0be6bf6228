/*
 * Drives the menu with keys. The highlight moves with UP/DOWN or '2'/'8', wraps between the first
 * and last entry, and skips Continue (1) when there is no saved game. FIRE or '5' opens an entry,
 * and '#', FIRE or '5' on that screen goes back to state 10.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends Phone {

	@Test
	public void highlightWrapsAroundAndSkipsHiddenContinue() throws Exception {
		start(0, 0);
		// With no save the highlight starts at 2; UP wraps it to 6, and '2' twice goes 3 -> 2 ->
		// 6.
		key(UP);
		assertEquals(6, i("menuSelection"));
		key(DOWN);
		assertEquals(2, i("menuSelection"));
		key('8');
		assertEquals(3, i("menuSelection"));
		key('2');
		key('2');
		assertEquals(6, i("menuSelection"));
		stop();
		start(3, 2);
		assertEquals(1, i("menuSelection"));
		key(UP);
		assertEquals(6, i("menuSelection"));
		key(DOWN);
		assertEquals(1, i("menuSelection"));
	}

	@Test
	public void helpAndAboutGoBackWithFireFiveOrHash() throws Exception {
		start(0, 0);
		key(DOWN);
		key(FIRE);
		assertEquals(3, i("state"));
		key(FIRE);
		assertEquals(10, i("state"));
		key(DOWN);
		key(DOWN);
		key('5');
		assertEquals(5, i("state"));
		key('5');
		assertEquals(10, i("state"));
		key(FIRE);
		key('#');
		assertEquals(10, i("state"));
	}

	@Test
	public void soundScreenSetsVolumeZeroToFiveAndSoundOff() throws Exception {
		start(0, 0);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(4, i("state"));
		// Six LEFT presses would go below 0, so the volume stays at 0 and sound turns off; six
		// RIGHT presses stop at 5.
		for (int n = 0; n < 6; n++) {
			key(LEFT);
		}
		assertEquals(0, i("volumeLevel"));
		assertFalse(is("soundOn"));
		key(RIGHT);
		assertTrue(is("soundOn"));
		assertEquals(1, i("volumeLevel"));
		for (int n = 0; n < 6; n++) {
			key(RIGHT);
		}
		assertEquals(5, i("volumeLevel"));
		key('#');
		assertEquals(10, i("state"));
	}

	@Test
	public void exitSavesLevelAndLivesAndContinueRestoresThem()
			throws Exception {
		continueGame(3, 2);
		key('#');
		assertEquals(10, i("state"));
		// From Continue, UP wraps to the exit entry (6), and choosing it writes the level and
		// lives to the store.
		key(UP);
		assertEquals(6, i("menuSelection"));
		key(FIRE);
		Thread.sleep(500);
		assertEquals("[3, 2]", store().toString());
		stop();
		launch();
		assertTrue(until("state", "10", 5000));
		assertEquals(1, i("menuSelection"));
		key(FIRE);
		assertTrue(until("state", "2", 2000));
		assertEquals(3, i("level"));
		assertEquals(2, i("lives"));
		assertTrue(is("playing"));
	}
}
