package util;

import android.app.AlertDialog;
import android.content.Context;

/** Shows a debugging text in a small dialog, only while the switch is on (it is off, like Logger). */
public class DebugDialog {
    private static boolean enabled = false;
    private final Context context;
    private final String text;

    public DebugDialog(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        if (enabled) {
            new AlertDialog.Builder(context).setMessage(text).show();
        }
    }
}
