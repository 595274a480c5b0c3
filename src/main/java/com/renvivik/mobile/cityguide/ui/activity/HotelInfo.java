/*
 * Fills the hotel-specific parts of a resource detail screen as the initExtraInfo step of
 * ResourceInfo, using both the loaded Hotel and the inherited sourceIndex. Most views are set at
 * once: star and favourite icons, photo or default image, price text, phone, rank and counts. The
 * rating breakdown is fetched asynchronously by rate id and arrives through rateHandler, which
 * sets the score icon and fills the rate list. Facilities come from a comma-separated string on
 * sourceIndex and are drawn as an icon grid. Any tap on that grid opens DetailFaclitity with the
 * full array.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.help.ListHeightUtils;
import com.renvivik.mobile.cityguide.ui.adapter.HotelFacAdapter;
import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;
import com.renvivik.mobile.cityguide.ui.adapter.RateAdapter;
import com.renvivik.mobile.cityguide.vo.Hotel;
import com.renvivik.mobile.cityguide.vo.Rate;
import com.renvivik.mobile.cityguide.vo.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelInfo extends ResourceInfo {

	/**
	 * Static lookup from facility label to icon drawable, filled once by the static block below
	 * with 28 entries.
	 */
	public static Map<String, Integer> facMap = new HashMap<String, Integer>();

	/**
	 * Created while the activity is constructed, so it runs on the main looper; initRate's
	 * callback posts the Rate here so the view updates happen in this handler.
	 */
	Handler rateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ListView rateList = (ListView) findViewById(R.id.rate_list);
			Rate rate = (Rate) msg.obj;

			getImageScore().setImageResource(
					ItemHolder.scoreMap.get(
							ItemHolder.getImageScore(sourceIndex.getScore()))
							.intValue());
			// The rating list is only built when the comment count is nonzero; the score image is
			// set either way.
			if (sourceIndex.getCommentCount() != 0) {
				RateAdapter adapter = new RateAdapter(HotelInfo.this,
						getData(rate), sourceIndex.getCommentCount());
				rateList.setAdapter(adapter);
				// Runs after setAdapter so the height calculation sees the rate rows.
				ListHeightUtils.setListViewHeightBasedOnChildren(rateList);
			}

		}

	};

	@Override
	protected void initExtraInfo(Resource result) {

		// Callers must pass a Hotel; the cast fails for any other Resource subtype.
		final Hotel curHotel = (Hotel) result;

		getImageStar().setImageResource(starMap.get(sourceIndex.getStar()));
		if (sourceIndex.isSaved()) {
			getFavImage().setImageResource(R.drawable.btn_addfav_a);
		} else {
			getFavImage().setImageResource(R.drawable.btn_addfav_n);
		}

		// Falls back to the bundled default_hotel drawable when loadBitMap gives null.
		Bitmap bitMap = loadBitMap();
		if (bitMap != null) {
			getImageSource().setImageBitmap(bitMap);
		} else {
			getImageSource().setImageResource(R.drawable.default_hotel);
		}
		getResonLayout().setVisibility(View.GONE);
		getFlavorTx().setVisibility(View.GONE);
		getTypeTx().setText("每间/夜： ");
		getPriceTx().setPadding(0, 10, 0, 0);

		// A fake price, or min and max both 0.0, shows a dash. Otherwise prices are cast to int,
		// which drops the fraction: min 299.9 and max 800 show as currency299 - currency800. Equal
		// values show a single price.
		if (curHotel.isFakePrice()
				|| (curHotel.getMinPrice() == 0.0 && curHotel.getMaxPrice() == 0.0)) {
			getPriceTx().setText("-");
		} else if (curHotel.getMinPrice() != curHotel.getMaxPrice()) {
			getPriceTx().setText(
					sourceIndex.getCurrency()
							+ Integer.toString((int) curHotel.getMinPrice())
							+ " - " + sourceIndex.getCurrency()
							+ Integer.toString((int) curHotel.getMaxPrice()));
		} else {
			getPriceTx().setText(
					sourceIndex.getCurrency()
							+ Integer.toString((int) curHotel.getMinPrice()));
		}

		// The visible text uses getTelephone, while the call button below is wired to
		// getTruephone.
		getPhoneTx().setText(curHotel.getTelephone());

		getStarTx().setText(sourceIndex.getTypeNames());
		getTypeImage().setImageResource(R.drawable.ahead_hotel);
		// Rank text comes from the loaded result's order, and the total from the current city's
		// hotel count in TempContent.
		getRankTx().setText("第" + result.getOrder() + "名  ");
		getTotalTx().setText(
				TempContent.getCity().getHotelCount().toString() + "家酒店");
		getRateCountTx().setText(sourceIndex.getCommentCount() + "条点评");

		// Starts the asynchronous rate lookup; the rating list fills later, after this method has
		// returned.
		initRate(curHotel.getRate().getId());

		initComment();

		initFacitily(curHotel);

		// A null or empty intro hides the website layout instead of showing the intro section.
		if (curHotel.getIntro() != null && !curHotel.getIntro().equals("")) {
			getTitleInfo().setText("酒店介绍");
			getInforTV().setText(Html.fromHtml(curHotel.getIntro()));
		} else {
			getWebSiteLayout().setVisibility(View.GONE);
		}

		// phone
		if (curHotel.getTruephone() != null
				&& !curHotel.getTruephone().equals("")) {
			getPhoneImage().setImageResource(R.drawable.btn_call_n);
			PhoneClickListener phoneClickListener = new PhoneClickListener(
					curHotel.getTruephone());
			getPhoneImage().setOnClickListener(phoneClickListener);
		} else {
			getPhoneTx().setVisibility(View.GONE);
			getPhoneImage().setImageResource(R.drawable.btn_call_d);
		}
	}

	/**
	 * Looks up the Rate entity by id through daoHolder and forwards it in a Message, so the views
	 * change inside rateHandler.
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
	 * Builds five rows, each a map with keys ratetitle and ratecount, in fixed order from
	 * getVeryGood down to getVeryPoor; RateAdapter receives them along with the comment count.
	 */
	private List<Map<String, Object>> getData(Rate rate) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ratetitle", "很好");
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

	static {
		facMap.put("酒吧/酒廊", R.drawable.facility_1);
		facMap.put("沙滩", R.drawable.facility_2);
		facMap.put("商务中心", R.drawable.facility_3);
		facMap.put("健身中心", R.drawable.facility_4);
		facMap.put("免费早餐", R.drawable.facility_5);
		facMap.put("免费高速上网", R.drawable.facility_6);
		facMap.put("免费停车", R.drawable.facility_7);
		facMap.put("儿童乐园", R.drawable.facility_8);
		facMap.put("小厨房", R.drawable.facility_9);
		facMap.put("可带宠物", R.drawable.facility_10);
		facMap.put("餐厅", R.drawable.facility_11);
		facMap.put("客房服务", R.drawable.facility_12);
		facMap.put("班车服务", R.drawable.facility_13);
		facMap.put("套房", R.drawable.facility_14);
		facMap.put("游泳池", R.drawable.facility_15);
		facMap.put("无障碍通道", R.drawable.facility_16);
		facMap.put("高尔夫", R.drawable.facility_17);
		facMap.put("网球", R.drawable.facility_18);
		facMap.put("KTV", R.drawable.facility_19);
		facMap.put("SPA", R.drawable.facility_20);
		facMap.put("Wifi", R.drawable.facility_21);
		facMap.put("书吧", R.drawable.facility_22);
		facMap.put("会议室", R.drawable.facility_23);
		facMap.put("免费租借自行车", R.drawable.facility_24);
		facMap.put("大堂免费上网", R.drawable.facility_25);
		facMap.put("大堂免费咖啡等饮料", R.drawable.facility_26);
		facMap.put("宴会厅", R.drawable.facility_27);
		facMap.put("自助洗衣房", R.drawable.facility_28);
	}

	private void initFacitily(Hotel curHotel) {
		if (sourceIndex.getFacilities() == null) {
			getFacilityLayout().setVisibility(View.GONE);
		} else {
			// A string without commas yields a single entry, and an empty string still yields one
			// empty entry.
			String[] fac = (sourceIndex.getFacilities()).split(",");

			GridView gvFac = (GridView) getFacilityLayout().findViewById(
					R.id.gvFac);
			// Columns equal the entry count, capped at 8. For example, 5 facilities give 5 columns
			// in one row, and 12 give 8 columns over two rows.
			if (fac.length <= 8) {
				gvFac.setNumColumns(fac.length);
			} else {
				gvFac.setNumColumns(8);
			}
			HotelFacAdapter adapter = new HotelFacAdapter(this, fac);
			gvFac.setAdapter(adapter);
			// A transparent selector hides the grid's item highlight.
			gvFac.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			// The listener ignores its view argument, so a tap on the facility layout or on any
			// grid cell opens DetailFaclitity with the whole fac array under the key
			// HotelFacility.
			final View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(HotelInfo.this,
							DetailFaclitity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("HotelFacility", fac);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			};
			
			getFacilityLayout().setOnClickListener(listener);
			
			gvFac.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					listener.onClick(getFacilityView());
				}
			});
		}

	}

}
