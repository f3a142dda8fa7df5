/**
 * A stack of objects; get(0) is the bottom.
 */
final class ScriptStack {

	private Object[] items = new Object[8];
	private int count;

	void push(Object item) {
		if (count == items.length) {
			Object[] larger = new Object[count * 2];
			System.arraycopy(items, 0, larger, 0, count);
			items = larger;
		}
		items[count++] = item;
	}

	Object pop() {
		Object item = items[--count];
		items[count] = null;
		return item;
	}

	Object get(int i) {
		return items[i];
	}

	int size() {
		return count;
	}

	boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Forgets the items; pop has already dropped the references of those it returned.
	 */
	void clear() {
		count = 0;
	}

	/**
	 * Forgets the items and drops every reference, for a stack whose items were not popped.
	 */
	void clearAll() {
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
		count = 0;
	}
}
