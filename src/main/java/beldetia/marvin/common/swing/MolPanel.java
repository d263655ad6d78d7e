package beldetia.marvin.common.swing;

import java.util.ResourceBundle;

public class MolPanel {

	/**
	 * The bundle of the given base name, for the default locale.
	 */
	public static ResourceBundle getResourceBundle(String name) {
		// Throws MissingResourceException when no bundle of that name is found.
		return ResourceBundle.getBundle(name);
	}

}
