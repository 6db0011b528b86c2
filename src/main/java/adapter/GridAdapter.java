/*
 * Shows a list of AdData records as recycler rows, each with an icon and a title, and sends a tap
 * on a row to AdsUtils.openStoreListing with that record's action URL. RecyclerView calls
 * onCreateViewHolder to inflate Layouts.itemApp into an AppHolder, which looks up the two views
 * once. It then calls onBindViewHolder to fill a holder for each position, and getItemCount bounds
 * those positions by the Vector's size.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.AdsUtils;
import app.image.GlideImageTarget;

import java.util.Vector;

import model.AdData;

import res.Ids;
import res.Layouts;

/** The row of recommended apps: icon and name; a tap opens the app's store listing. */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.AppHolder> {
    /**
     * The click handler casts this to Activity, so any other kind of Context throws
     * ClassCastException when a row is tapped.
     */
    private final Context context;
    private final Vector<AdData> apps;

    public GridAdapter(Context context, Vector<AdData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve against it.
        return new AppHolder(LayoutInflater.from(context).inflate(Layouts.itemApp, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AdData app = apps.get(position);
        holder.name.setText(app.getTitle());
        // GlideImageTarget puts a placeholder in the view if the icon fails to load.
        Glide.with(context).load(app.getIconUrl()).listener(new GlideImageTarget(holder.icon)).into(holder.icon);
        holder.itemView.setOnClickListener(v -> AdsUtils.openStoreListing((Activity) context, app.getActionUrl()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(Ids.appIcon);
            name = itemView.findViewById(Ids.appName);
        }
    }
}
