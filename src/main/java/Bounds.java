/**
 * Edges of an area; right and bottom are edges, not sizes.
 */
final class Bounds {

	int left;
	int top;
	int right;
	int bottom;
}
