package listeners;

import androidx.recyclerview.widget.RecyclerView;

/** Hears a tap on a tool or an effect, with the list it came from. */
public interface EffectListener {
    void onItemClick(RecyclerView.Adapter adapter, int position);
}
