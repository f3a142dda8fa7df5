import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

	@Test
	public void fifthEntryEndsTheMidletThroughTheLoop() {
		Phone.start();
		Phone.press(-3);
		Phone.press(-5);
		// destroyApp and notifyDestroyed hand the phone back to its launcher
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertTrue(GameCanvas.instance.finished);
	}
}
