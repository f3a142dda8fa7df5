/**
 * Stand-in for the scene of kind 21; see Scene.
 */
final class MapScene extends Scene {
}
