final class Geometry {

	/**
	 * A new point: origin moved by offset. Neither argument changes.
	 */
	static Point project(Point origin, Point offset) {
		return new Point(origin.x + offset.x, origin.y + offset.y);
	}
}
