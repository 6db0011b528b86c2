/*
 * Feeds a list of Photo uris to an AdapterView as square image cells whose side is the given
 * column width, each loaded through Glide and center-cropped. getView reuses a recycled ImageView
 * when it gets one and sets its size and scale type again on every call.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.model.Photo;

import java.util.List;

/** The gallery's square thumbnails, one column wide each. */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Photo> photos;
    private final int columnWidth;

    public GalleryAdapter(Context context, List<Photo> photos, int columnWidth) {
        this.context = context;
        this.photos = photos;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a photo when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced with a
        // new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Width and height are both columnWidth, so every cell is square, for example 240 by 240.
        view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(photos.get(position).uri).into(view);
        return view;
    }
}
