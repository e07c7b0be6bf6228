/*
 * Each test resumes a saved game at a chosen level with three lives, moves a sprite onto a hazard
 * or a ladder through place, then polls GameScreen's fields with until, whose false result after
 * its time limit fails the assertion.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

// Walking, climbing and the hazards, through contacts at pixel level.
public class ContactTest extends Phone {

	@Test
	public void elevatorSendsPlayerBackToStartOfFloor() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 14, 116);
		assertTrue(until("wrongHit", "true", 5000));
		// The hit puts the player back at x 0 on the same floor row, y 116.
		assertEquals(0, sprite("playerSprite").getX());
		assertEquals(116, sprite("playerSprite").getY());
		assertTrue(until("wrongHit", "false", 2000));
	}

	@Test
	public void fireSendsPlayerBack() throws Exception {
		continueGame(3, 3);
		// The active fire can change between reading it and placing the player, so this makes up
		// to ten tries of 300 ms each.
		for (int n = 0; n < 10 && !is("wrongHit"); n++) {
			Sprite fire = (Sprite) ((Vector) get("fireSprites"))
					.elementAt(i("activeFireIndex"));
			place("playerSprite", fire.getX(), fire.getY());
			until("wrongHit", "true", 300);
		}
		assertTrue(is("wrongHit"));
	}

	@Test
	public void fallingWireSendsPlayerBack() throws Exception {
		continueGame(2, 3);
		place("wireSprite", 122, 90);
		assertTrue(until("wrongHit", "true", 1000));
	}

	@Test
	public void walkClimbUpFromWalkingFrameAndDown() throws Exception {
		continueGame(1, 3);
		place("playerSprite", 120, 116);
		key(RIGHT);
		assertTrue(until("movingRight", "false", 1000));
		assertTrue(sprite("playerSprite").getFrame() != 0);
		key(UP);
		// One floor up is 18 pixels higher, so the player ends at 116 - 18 = 98.
		assertTrue(until("currentFloor", "1", 3000));
		assertEquals(98, sprite("playerSprite").getY());
		key(DOWN);
		assertTrue(until("currentFloor", "0", 3000));
		assertEquals(116, sprite("playerSprite").getY());
		key(LEFT);
		Thread.sleep(250);
		assertTrue(sprite("playerSprite").getX() < 120);
	}
}
