/*
 * Shows a list of advertised apps loaded from the locally stored ad response. `onCreate` must call
 * `initViews` before `loadApps`, because `loadApps` uses the list view and adapter that
 * `initViews` creates. `loadApps` filters the stored response into the shared `apps` vector and
 * orders it. The inner adapter then renders each entry with its icon and title, and a tap opens
 * that app's store listing.
 */
package com.bramerel.effect.collection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.ads.AdsUtils;
import app.ads.Logger;
import app.transition.TransitionActivity;

import model.AdData;

import res.Ids;
import res.Layouts;
import res.Strings;

import java.util.Collections;
import java.util.Vector;

public class JalvoVoListAdsActivity extends TransitionActivity {

	/**
	 * Shared with the inner adapter, which reads its size and items directly, so it is filled once
	 * in `loadApps` and not replaced.
	 */
	private Vector<AdData> apps = new Vector<>();

	private void loadApps() {
		AdsUtils.filterAds(this, AdsUtils.loadOfflineResponse(this), this.apps);
		Logger.error( getClass(), "Size of list apps = " + this.apps.size());
		// With no entries the list never gets an adapter and stays empty.
		if (this.apps.size() > 0) {
			// `Collections.sort` is stable, so shuffling first leaves entries that compare equal
			// in random order while the overall sort order still holds.
			Collections.shuffle(apps);
			Collections.sort(this.apps);
			this.listView.setAdapter(this.adapter);
		}
	}
	private ListView listView;
	private AppListAdapter adapter;

	private void initViews(){
		this.listView = findViewById(Ids.appsList);
		this.adapter = new AppListAdapter();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activityListAds);
		initViews();
		loadApps();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private class AppListAdapter extends BaseAdapter {
		
		/**
		 * Casts the list's context to `Activity`, so the list must be hosted directly by an
		 * activity or the cast throws.
		 */
		private static void openApp(ViewGroup viewGroup, AdData app, View view) {
			AdsUtils.openStoreListing((Activity) viewGroup.getContext(), app.getPackageName());
		}
		
		@Override
		public int getCount() {
			return apps.size();
		}
		
		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0L;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Reuses a recycled row when given one, so every field below must be rebound on each
			// call.
			if (view == null) {
				view = inflater.inflate(Layouts.itemApp, null);
			}
			ImageView logoImage = view.findViewById(Ids.appIcon);
			logoImage.setTag(Strings.zoomTag, "ZOOM");
			TextView appName = view.findViewById(Ids.appName);
			AdData ad = apps.get(position);
			Glide.with( JalvoVoListAdsActivity.this).load(ad.getIconUrl()).into(logoImage);
			appName.setText(ad.getTitle());
			// The listener is reset on every bind so a recycled row opens the package of the ad
			// now shown, not the one it showed before.
			view.setOnClickListener(v -> {
				AppListAdapter.openApp(viewGroup, ad, v);
			});
			return view;
		}
	}

	
}
