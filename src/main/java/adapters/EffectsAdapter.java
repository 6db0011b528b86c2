package adapters;

import android.content.Context;
import android.view.View;

import imaging.FilterCatalog;

import java.util.List;

/** The editor's effects: locked ones carry a lock, the selected one is highlighted. */
public class EffectsAdapter extends ToolsAdapter {
    public int selectedIndex = -1;

    public EffectsAdapter(Context context, List<FilterCatalog.Item> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.lock.setVisibility(items.get(position).isEnabled() ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(position == selectedIndex);
    }
}
