/**
 * A record of two short coordinates, an int value and short flags, with no behaviour.
 */
final class Cell {
    short cellX;
    short cellY;
    int cellValue;
    short cellFlags;
}
