package beldetia.marvin.sketch.swing;

/**
 * Builds a dialog of the sketch editor for the given sketch panel.
 */
public interface DialogFactory {

	void setSketchPanel(SketchPanel sketchPanel);

	/**
	 * Creates the dialog and opens it.
	 */
	void showDialog();

	/**
	 * Returns Object, so callers cast it to the dialog type they expect.
	 */
	Object createDialog();

}
