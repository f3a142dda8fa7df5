/**
 * Stand-in for the scene of kind 19; see Scene.
 */
final class TitleScene extends Scene {
}
