/*
 * Checks pausing when the canvas is hidden: AppState.paused is set, the music stops, paint shows
 * text on black, and the loop stops ticking. Only select resumes the loop, and music starts again
 * in a new player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest {

	static Player music() throws Exception {
		return (Player) Phone.field(GameCanvas.instance, "musicPlayer");
	}

	@Test
	public void hiddenCanvasPausesLoopAndMusicUntilSelect() throws Exception {
		Phone.start();
		assertEquals(Player.STARTED, music().getState());
		// Kept so that, after the resume, it can be checked apart from the new player.
		Player stopped = music();
		GameCanvas.instance.hideNotify();
		assertTrue(AppState.paused);
		assertFalse(music().getState() == Player.STARTED);
		Image shown = Image.createImage(Gfx.width, Gfx.height);
		GameCanvas.instance.paint(shown.getGraphics());
		int[] row = new int[Gfx.width];
		shown.getRGB(row, 0, Gfx.width, 0, Gfx.height / 2, Gfx.width, 1);
		// The left edge of the middle row is black.
		assertEquals(0, row[0] & 0xFFFFFF);
		int lit = 0;
		for (int pixel : row) {
			lit += (pixel & 0xFFFFFF) != 0 ? 1 : 0;
		}
		// the centred text crosses the middle row
		assertTrue(lit > 0);
		int ticks = Ticker.instance.count;
		// An arrow key does not resume: after 300 ms the tick count is unchanged.
		GameCanvas.instance.keyPressed(-4);
		Thread.sleep(300);
		assertEquals(ticks, Ticker.instance.count);
		assertTrue(AppState.paused);
		// Select clears the pause at once, before the loop ticks again.
		GameCanvas.instance.keyPressed(-5);
		assertFalse(AppState.paused);
		assertEquals(Player.STARTED, music().getState());
		// the stopped player is closed, not left behind the new one
		assertEquals(Player.CLOSED, stopped.getState());
		// The loop goes on ticking after the resume.
		Phone.waitFor(() -> Ticker.instance.count > ticks);
	}
}
