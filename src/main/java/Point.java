/**
 * A mutable x, y pair for scene points and offsets.
 */
final class Point {

	int x;
	int y;

	Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
