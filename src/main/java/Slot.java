/**
 * Pairs an index, starting at -1, with a count, starting at 0; it has no behaviour.
 */
final class Slot {
    int index = -1;
    int count = 0;
}
