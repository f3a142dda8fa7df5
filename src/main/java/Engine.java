/**
 * Holds the scene that the script VM's blocks pick.
 */
final class Engine {

	static final Engine scenes = new Engine();

	void setScene(Scene scene) {
		Scene.instance = scene;
	}
}
