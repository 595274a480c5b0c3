/*
 * Fills in the sight-specific part of a resource detail screen. initExtraInfo inflates a theme
 * view with the type names and hides the web, facility, reason and phone widgets. It then sets the
 * favourite icon, picture, rank and count texts, and asks the offline DAO for the sight's rating.
 * The DAO callback posts the Rate to rateHandler, which sets the score image and, when there are
 * comments, fills the rate list from getData's rows. sourceIndex, daoHolder and the view getters
 * are inherited.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.help.ListHeightUtils;
import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;
import com.renvivik.mobile.cityguide.ui.adapter.RateAdapter;
import com.renvivik.mobile.cityguide.vo.Rate;
import com.renvivik.mobile.cityguide.vo.Resource;
import com.renvivik.mobile.cityguide.vo.Sight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SightInfo extends ResourceInfo {

	protected RelativeLayout getThemeLayout() {
		return (RelativeLayout) findViewById(R.id.simple_layout);
	}

	@Override
	protected void initExtraInfo(Resource result) {
		Sight sight = (Sight)result;
		// Clearing first means a repeated call replaces the theme view instead of adding a second
		// one.
		getThemeLayout().removeAllViews();
		View themeView = LayoutInflater.from(this).inflate(R.layout.sight_info_theme, null);
		getThemeLayout().addView(themeView);
		
		TextView tvTheme = (TextView)getThemeLayout().findViewById(R.id.tvTheme);
		tvTheme.setText("景点类别:  " + sourceIndex.getTypeNames());
		
		getWebTx().setVisibility(View.GONE);		
		getFacilityView().setVisibility(View.GONE);
		getResonLayout().setVisibility(View.GONE);
		getPhoneTx().setVisibility(View.GONE);
		
		if (sourceIndex.isSaved()) {
			getFavImage().setImageResource(R.drawable.btn_addfav_a);
		} else {
			getFavImage().setImageResource(R.drawable.btn_addfav_n);
		}
		// A null bitmap falls back to the default sight drawable.
		Bitmap bitMap = loadBitMap();
		if (bitMap != null) {
			getImageSource().setImageBitmap(bitMap);
		} else {
			getImageSource().setImageResource(R.drawable.default_sight);
		}
		getPhoneImage().setImageResource(R.drawable.btn_call_d);
		getRankTx().setText("第"+result.getOrder()+"名  ");
		getTotalTx().setText(TempContent.getCity().getSightCount().toString()+"个景点");
		getRateCountTx().setText(sourceIndex.getCommentCount()+"条点评");
		
		// The rating arrives asynchronously, so the rate list is filled later by rateHandler,
		// after this method returns.
		initRate(sight.getRate().getId());
		initComment();	
		// A null or empty intro hides the whole website layout, not just the text view.
		if (sight.getIntro() != null && !sight.getIntro().equals("")) {
			getTitleInfo().setText("景点介绍");
			getInforTV().setText(Html.fromHtml(sight.getIntro()));
		} else {
			getWebSiteLayout().setVisibility(View.GONE);
		}
	}
	/**
	 * Built with the default constructor, so it handles messages on the looper of the thread that
	 * created the activity, whatever thread the DAO callback used.
	 */
	Handler rateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ListView rateList = (ListView) findViewById(R.id.rate_list);
			getImageScore().setImageResource(ItemHolder.scoreMap.get(ItemHolder.getImageScore(sourceIndex.getScore())));
			// With zero comments, the list gets no adapter and stays empty.
			if(sourceIndex.getCommentCount()!=0){
				RateAdapter adapter = new RateAdapter(SightInfo.this,
						getData((Rate) msg.obj) ,sourceIndex.getCommentCount());
				rateList.setAdapter(adapter);
				// Sizes the list from the combined height of its children.
				ListHeightUtils.setListViewHeightBasedOnChildren(rateList);
			}
		}
	};
	/**
	 * Wraps the looked-up Rate in msg.obj for rateHandler.
	 */
	private void initRate(Integer rateId) {
		daoHolder.findEntityById(new IOfflineDaoHolder.IDataEvent<Rate>() {
			@Override
			public void onDataGetSucc(Rate result) {
				Message msg = new Message();
				msg.obj = result;
				rateHandler.sendMessage(msg);
			}
		}, rateId, Rate.class);
	}
	
	/**
	 * Returns exactly five rows, ordered from best to worst. Each row has a "ratetitle" label and
	 * a "ratecount" taken from the matching Rate getter.
	 */
	private List<Map<String, Object>> getData(Rate rate) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ratetitle","很好");
		map.put("ratecount", rate.getVeryGood());
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ratetitle", "较好");
		map.put("ratecount", rate.getGood());
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ratetitle", "一般");
		map.put("ratecount", rate.getGeneral());
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ratetitle", "较差");
		map.put("ratecount", rate.getPoor());
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("ratetitle", "很差");
		map.put("ratecount", rate.getVeryPoor());
		list.add(map);

		return list;
	}
}
