/*
 * Each test resumes a saved game at one level with three lives and places the player on the item,
 * switch or lever that the level's goal needs. It then ends with exitDoorEnds, which checks that
 * the level counts up and that the next board or the won screen follows. Levels six and seven
 * share rideLever, and level seven's two endings share rescueLevelSeven.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

// Each level's goal, from a saved game at that level; the player is placed
// next to what the goal is about.
public class LevelTest extends Phone {

	/**
	 * The door is on the top floor, y 12, at x 114 or x 2 depending on the level. For level 3 the
	 * last wait is for playing to read false, which is level 4's board; for level 7 it is for
	 * gameWon to read true.
	 */
	static void exitDoorEnds(int level, int x) throws Exception {
		place("playerSprite", x, 12);
		// the game sets levelTransition after it counts the level up
		assertTrue(until("levelTransition", "true", 3000));
		assertEquals(level + 1, i("level"));
		assertEquals(3, sprite("exitDoorSprite").getFrame());
		// the next level's board, after level 7 the "you won" pictures
		assertTrue(until(level < 7 ? "playing" : "gameWon",
				String.valueOf(level == 7), 3000));
	}

	@Test
	public void levelOneKeyThenExitDoorOpens() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 95, 46);
		assertTrue(until("hasKey", "true", 1000));
		exitDoorEnds(1, 114);
	}

	@Test
	public void levelThreeAxeBreaksGlassAndFreesBaby() throws Exception {
		continueGame(3, 3);
		place("playerSprite", 95, 63);
		assertTrue(until("hasKey", "true", 1000));
		place("playerSprite", 25, 98);
		key(FIRE);
		assertTrue(until("glassBreakable", "true", 500));
		// Waits out the breaking before checking that the barrier and the baby are hidden.
		Thread.sleep(1500);
		assertFalse(sprite("barrierSprite").isVisible());
		assertFalse(sprite("babySprite").isVisible());
		exitDoorEnds(3, 114);
	}

	@Test
	public void levelFourSwitchStopsElevatorsAndShowsKey() throws Exception {
		continueGame(4, 3);
		assertFalse(sprite("toolSprite").isVisible());
		place("playerSprite", 120, 12);
		key(FIRE);
		assertTrue(until("elevatorsHalted", "true", 500));
		assertTrue(sprite("toolSprite").isVisible());
		assertEquals(1, sprite("switchSprite").getFrame());
		// halted, they slide down to the bottom
		int y = sprite("elevator3Sprite").getY();
		Thread.sleep(500);
		int now = sprite("elevator3Sprite").getY();
		// Shortly after the switch an elevator is either still sliding down or already at the
		// bottom, y 128 - 14 = 114.
		assertTrue(now > y || now == 128 - 14);
		place("playerSprite", 48, 82);
		assertTrue(until("hasKey", "true", 1000));
		exitDoorEnds(4, 2);
	}

	@Test
	public void levelFiveSwitchOpensBlockUntilTrapTimerCloses() throws Exception {
		continueGame(5, 3);
		place("playerSprite", 3, 12);
		key(FIRE);
		assertTrue(until("opening", "true", 500));
		Thread.sleep(1500);
		assertFalse(sprite("barrierSprite").isVisible());
		// A value below 60 means the trap timer has begun counting; the later wait for
		// trapResetting allows 62 s for it to run out.
		assertTrue(i("trapTimeLeft") < 60);
		place("playerSprite", 0, 98);
		assertTrue(until("hasKey", "true", 1000));
		assertTrue(until("trapResetting", "true", 62000));
		assertTrue(sprite("barrierSprite").isVisible());
		assertTrue(until("trapResetting", "false", 2000));
		assertEquals(0, sprite("barrierSprite").getFrame());
		exitDoorEnds(5, 114);
	}

	// Touches the lever at x on the top floor: the glass door opens and the
	// elevators run; FIRE stops them, and they are put out of the way.
	static void rideLever(int x) throws Exception {
		place("playerSprite", x, 12);
		assertTrue(until("riding", "true", 1000));
		assertTrue(sprite("toolSprite").isVisible());
		assertTrue(elevatorMoves());
		key(FIRE);
		assertEquals(0, sprite("leverSprite").getFrame());
		assertFalse(elevatorMoves());
		for (int k = 1; k <= 5; k++) {
			// Parks the five elevators on the bottom row, y 114, 23 pixels apart; for example,
			// elevator 3 goes to x 12 + 23 * 2 = 58.
			place("elevator" + k + "Sprite", 12 + 23 * (k - 1), 114);
		}
		assertTrue(until("doorOpened", "true", 2000));
		assertFalse(sprite("barrierSprite").isVisible());
	}

	/**
	 * True when elevator 1's y changed over 300 ms; a stopped elevator keeps its y.
	 */
	static boolean elevatorMoves() throws Exception {
		int y = sprite("elevator1Sprite").getY();
		Thread.sleep(300);
		return sprite("elevator1Sprite").getY() != y;
	}

	@Test
	public void levelSixGirlTakesKeyAndLeavesThenPlayer() throws Exception {
		continueGame(6, 3);
		rideLever(120);
		assertTrue(until("riding", "false", 30000));
		assertTrue(is("hasKey"));
		assertTrue(until("opening", "false", 2000));
		assertFalse(sprite("girlSprite").isVisible());
		exitDoorEnds(6, 2);
	}

	// Both leave by the exit door; the bomb's timer starts.
	static void rescueLevelSeven() throws Exception {
		continueGame(7, 3);
		rideLever(0);
		// The ride runs on its own, so up to 45 s may pass before riding reads false.
		assertTrue(until("riding", "false", 45000));
		assertTrue(is("bombTimerShown"));
		assertFalse(sprite("hiddenBlockSprite").isVisible());
	}

	@Test
	public void levelSevenBombDefusedThenWinLeavesNothingToContinue()
			throws Exception {
		rescueLevelSeven();
		place("playerSprite", 0, 98);
		key(FIRE);
		assertTrue(until("bombPresent", "false", 1000));
		assertFalse(is("bombTimerShown"));
		exitDoorEnds(7, 114);
		assertTrue(until("state", "10", 5000));
		assertTrue(is("skipContinue"));
		// After the win Continue is hidden. UP wraps the highlight to 6, and FIRE there leaves;
		// the next launch then finds no saved data and highlights 2.
		key(UP);
		assertEquals(6, i("menuSelection"));
		key(FIRE);
		Thread.sleep(500);
		stop();
		launch();
		assertTrue(until("state", "10", 5000));
		assertEquals(2, i("menuSelection"));
		assertEquals(0, saved());
	}

	@Test
	public void levelSevenBlastEndsTheGame() throws Exception {
		rescueLevelSeven();
		assertTrue(until("blastPending", "true", 62000));
		assertTrue(until("lostGame", "true", 2000));
		assertEquals(0, i("lives"));
		assertTrue(until("state", "10", 4000));
		assertTrue(is("skipContinue"));
	}
}
