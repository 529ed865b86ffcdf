package libs.mjn.prettydialog;

/**
 * Part of the PrettyDialog replacement: called when its button is clicked.
 */
public interface PrettyDialogCallback {
    void onClick();
}
