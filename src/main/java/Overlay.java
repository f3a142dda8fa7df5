/**
 * Something drawn over the game, such as LoadingScreen. A blocking one stops the script VM.
 */
abstract class Overlay extends ReadyItem {

	boolean blocking;

	abstract void release();

	abstract boolean isDone();

	abstract void draw();
}
