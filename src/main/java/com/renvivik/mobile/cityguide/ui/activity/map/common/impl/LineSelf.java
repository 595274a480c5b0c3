/*
 * Drives a route panel built from a gallery of stops. Building it marks TempContent.sourceIndex as
 * viewed, saves that, and loads its Line through the offline DAO. The callback then fills the
 * gallery, whose position 0 and spots.size()+1 are the line's start and end cells, with spot n at
 * position n+1. Selecting a cell updates the text panel; 600 ms later, selecting a spot recolours
 * the neighbouring dots and line segments and calls drowMapItem. Subclasses supply the root view,
 * the context, map drawing and the back action.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.common.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.MyGallery;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ILineSelf;
import com.renvivik.mobile.cityguide.ui.adapter.LineGalleryAdapter;
import com.renvivik.mobile.cityguide.vo.Line;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.renvivik.mobile.cityguide.vo.Spot;

import java.util.Date;
import java.util.List;

public abstract  class LineSelf implements ILineSelf{

	/**
	 * Null until the DAO callback runs; the selection listener dereferences it.
	 */
	private Line line;
	private LineGalleryAdapter mImageAdapter;
	/**
	 * Tracks whether the content panel is shown, and is used together with chosenPosition to
	 * toggle it.
	 */
	private boolean contenVisible = true;
	private int chosenPosition = 0;
	/**
	 * Taken from the loaded line; the listeners index it with the gallery position minus one.
	 */
	private List<Spot> spots;
	final IOfflineDaoHolder daoHolder=Plugin.getInstance();
	/**
	 * Captured from TempContent when the object is built, before the constructor body runs.
	 */
	final SourceIndex sourceIndex=TempContent.sourceIndex;

	private final Handler spotHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;
			// Spot index n sits at gallery position n+1, after the line's start cell.
			findMyGallery().setSelection(index + 1);
		}
	};

	/**
	 * init runs inside this constructor, before any subclass field initializers, so getRootView,
	 * getContext and the find methods cannot rely on subclass fields.
	 */
	public LineSelf() {
		init();
	}

	public Handler spotHandler() {
		return spotHandler;
	}

	
	public void init(){
		// Content is requested before the listeners are attached.
		InitContent();
		InitLayout();
	}
	private void InitLayout(){
		

		findMyGallery().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
	 				 int position, long id) {
				try{
		// Tapping the shown cell again hides the panel.
		if (contenVisible && chosenPosition == position) {
			findContentLayout().setVisibility(View.GONE);
			contenVisible = false;
		} else {
			chosenPosition = position;
			// the start and end cells show the line itself, which their selection has put in the panel
			if (position == 0 || position == spots.size() + 1) {
				findContentLayout().setVisibility(View.VISIBLE);
				contenVisible = true;
				return;
			}
			// A gallery position maps to a spot one lower; for example, position 3 shows
			// spots.get(2).
			findTVContent().setText(
					spots.get(position - 1).getIntro());
			findContentLayout().setVisibility(View.VISIBLE);
			findTVLineOrder().setVisibility(View.VISIBLE);
			contenVisible = true;
			findTVLineOrder().setText("");
			// A true position of 0 leaves the order text empty.
			if (spots.get(chosenPosition - 1)
					.getTruePosition() != 0)
				findTVLineOrder().setText(
						Integer.toString(spots
								.get(chosenPosition - 1)
								.getTruePosition()));
			findTVTitle().setText(
					spots.get(position - 1).getName().trim());
			view.findViewById(R.id.tvOrderBottom).setBackgroundResource(R.drawable.diy_dot_current);

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		});

		
		 // msg.what is a gallery position from 1 to spots.size(), and the views at position-1,
		 // position and position+1 must exist. For example, with 3 spots and position 3, cell 3
		 // gets the current dot and cell 4, the end cell, gets the togo2 line image.
		 final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int position = msg.what;
					if (contenVisible) {
						findTVLineOrder().setVisibility(View.VISIBLE);
						findTVContent().setText(spots.get(position-1).getIntro());
						findTVTitle().setText(spots.get(position - 1).getName().trim());
						findTVLineOrder().setText("");
						if (spots.get(position-1).getTruePosition() != 0)
							findTVLineOrder().setText(
									Integer.toString(spots.get(position-1).getTruePosition()));
					}
					findTVTitle().setPadding(50, 0, 0, 0);
					
							// The map is drawn with the spot index, which is the gallery position
							// minus one.
							drowMapItem(line,position-1);

					View selectedView=mImageAdapter.getConvertViews().get(position);
					selectedView.findViewById(
							R.id.tvOrderBottom).setBackgroundResource(
							R.drawable.diy_dot_current);
					if (position < spots.size()){
						((TextView) mImageAdapter.getConvertViews().get(position+1).findViewById(
								R.id.tvOrderBottom)).setBackgroundResource(
								R.drawable.diy_dot_togo);
					}

					((ImageView) mImageAdapter.getConvertViews().get(position + 1).findViewById(
							R.id.ivLine))
							.setImageResource(R.drawable.diy_line_togo);
					if (position == spots.size())
						((ImageView) mImageAdapter.getConvertViews()
								.get(position + 1)
								.findViewById(R.id.ivLine))
								.setImageResource(R.drawable.diy_line_togo2);
					// At position 1 the passed segment is drawn on the start cell using the
					// passed2 image; otherwise it is drawn on the current cell.
					if (position == 1)
						((ImageView) mImageAdapter.getConvertViews().get(position - 1).findViewById(
								R.id.ivLine))
								.setImageResource(R.drawable.diy_line_passed2);
					else
						((ImageView) mImageAdapter.getConvertViews().get(position).findViewById(
								R.id.ivLine))
								.setImageResource(R.drawable.diy_line_passed);
				}
			};
			
			 findMyGallery().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						final int position, long id) {
					
					chosenPosition = position;
					// The start and end cells show the line's own name and intro and hide the
					// order number.
					if (position == 0) {

						findTVLineOrder().setVisibility(View.INVISIBLE);
						findTVContent().setText(line.getIntro());
						findTVTitle().setPadding(0, 0, 0, 0);
						findTVTitle().setText(line.getName());
						((ImageView) view.findViewById(
								R.id.ivLine))
								.setImageResource(R.drawable.diy_line_togo2);
					} else if (position == spots.size() + 1) {
						findTVLineOrder().setVisibility(View.INVISIBLE);
						findTVContent().setText(line.getIntro());
						findTVTitle().setPadding(0, 0, 0, 0);
						findTVTitle().setText(line.getName());
						((ImageView) view.findViewById(
								R.id.ivLine))
								.setImageResource(R.drawable.diy_line_passed2);
					} else {
						// Every spot selection posts its own delayed message, and nothing cancels
						// earlier ones, so a fast scroll updates every cell it passed.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = position;
								handler.sendEmptyMessage(position);
							}
						}, 600);
					}

				}
			});
			 findButCancel().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
			// Hiding the panel here means the next click on the same cell takes the else branch
			// and shows it again.
			findContentLayout().setVisibility(View.GONE);
			contenVisible = false;
				}});
	}
	private void InitContent(){
		sourceIndex.setViewed(true);
		sourceIndex.setViewTime(new Date());
		// The entity class is chosen by the table name stored in sourceIndex, and the entity is
		// loaded by its id.
		daoHolder.findEntityById(new IOfflineDaoHolder.IDataEvent<Line>() {
			@Override
			public void onDataGetSucc(Line result) { 
				line = result;
				findTVLineTitle().setText(
						line.getName());
				findTVTitle().setText(
						line.getName());
				findTVContent().setText(line.getIntro());
				findTVLineOrder().setVisibility(View.INVISIBLE);
				spots = line.getSpotList();
				mImageAdapter = new LineGalleryAdapter(getContext(),
						spots, findMyGallery()) {

					@Override
					public void endTheLine() {
						// Reaching the end of the line is delegated to the subclass's back().
						LineSelf.this.back();
					}

				};
				findMyGallery().setAdapter(mImageAdapter);
				// Draws the line with index 0 before any cell has been selected.
				drowMapItem(line, 0);
				

			}
		}, sourceIndex.getId(),
				EntityType.get(sourceIndex.getTableName()).getClazz());
		// Saves the viewed flag and view time set above; the returned count is only logged.
		daoHolder.updateObject(new IOfflineDaoHolder.IDataEvent<Integer>(){
			@Override
			public void onDataGetSucc(Integer result) {
				Log.i("result", result.toString());
			}
		}, sourceIndex, SourceIndex.class);
	}
	/**
	 * Each find method looks the view up again on every call, so getRootView must contain all
	 * these ids.
	 */
	public TextView findTVLineTitle() {
		return (TextView) getRootView().findViewById(R.id.textViewTop);
	}

	public TextView findTVLineOrder() {
		return (TextView) getRootView().findViewById(
				R.id.textOrder);
	}

	public TextView findTVTitle() {
		return (TextView) getRootView().findViewById(
				R.id.textViewTitle);
	}

	public TextView findTVContent() {
		return (TextView)  getRootView().findViewById(
				R.id.textViewContent);
	}

	public Button findButCancel() {
		return (Button)  getRootView().findViewById(
				R.id.button3);
	}

	public LinearLayout findContentLayout() {
		return (LinearLayout)  getRootView().findViewById(
				R.id.contentLayout);
	}

	public ScrollView findScrollView() {
		return (ScrollView) getRootView().findViewById(
				R.id.ScrollView1);
	}

	public MyGallery findMyGallery(){
		return (MyGallery)getRootView().findViewById(R.id.gallery1);
	}
	public abstract void drowMapItem(Line line,int tapIndex);
	public abstract Context getContext();
	public abstract void back();
	public abstract View getRootView();
}
