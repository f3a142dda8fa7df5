/**
 * Accepts an object exactly when, cast to ReadyItem, it reports itself ready.
 */
public final class ReadyStateFilter extends Filter
{

	public ReadyStateFilter() {
	}

	final boolean matches(final Object o) {
		return ((ReadyItem)o).isReady();
	}
}
