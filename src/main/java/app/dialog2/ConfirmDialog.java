/*
 * Builds a title-less window holding an optional title, a message and two buttons. Either button
 * first dismisses the dialog, then calls onConfirm or onCancel on the ConfirmListener. The
 * constructor sets up the whole view, so a caller only sets the listener and shows the dialog. The
 * buttons are public, so their text or look can be changed before it is shown.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.R;

/**
 * Asks the user to confirm: a title (hidden when null), a message and two buttons. Either button
 * closes the dialog and tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Button positiveButton;
    public Button negativeButton;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView titleText = findViewById(R.id.txt_dialog_title);
        titleText.setText(title);
        // Hiding the view, not just clearing its text, removes the empty title row from the
        // layout.
        titleText.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the listener check, so the dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (view == positiveButton) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
