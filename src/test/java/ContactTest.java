import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

// Contacts between sprites at pixel level, in level 1.
public class ContactTest extends Phone {

	static int x(String sprite) {
		return ((Sprite) get(sprite)).getX();
	}

	static int y(String sprite) {
		return ((Sprite) get(sprite)).getY();
	}

	@Test
	public void elevatorSendsPlayerBackToStartOfFloor() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 14, 116);
		assertTrue(until("wrongHit", "true", 5000));
		assertEquals(0, x("playerSprite"));
		assertEquals(116, y("playerSprite"));
		assertTrue(until("wrongHit", "false", 2000));
	}

	@Test
	public void upAtLadderReachedByWalkingClimbsToNextFloor() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 120, 116);
		key(RIGHT);
		assertTrue(until("movingRight", "false", 1000));
		assertTrue(((Sprite) get("playerSprite")).getFrame() != 0);
		key(UP);
		assertTrue(until("currentFloor", "1", 3000));
		assertEquals(98, y("playerSprite"));
	}

	@Test
	public void keyThenExitDoorEndsLevelOne() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 95, 46);
		assertTrue(until("hasKey", "true", 1000));
		place("playerSprite", 114, 12);
		key(RIGHT);
		assertTrue(until("levelTransition", "true", 3000));
		assertEquals(3, ((Sprite) get("exitDoorSprite")).getFrame());
		assertTrue(until("level", "2", 100));
		assertTrue(until("playing", "false", 3000));
	}
}
