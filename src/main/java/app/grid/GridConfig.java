package app.grid;

import android.content.Context;
import android.content.res.Configuration;

/** How many columns the gallery has: 3 in portrait, 5 in landscape. */
public class GridConfig {
    private final Context context;

    public GridConfig(Context context) {
        this.context = context;
    }

    public int getColumnCount() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
    }
}
