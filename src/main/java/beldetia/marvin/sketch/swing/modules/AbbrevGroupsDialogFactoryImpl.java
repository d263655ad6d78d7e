/*
 * Builds the abbreviated-groups dialog for a sketch panel and opens it. The dialog is owned by the
 * window that encloses the panel, so setSketchPanel must be called before showDialog or the
 * no-argument createDialog.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.sketch.swing.DialogFactory;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.uif.util.swing.AbstractDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * 
 * This class implements the DialogFactory interface to build the abbreviated groups dialog.
 *  
 * 
 */
public class AbbrevGroupsDialogFactoryImpl implements DialogFactory {
	
	SketchPanel sketchPanel;

	public void setSketchPanel(SketchPanel sketchPanel) {
		this.sketchPanel = sketchPanel;
	}

	public void showDialog() {
        ((AbstractDialog) createDialog()).open();
	}

	public Object createDialog() {
        // getWindowAncestor returns null when the panel sits in no window, and the static overload
        // below accepts that.
        return createDialog(SwingUtilities.getWindowAncestor(sketchPanel), sketchPanel);
    }

	/**
	 * Picks the constructor that matches the owner's AWT type. An owner that is neither a Frame
	 * nor a Dialog, null included, gives a dialog with a null Dialog owner.
	 */
	public static AbstractDialog createDialog(Window owner, SketchPanel sketchPanel) {
		final AbbrevGroupsDialogImpl dlg;
		if (owner instanceof Frame) {
			dlg = new AbbrevGroupsDialogImpl((Frame) owner, sketchPanel);
		} else if (owner instanceof Dialog) {
			dlg = new AbbrevGroupsDialogImpl((Dialog) owner, sketchPanel);
		} else {
			dlg = new AbbrevGroupsDialogImpl((Dialog) null, sketchPanel);
		}
		return dlg;
	}
	
}
