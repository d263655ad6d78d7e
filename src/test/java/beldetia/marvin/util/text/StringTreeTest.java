/*
 * Checks how StringTree groups names, with max 3, by dumping each tree into one string.
 */
package beldetia.marvin.util.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringTreeTest {

	/**
	 * A node as label(children), leaves as their names.
	 */
	private static String dump(Object node) {
		// Leaves are the String names themselves.
		if (!(node instanceof StringTree)) return (String) node;
		StringTree tree = (StringTree) node;
		StringBuilder dump = new StringBuilder(tree.getLabel()).append('(');
		for (int i = 0; i < tree.length(); ++i) {
			dump.append(i > 0 ? " " : "").append(dump(tree.get(i)));
		}
		return dump.append(')').toString();
	}

	@Test
	public void upToMaxNamesAreSortedLeaves() {
		String[] names = { "b", "C", "a" };
		// Three names fit under max 3, so they stay sorted leaves, and the caller's array keeps
		// its order.
		assertEquals("a - C(a b C)", dump(new StringTree(names, 3)));
		assertArrayEquals(new String[] { "b", "C", "a" }, names);
		assertEquals("()", dump(new StringTree(new String[0], 3)));
	}

	@Test
	public void moreThanMaxNamesAreGrouped() {
		// Four names: size 3, so ceil(4 / 3) = 2 groups, a - c and d.
		assertEquals("a - d(a - c(a b c) d(d))", dump(new StringTree("d c b a".split(" "), 3)));
	}

	@Test
	public void moreThanMaxSquaredNamesAreGroupsOfGroups() {
		// Ten names: 3 * 3 < 10 makes the size 9, so two groups, and the first group of nine
		// splits again into threes.
		assertEquals("a - j(a - i(a - c(a b c) d - f(d e f) g - i(g h i)) j(j))",
				dump(new StringTree("j i h g f e d c b a".split(" "), 3)));
	}

}
