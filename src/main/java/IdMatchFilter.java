/**
 * Accepts an object only when, cast to Identified, its id equals expectedId.
 */
public final class IdMatchFilter extends Filter
{
	int expectedId;
	
	final boolean matches(final Object o) {
		return ((Identified)o).getId() == this.expectedId;
	}
}
