package beldetia.marvin.sketch.swing;

/**
 * The dialog that DialogFactory.createDialog() returns for the abbreviated groups. The editor
 * hands it the names of the groups through this interface.
 */
public interface AbbrevGroupsDialog {

	/**
	 * Names may come in any order; the tests expect them shown sorted, ignoring case.
	 */
	void setNames(String[] names);

}
