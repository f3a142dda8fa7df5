import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EpilogueTest {

	@Test
	public void epilogueEndsOnAKeyAndANewGameStartsAfresh() throws Exception {
		Phone.start();
		Phone.press(-5);
		Phone.playToEnd();
		assertEquals(1, GameFlow.phase);
		// before the text has moved 20 px no key ends it
		GameCanvas.instance.keyPressed(-5);
		assertEquals(1, GameCanvas.state);
		Phone.waitFor(() -> GameCanvas.scrollY <= -20);
		GameCanvas.instance.keyPressed(53);
		Phone.waitFor(() -> Screen.current instanceof AboutScreen && GameCanvas.state == 0);
		// the early key is not handed on to the title menu either
		Thread.sleep(300);
		assertTrue(Screen.current instanceof AboutScreen);
		assertEquals(0, GameFlow.phase);
		assertNull(ScriptVm.instance);
		Phone.press(-5);
		Phone.waitFor(() -> Dialogs.open);
		assertEquals(GameCanvas.getString(201), Dialogs.text);
		Phone.playToEnd();
	}
}
