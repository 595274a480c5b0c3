/*
 * Builds every page of a route gallery once, up front: a start page, one page per Spot in list
 * order, and an end page, so the adapter holds spots.size()+2 views. getView returns these
 * prebuilt views and ignores the recycled view it is given. The start and end pages share one
 * click listener. It toggles the saved flag on TempContent.sourceIndex, updates the favorite icon
 * on both pages, and persists the change through the offline DAO. Subclasses decide what finishing
 * the route does by implementing endTheLine.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.MyGallery;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.renvivik.mobile.cityguide.vo.Spot;
import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.MyGeoPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class LineGalleryAdapter extends BaseAdapter {
	private MyGallery myGallery;
	/**
	 * Running number shown on spot pages. It advances only for spots whose status is 0, so other
	 * spots get no number and do not use one up. It starts at 1 and is not reset between
	 * convertView calls.
	 */
	private int truePosition = 1;// 实际顺序
	final IOfflineDaoHolder daoHolder = Plugin.getInstance();
	/**
	 * Index 0 is the start page and index spots.size()+1 is the end page. Both must already be in
	 * convertViews, which is true once the constructor has finished.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (!TempContent.sourceIndex.isSaved()) {
				TempContent.sourceIndex.setSaved(true);
				((ImageView) convertViews.get(0).findViewById(R.id.ivFav))
						.setImageResource(R.drawable.diy_faved);
				((ImageView) convertViews.get(spots.size() + 1).findViewById(
						R.id.ivFavEnd)).setImageResource(R.drawable.diy_faved);
			} else {
				((ImageView) convertViews.get(0).findViewById(R.id.ivFav))
						.setImageResource(R.drawable.diy_favadd);
				((ImageView) convertViews.get(spots.size() + 1).findViewById(
						R.id.ivFavEnd))
						.setImageResource(R.drawable.diy_favadd);
				TempContent.sourceIndex.setSaved(false);
			}
			// Persists the new flag after both icons have changed.
			updateSource();
		}
	};
	List<View> convertViews = new ArrayList<View>();

	public abstract void endTheLine();

	/**
	 * mContext and spots are assigned before the loop because getCount and convertView read them.
	 * Views are built in position order, which keeps the spot numbering sequential.
	 */
	public LineGalleryAdapter(Context context, List<Spot> spots,
			MyGallery myGallery) {
		this.mContext = context;
		this.spots = spots;
		this.myGallery = myGallery;
		for (int i = 0; i < getCount(); i++) {
			convertViews.add(convertView(i));
		}
	}

	/**
	 * Positions map as follows: 0 is the start page, 1 to spots.size() is the spot at position-1,
	 * and spots.size()+1 is the end page. Any higher position returns null.
	 */
	public View convertView(int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = null;
		if (position == 0) {
			convertView = inflater.inflate(R.layout.line_start, null);

			final ImageView ivStart = (ImageView) convertView
					.findViewById(R.id.ivStart);
			ImageView ivFav = (ImageView) convertView
					.findViewById(R.id.ivFav);
			ImageView ivDir= (ImageView) convertView
					.findViewById(R.id.ivDir);
			if(TempContent.sourceIndex.isSaved())
				ivFav.setImageResource(R.drawable.diy_faved);
			else
				ivFav.setImageResource(R.drawable.diy_favadd);
			ivStart.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ivStart.setImageResource(R.drawable.diy_start_p);
					// Moves the gallery to the first spot page.
					myGallery.setSelection(1);
				}

			});
			ivFav.setOnClickListener(onClickListener);
			
			// The location is read once, when the start page is built, so a later fix does not
			// change which listener is attached.
			MyGeoPoint geo=MyLocationListener.getCurrent();
			if(geo==null)
			{
				ivDir.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Toast.makeText(mContext, R.string.nolocation, Toast.LENGTH_SHORT).show();
					}
				});
			}
			else
			{
				MapLineListener mapLineListener=new MapLineListener(geo){
	
					public Context getContext() {
						return mContext;
					}
					
				};
				ivDir.setOnClickListener(mapLineListener);
			}
		} else if (position < spots.size() + 1) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			// Position 1 replaces gallery_item with line_first_spot, and the id lookups below then
			// run on that layout.
			if (position == 1)
				convertView = inflater.inflate(R.layout.line_first_spot, null);
			// The photo path is the app folder, then the city id, then "/spots/", then the spot id
			// modulo 100000000. For example, id 1234567890123 becomes 67890123.jpg.
			String photoPath = TempContent.APP_FILE;
			String detailPath = Long.toString(spots.get(position - 1).getId()
					% 100000000);
			photoPath += TempContent.getCity().getId().toString()
					+ "/spots/";
			photoPath += detailPath + ".jpg";
			TextView tvOrder = (TextView) convertView
					.findViewById(R.id.tvOrderBottom);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitleBottom);
			ImageView iView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			ImageView ivInfo = (ImageView) convertView
					.findViewById(R.id.ivInfo);

			tvOrder.setBackgroundResource(R.drawable.diy_dot_togo);

			if (spots.get(position - 1).getStatus() == 0) {
				spots.get(position - 1).setTruePosition(truePosition);
				tvOrder.setText(Integer.toString(truePosition));
				truePosition++;
			}
			tvTitle.setSingleLine(true);
			tvTitle.setText(spots.get(position - 1).getName().trim());
			Bitmap bitMap = loadBitMap(photoPath);
			// A missing or undecodable file yields null and leaves the layout's image in place.
			if (bitMap != null) {
				iView.setImageBitmap(bitMap);
			}
			ivInfo.setImageResource(R.drawable.diy_info);
		} else if (position == spots.size() + 1) {
			convertView = inflater.inflate(R.layout.line_end, null);
			ImageView ivEnd = (ImageView) convertView.findViewById(R.id.ivEnd);
			ImageView ivFavEnd = (ImageView) convertView
					.findViewById(R.id.ivFavEnd);
			ivFavEnd.setImageResource(R.drawable.diy_favadd);
			if (TempContent.sourceIndex.isSaved())
				ivFavEnd.setImageResource(R.drawable.diy_faved);
			ivEnd.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					endTheLine();
				}

			});

			ivFavEnd.setOnClickListener(onClickListener);
		}
		return convertView;

	}

	private Context mContext;

	private List<Spot> spots;

	public int getCount() {
		// Two extra pages beyond the spots: the start page and the end page.
		return spots.size() + 2;

	}

	public Object getItem(int position) {
		// The item is just its position, boxed as an Integer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public List<View> getConvertViews() {
		return this.convertViews;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Returns the prebuilt view; convertView is ignored because each position keeps its own
		// view and listeners.
		return convertViews.get(position);

	}

	/**
	 * Decodes the file and crops its top-left corner to at most 240 wide and 158 high. A 320x200
	 * image yields 240x158, and a 200x100 image is copied whole.
	 */
	public Bitmap loadBitMap(String path) {
		Bitmap bm = null;
		bm = BitmapFactory.decodeFile(path, null);
		if (bm != null) {
			int h = bm.getHeight();
			int w = bm.getWidth();
			if (h < 158 && w < 240) {
				return Bitmap.createBitmap(bm, 0, 0, w, h);
			} else if (h < 158 && w >= 240) {
				return Bitmap.createBitmap(bm, 0, 0, 240, h);
			} else if (h >= 158 && w < 240) {
				return Bitmap.createBitmap(bm, 0, 0, w, 158);
			} else
				return Bitmap.createBitmap(bm, 0, 0, 240, 158);
		}
		return null;
	}

	/**
	 * Passes the current entry to the DAO twice. First addItem gets an IData keyed by the entry
	 * id, typed by TempContent.currentType, with an empty string body. Then updateObject gets the
	 * SourceIndex itself. Both callbacks only log the result.
	 */
	public void updateSource() {
		daoHolder
				.addItem(
						new IOfflineDaoHolder.IDataEvent<Boolean>() {

							@Override
							public void onDataGetSucc(Boolean obj) {
								Log.i("result", obj.toString());
							}

						},
						new IData() {

							@Override
							public String getType() {
								return TempContent.currentType.toString();
							}

							@Override
							public String getString() {
								return "";
							}

							@Override
							public String getKey() {
								return TempContent.sourceIndex.getId()
										.toString();
							}
						});
		daoHolder.updateObject(new IOfflineDaoHolder.IDataEvent<Integer>() {

			@Override
			public void onDataGetSucc(Integer obj) {
				Log.i("result", obj.toString());
			}

		}, TempContent.sourceIndex, SourceIndex.class);
	}

}
