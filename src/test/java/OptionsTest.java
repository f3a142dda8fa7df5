/*
 * Checks the sound, speed and refresh options: their defaults while the record store is empty,
 * then the values set on the options screen, applied to GameCanvas at once and read back as a
 * start reads them. NAME_ASCENDING runs the defaults test before the test that keeps values, on
 * the one shared phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Options kept in the record store. The tests share one phone, so the defaults are looked at
 * first, before anything is kept.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void defaultsApplyWhileNothingIsKept() throws Exception {
		// Settings.write has not run yet, so nothing is marked as kept.
		assertFalse(Settings.stored);
		assertTrue(Settings.instance.soundEnabled);
		// A volume of 2 is what Settings.read gives for sound on.
		assertEquals(2, GameCanvas.instance.soundVolume);
		assertEquals(80, Phone.field(GameCanvas.instance, "frameInterval"));
		assertEquals(0, Phone.field(GameCanvas.instance, "sequenceIndex"));
	}

	@Test
	public void keptValuesApplyAtOnceAndAtTheNextStart() throws Exception {
		// From the first entry, two forward steps reach the third, which opens the options screen.
		Phone.press(-4);
		Phone.press(-4);
		Phone.press(-5);
		Phone.waitFor(() -> Screen.current instanceof OptionsScreen);
		Phone.press(-4);
		// Turning sound off drops the volume to 0 and leaves no music player.
		assertEquals(0, GameCanvas.instance.soundVolume);
		assertNull(Phone.field(GameCanvas.instance, "musicPlayer"));
		Phone.press(-2);
		Phone.press(-3);
		// The next option down moves the frame interval from 80 to 90.
		assertEquals(90, Phone.field(GameCanvas.instance, "frameInterval"));
		Phone.press(-1);
		Phone.press(-1);
		Phone.press(-3);
		assertEquals(6, Phone.field(GameCanvas.instance, "sequenceIndex"));
		Phone.press(-7);
		Phone.waitFor(() -> Screen.current instanceof AboutScreen);
		// what GameCanvas reads when it starts
		Settings.instance.soundEnabled = true;
		assertTrue(Settings.read());
		assertEquals(0, GameCanvas.instance.soundVolume);
		new Preferences().load();
		// The kept interval of 90 reads back as speed level 1.
		assertEquals(1, Preferences.speedLevel());
		assertEquals(6, Preferences.current.refreshMode);
	}
}
