package beldetia.marvin.util.text;

import java.util.Arrays;

/**
 * Names sorted case-insensitively and grouped so that no node has more than max children. A
 * node's children are String names, or StringTree groups when it holds more than max names.
 */
public class StringTree {

	private String label;
	private Object[] children;

	/**
	 * The caller's array is not changed.
	 */
	public StringTree(String[] names, int max) {
		// A null array throws NullPointerException.
		this(sortedCopy(names), 0, names.length, max);
	}

	/**
	 * Holds names[from] to names[to - 1]. The group size is the smallest power of max that
	 * leaves at most max groups; the last group holds the rest.
	 */
	private StringTree(String[] names, int from, int to, int max) {
		int count = to - from;
		if (count == 0) {
			label = "";
		} else if (count == 1) {
			label = names[from];
		} else {
			label = names[from] + " - " + names[to - 1];
		}
		// At most max names: the children are the names themselves, with no groups.
		if (count <= max) {
			children = Arrays.copyOfRange(names, from, to);
			return;
		}
		// Example: with max 3 and 10 names, size goes from 3 to 9, since 3 * 3 < 10, giving groups
		// of 9 and 1.
		int size = max;
		// Needs max of at least 2 here; with 1 or less, size never reaches count and the loop does
		// not end.
		while (size * max < count) {
			size *= max;
		}
		children = new Object[(count + size - 1) / size];
		for (int i = 0; i < children.length; ++i) {
			int start = from + i * size;
			children[i] = new StringTree(names, start, Math.min(start + size, to), max);
		}
	}

	private static String[] sortedCopy(String[] names) {
		String[] sorted = names.clone();
		Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		return sorted;
	}

	/**
	 * The first and last name, the name alone for one, and "" for none.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Child i, a StringTree or a String.
	 */
	public Object get(int i) {
		return children[i];
	}

	public int length() {
		return children.length;
	}

	/**
	 * The label, which the tree's text filter matches.
	 */
	public String toString() {
		return label;
	}

}
