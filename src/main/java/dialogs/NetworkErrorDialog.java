/*
 * Extends ConfirmDialog with setters for the two button labels and a switch that hides the
 * negative button. It turns ConfirmDialog's onConfirm and onCancel callbacks into onPositiveClick
 * and onNegativeClick on a ButtonListener.
 */
package dialogs;

import android.content.Context;
import android.view.View;

import app.dialog2.ConfirmDialog;

/** Tells of an error, with one or two buttons; a button closes it and tells the listener. */
public class NetworkErrorDialog extends ConfirmDialog {

    public NetworkErrorDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no room and the positive button
     * stands alone.
     */
    public void setSingleButton(boolean single) {
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener receives NetworkErrorDialog.this rather than the anonymous ConfirmListener, so
     * it can dismiss or inspect the dialog that was clicked.
     */
    public void setButtonListener(ButtonListener listener) {
        setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onPositiveClick(NetworkErrorDialog.this);
            }

            @Override
            public void onCancel() {
                listener.onNegativeClick(NetworkErrorDialog.this);
            }
        });
    }

    public interface ButtonListener {
        void onPositiveClick(NetworkErrorDialog dialog);

        void onNegativeClick(NetworkErrorDialog dialog);
    }
}
