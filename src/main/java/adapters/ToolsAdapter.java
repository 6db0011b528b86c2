/*
 * Binds FilterCatalog.Item entries into recycler rows of icon, name and lock image, and reports
 * each tap to an EffectListener with this adapter and the tapped position. onCreateViewHolder
 * inflates item_tool into an ItemHolder that caches the three views, and onBindViewHolder fills
 * them. The list is held by reference and is protected, so subclasses read per-item state from it
 * while binding.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.effect.collection.R;

import imaging.FilterCatalog;

import java.util.List;

import listeners.EffectListener;

/** The editor's row of tools: icon and name; a tap goes to the listener. */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ItemHolder> {
    private final Context context;
    protected final List<FilterCatalog.Item> items;
    /**
     * May stay null, in which case taps do nothing.
     */
    private EffectListener listener;

    public ToolsAdapter(Context context, List<FilterCatalog.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(EffectListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FilterCatalog.Item item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
        // Reset on every bind because holders are recycled; a subclass that shows the lock must
        // set it after calling this method.
        holder.lock.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after rows move; it can be RecyclerView.NO_POSITION (-1) if the row
                // was removed first.
                listener.onItemClick(this, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ImageView lock;
        public final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            lock = itemView.findViewById(R.id.item_lock);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
