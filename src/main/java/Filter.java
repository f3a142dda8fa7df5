import java.util.Vector;

abstract class Filter {

	abstract boolean matches(Object o);

	/**
	 * The first element of the list that matches, or null when none does.
	 */
	final Object first(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			if (matches(list.elementAt(i))) {
				return list.elementAt(i);
			}
		}
		return null;
	}
}
