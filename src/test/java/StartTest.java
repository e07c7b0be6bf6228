import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Phone {

	@Test
	public void logoThenSplashThenMenuWithoutContinue() throws Exception {
		// the first start in a JVM loads the sound system, slowly enough
		// to pass the logo's second before the screen is shown
		launch();
		stop();
		launch();
		assertEquals(8, i("state"));
		assertTrue(until("state", "9", 2000));
		assertTrue(until("state", "10", 3000));
		// With no save, Continue is skipped and the highlight starts at 2.
		assertEquals(2, i("menuSelection"));
		assertTrue(is("skipContinue"));
		assertEquals(0, saved());

		// a save cut short after its level is not offered as Continue
		RecordStoreManager store = new RecordStoreManager();
		store.open("GameName");
		store.addRecord("3");
		store.close();
		stop();
		launch();
		assertTrue(until("state", "10", 8000));
		assertEquals(2, i("menuSelection"));
		// A lone level record is not taken as saved data.
		assertEquals(0, saved());
	}
}
