/**
 * What ReadyStateFilter passes. An abstract class rather than an interface, because LoadingScreen
 * implements isReady without public access.
 */
abstract class ReadyItem {

	abstract boolean isReady();
}
