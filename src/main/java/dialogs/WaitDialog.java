package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import app.R;

/** A spinner with a title and a message while work goes on. */
public class WaitDialog extends Dialog {
    public WaitDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        ((TextView) findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(message);
    }
}
