import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game, save and load. The tests share one running phone and one record store, so they run in
 * name order: the load with nothing saved comes first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest extends Scripts {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void loadWithNothingSavedSaysSoUntilAKey() throws Exception {
		Phone.press(-4);
		Phone.press(-5);
		Phone.waitFor(() -> Screen.current instanceof LoadGameScreen);
		Thread.sleep(300);
		assertTrue(Screen.current instanceof LoadGameScreen);
		Phone.press(-2);
		Phone.waitFor(() -> Screen.current instanceof AboutScreen);
	}

	@Test
	public void newGameShowsTheStartScriptsDialogsOneAfterAnother() {
		Phone.press(-5);
		Phone.waitFor(() -> Dialogs.open);
		assertEquals(GameCanvas.getString(201), Dialogs.text);
		Phone.press(-5);
		Phone.waitFor(() -> Dialogs.open);
		assertEquals(GameCanvas.getString(203), Dialogs.text);
	}

	@Test
	public void savedGameLoadsAtItsPointWithItsCallStack() throws Exception {
		// R = f(7, 3); f: { local0 = g(local1); return local0 * local1; }; g: { wait; return local0 + 1; }
		write(2, code(4, 93, sh(2), 1, 0, 2, sh(SEVEN), sh(THREE), 82, sh(R), 5),
				code(4, 93, sh(2), 2, 0, 1, sh(-2), 82, sh(-1), 3, expr(-1, -2, MUL), 5),
				code(4, 80, 4, 122, 0, 0, 5, 3, expr(-1, ONE, ADD), 5));
		ScriptVm vm = newVm();
		vm.callScript(2, 0);
		vm.step();
		assertTrue(vm.waiting);
		new StartGameScreen(1).handleKey(-6);
		new LoadGameScreen().enter();
		ScriptVm restored = ScriptVm.instance;
		assertNotSame(vm, restored);
		ResourceWriter again = new ResourceWriter();
		restored.save(again);
		assertArrayEquals(Resources.loadRecord("save"), again.toByteArray());
		while (restored.paused) {
			restored.step();
		}
		assertEquals(12, restored.readValue(R));
	}
}
