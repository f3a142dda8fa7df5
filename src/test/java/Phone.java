import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet headless, as a player starts it, and works its keys.
 */
final class Phone {

	/**
	 * Returns once the title menu is current and the loop has finished the tick that entered it.
	 */
	static void start() {
		Headless.main(new String[] {"--appclassloader", "system", "App_Start"});
		waitFor(() -> Screen.current instanceof AboutScreen && Screen.released == null);
	}

	/**
	 * Presses and releases a key, and waits until the loop has taken both.
	 */
	static void press(int key) {
		GameCanvas.instance.keyPressed(key);
		waitFor(() -> !Gfx.keyDown);
		GameCanvas.instance.keyReleased(key);
		waitFor(() -> !Gfx.keyUp);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Closes each dialog of the running game until its epilogue starts.
	 */
	static void playToEnd() {
		while (GameCanvas.state != 1) {
			waitFor(() -> Dialogs.open || GameCanvas.state == 1);
			if (Dialogs.open) {
				press(-5);
			}
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Writes res/<id> among the test classes, where ResourceReader.open finds it.
	 */
	static void resource(int id, byte[] data) throws Exception {
		File dir = new File(new File(Phone.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "res");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(id)));
		out.write(data);
		out.close();
	}
}
