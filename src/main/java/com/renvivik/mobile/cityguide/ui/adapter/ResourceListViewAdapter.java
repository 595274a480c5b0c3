/*
 * Builds list rows from a list of SourceIndex values, with the row count set by the caller rather
 * than by the list. Positions past the end of the list get a tail row. Entries whose table name
 * matches the line entity get a route row filled with a cached photo, name, duration, saved mark,
 * order label and the city's route total, and every other entry gets a plain result row. Photos
 * are read from app storage by loadBitMap and cropped before display.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.List;

public class ResourceListViewAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private List<SourceIndex> indexs;
	/**
	 * Returned by getCount, so it may exceed indexs.size(); the surplus positions render as the
	 * tail row.
	 */
	private int length = 0;

	public ResourceListViewAdapter(Context context, List<SourceIndex> indexs,
			int length) {
		inflater = LayoutInflater.from(context);
		this.indexs = indexs;
		this.length = length;
	}

	@Override
	public int getCount() {
		return length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cv = null;
		// With length 11 and 10 entries, position 10 falls here and gets the tail layout.
		if (position >= indexs.size()) {
			cv = inflater.inflate(R.layout.list_tail, null);
		} else {
			final SourceIndex vo = indexs.get(position);
			if(vo.getTableName().equals(EntityType.LINE.getTableName())){
				cv = inflater.inflate(R.layout.line_list_item, null);
				String photoPath = TempContent.APP_FILE;
				String id = vo.getId().toString();
				String detailPath = "";
				try {
					// Keeps the last eight decimal digits of the id, e.g. 1200000005 gives 5; a
					// non-numeric id throws and leaves the name empty, giving a path ending in
					// "/lines/.jpg".
					detailPath = Long.toString(Long.valueOf(id).longValue() % 100000000L);
				} catch (Exception e) {
					// a non-numeric id leaves the photo name empty
				}
				photoPath = photoPath + TempContent.getCity().getId().toString()
						+ "/lines/" + detailPath + ".jpg";
				Bitmap bitMap = loadBitMap(photoPath);
				// When no file is found, the layout's default image stays in place.
				if (bitMap != null) {
					((ImageView) cv.findViewById(R.id.imageType)).setImageBitmap(bitMap);
				}
				TextView tvTitle = (TextView) cv.findViewById(R.id.hotelName);
				TextView tvTime = (TextView) cv.findViewById(R.id.tvTime);
				tvTitle.setSingleLine(true);
				tvTitle.setText(vo.getName());
				tvTime.setText(vo.getDuration());
				ImageView iv = (ImageView) cv.findViewById(R.id.imageFav);
				// Only saved entries change the icon; the others keep the layout's default.
				if (vo.isSaved()) {
					iv.setImageResource(R.drawable.fav);
				}
				TextView tvRank = (TextView) cv.findViewById(R.id.rank);
				tvRank.setText("路线" + vo.getOrder());

				TextView tvTotal = (TextView) cv.findViewById(R.id.total);
				tvTotal.setText("共"
						+ TempContent.getCity().getLineCount().toString()
						+ "条自助游玩路线");
			}else{
				cv = inflater.inflate(R.layout.result_content, null);
				final View view = cv;
				new ItemHolder() {
					@Override
					public View getView() {
						return view;
					}

					@Override
					public SourceIndex getSourceIndex() {
						return vo;
					}
				};
			}
		}

		return cv;

	}

	/**
	 * Decodes the file at path and returns its top-left 147 by 147 pixel region, or null when
	 * decoding yields nothing.
	 */
	public Bitmap loadBitMap(String path) {

		Bitmap bm = BitmapFactory.decodeFile(path, null);
		if (bm != null) {
			return Bitmap.createBitmap(bm, 0, 0, 147, 147);
		}
		return null;
	}
}
