/*
 * Drives the title menu of a started phone by keys and reads AboutScreen's private fields by
 * reflection. Both tests share the one phone, so each first steps the menu to a known entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The title menu (AboutScreen) and its about panel, worked by keys.
 */
public class MenuTest {

	static AboutScreen menu;

	@BeforeClass
	public static void start() {
		Phone.start();
		menu = (AboutScreen) Screen.current;
	}

	/**
	 * Wraps reflection failures in AssertionError so that waitFor lambdas can call it without
	 * checked exceptions.
	 */
	static int get(String field) {
		try {
			return (Integer) Phone.field(menu, field);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void arrowsStepThroughTheFiveEntriesBothWaysAndWrap() {
		while (get("menuIndex") != 0) {
			Phone.press(-4);
		}
		// Traced from entry 0: -3 wraps back to 4, -1 steps to 3, -4 to 4, -2 wraps forward to 0,
		// and -4 to 1.
		int[] keys = {-3, -1, -4, -2, -4};
		int[] entries = {4, 3, 4, 0, 1};
		for (int i = 0; i < keys.length; i++) {
			// Pressed without Phone.press so the key is still held while the phases are watched.
			GameCanvas.instance.keyPressed(keys[i]);
			// each change goes through the three-tick transition
			Phone.waitFor(() -> get("phase") == 1);
			Phone.waitFor(() -> get("phase") == 2);
			GameCanvas.instance.keyReleased(keys[i]);
			assertEquals(entries[i], get("menuIndex"));
		}
	}

	@Test
	public void fourthEntryOpensTheAboutPanelUntilF2() {
		while (get("menuIndex") != 3) {
			Phone.press(-4);
		}
		Phone.press(-5);
		assertEquals(1, get("state"));
		Phone.waitFor(() -> GameCanvas.getString(3412).equals(Gfx.softkeyTexts[0]));
		// Arrows stop at 0 and 1, and select flips the cursor between them.
		int[] keys = {-2, -2, -5, -1, -1, -5};
		int[] cursor = {1, 1, 0, 0, 0, 1};
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
			assertEquals(cursor[i], get("cursor"));
		}
		Phone.press(-7);
		assertEquals(0, get("state"));
		Phone.waitFor(() -> Gfx.softkeyTexts[0].equals(""));
	}
}
