/**
 * Bounds held by each CellFlags; reset leaves them as they are.
 */
final class Bounds {
}
