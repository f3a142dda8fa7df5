/*
 * Starts the MIDlet, checks the title menu's first label is string 170, then waits until the back
 * buffer's pixel at 10, 10 shows the title picture's colour.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void midletStartsThroughTheSplashIntoTheTitleMenu() throws Exception {
		Phone.start();
		AboutScreen menu = (AboutScreen) Screen.current;
		assertEquals(GameCanvas.getString(170), ((TextLabel[]) Phone.field(menu, "labels"))[0].text);
		// the title animation's frame 6 covers the screen with its picture
		int[] pixel = new int[1];
		Phone.waitFor(() -> {
			Surface.screen.image.getRGB(pixel, 0, 1, 10, 10, 1, 1);
			return (pixel[0] & 0xFFFFFF) == 0x2A3A4A;
		});
	}
}
