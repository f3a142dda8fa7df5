/**
 * Stand-in for the scene of kind 20; see Scene.
 */
final class MenuScene extends Scene {
}
