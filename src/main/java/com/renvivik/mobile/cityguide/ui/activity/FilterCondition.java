/*
 * Lets the user pick one category tab (merchant, sight, hotel or line) and edit that category's
 * filters, all held in the shared static TempContent state. Clicking a tab header swaps a matching
 * inflated panel into the content area, or deselects the tab and sets the current type to ALL.
 * Price and type rows open PriceDialog or TypeDialog, which report back through Handlers found by
 * the row's EntityType tag; each handler re-reads TempContent and redraws its row. The sight
 * panel's theme list arrives asynchronously from the Plugin data holder through sightListHandler.
 * The Done button keeps only the chosen tab's filter kinds, while the back key discards every
 * filter.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.R;
import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder.IDataEvent;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.dialog.PriceDialog;
import com.renvivik.mobile.cityguide.ui.activity.dialog.TypeDialog;
import com.renvivik.mobile.cityguide.ui.activity.help.SQLiteCountHelper;
import com.renvivik.mobile.cityguide.ui.adapter.TypeNamesAdapter;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterCondition extends Activity {

	/**
	 * Detached panels inflated in initLayout and swapped into the content area; they are not the
	 * tab header views that getMerchantLayout() and the other getters with similar names return.
	 */
	LinearLayout merchantLayout;
	LinearLayout hotelLayout;
	LinearLayout sightLayout;
	/**
	 * Set in initLayout and reused there to inflate all three panels.
	 */
	LayoutInflater inflater = null;
	private ListView sightListView;
	/**
	 * True while the "all themes" row of the sight panel shows its check mark;
	 * chooseSightAllLayout and noChooseSightAllLayout are the only places that change it.
	 */
	private boolean isAllChosen = false;
	/**
	 * Stays null until the theme list has been delivered to sightListHandler, so code that touches
	 * it must check for null first.
	 */
	private TypeNamesAdapter listAdapter = null;

	/**
	 * Data holder used once, in initSightLayout, to fetch the THEME resources.
	 */
	IOfflineDaoHolder dataAction = Plugin.getInstance();
	/**
	 * Maps each tab type to the filter kinds the Done button keeps; filled by initTypeList and
	 * read only in buildBtnFilter.
	 */
	private Map<EntityType, List<EntityType>> typelistMap = new HashMap<EntityType, List<EntityType>>();

	/**
	 * Must run before the Done button can be pressed; onCreate calls it first. HOTEL keeps
	 * HOTEL_PRICE, CATEGORY and FACILITY. LINE maps to an empty list, so every filter is dropped
	 * for it.
	 */
	public void initTypeList() {

		List<EntityType> merchantTypeList = new ArrayList<EntityType>();
		merchantTypeList.add(EntityType.MERCHANT_PRICE);
		merchantTypeList.add(EntityType.FLAVOR);
		typelistMap.put(EntityType.MERCHANT, merchantTypeList);
		List<EntityType> sightTypeList = new ArrayList<EntityType>();
		sightTypeList.add(EntityType.THEME);
		typelistMap.put(EntityType.SIGHT, sightTypeList);
		List<EntityType> hotelTypeList = new ArrayList<EntityType>();
		hotelTypeList.add(EntityType.HOTEL_PRICE);
		hotelTypeList.add(EntityType.CATEGORY);
		hotelTypeList.add(EntityType.FACILITY);
		typelistMap.put(EntityType.HOTEL, hotelTypeList);
		typelistMap.put(EntityType.LINE, new ArrayList<EntityType>());

	}

	/**
	 * Both maps are keyed by the EntityType stored as the row's view tag and are filled in
	 * initMerchantLayout and initHotelLayout. THEME gets no entry, so getPriceHandler or
	 * getTypeHandler returns null for it.
	 */
	Map<EntityType, Handler> priceHandlerMap = new HashMap<EntityType, Handler>();
	Map<EntityType, Handler> typeHandlerMap = new HashMap<EntityType, Handler>();
	/**
	 * Built with the no-argument constructor as a field of the Activity, so it handles messages on
	 * the thread that created the Activity. Each message carries the theme list from
	 * initSightLayout and builds a fresh adapter whose item clicks report to
	 * sightListItemClickHandler. The cast assumes msg.obj holds List<SourceIndex>.
	 */
	public Handler sightListHandler = new Handler() {
		public void handleMessage(Message msg) {
			listAdapter = new TypeNamesAdapter(FilterCondition.this) {
				@Override
				public Handler getSightListItemHandler() {
					return sightListItemClickHandler;
				}
			};
			listAdapter.refreshListView(EntityType.THEME,
					(List<SourceIndex>) msg.obj);
			sightListView.setAdapter(listAdapter);
			sightListView.setOnItemClickListener(listAdapter);
		}
	};
	/**
	 * Picking a specific theme clears the "all themes" mark, so the two choices do not stay marked
	 * at the same time.
	 */
	public Handler sightListItemClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			noChooseSightAllLayout();
		}
	};

	/**
	 * Invoked by PriceDialog through priceHandlerMap after the merchant price changes; it re-reads
	 * TempContent.merchantPrice and falls back to the fixed 不限 label when getNames returns null.
	 */
	public final Handler merchantPriceHandler = new Handler() {
		public void handleMessage(Message msg) {
			String name = TempContent.getNames(TempContent.merchantPrice);

			if (name != null) {
				((TextView) merchantLayout.findViewById(R.id.tvPriceContent))
						.setText(name);
			} else {
				((TextView) merchantLayout.findViewById(R.id.tvPriceContent))
						.setText("不限");

			}

		}
	};

	/**
	 * Same as merchantPriceHandler, but for TempContent.hotelPrice and the price row of the hotel
	 * panel.
	 */
	public final Handler hotelPriceHandler = new Handler() {
		public void handleMessage(Message msg) {
			String name = TempContent.getNames(TempContent.hotelPrice);
			if (name != null) {
				((TextView) hotelLayout.findViewById(R.id.tvPriceContent))
						.setText(name);
			} else {
				((TextView) hotelLayout.findViewById(R.id.tvPriceContent))
						.setText("不限");
			}
		}
	};
	/**
	 * Invoked by TypeDialog through typeHandlerMap; it formats the current FLAVOR filter, and a
	 * null result means no filter, so the 不限 label is shown.
	 */
	public final Handler flavorFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String filterName = getFilterStringByType(EntityType.FLAVOR);
			if (filterName == null) {
				((TextView) merchantLayout.findViewById(R.id.tvFlavorContent))
						.setText("不限");
			} else {
				((TextView) merchantLayout.findViewById(R.id.tvFlavorContent))
						.setText(filterName);
			}

		}
	};
	/**
	 * Same pattern for the FACILITY row of the hotel panel.
	 */
	public final Handler facFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String filterName = getFilterStringByType(EntityType.FACILITY);
			if (filterName == null) {
				((TextView) hotelLayout.findViewById(R.id.tvFacContent))
						.setText("不限");
			} else {
				((TextView) hotelLayout.findViewById(R.id.tvFacContent))
						.setText(filterName);
			}

		}
	};
	/**
	 * Same pattern for the CATEGORY row, which is the typeLayout row of the hotel panel.
	 */
	public final Handler categoryFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String filterName = getFilterStringByType(EntityType.CATEGORY);
			if (filterName == null) {
				((TextView) hotelLayout.findViewById(R.id.tvTypeContent))
						.setText("不限");
			} else {
				((TextView) hotelLayout.findViewById(R.id.tvTypeContent))
						.setText(filterName);
			}
		}
	};
	// 餐馆
	public class MerchantClickListener implements OnClickListener {
		/**
		 * Toggles the merchant tab. This tab is always drawn unpressed and the content is cleared
		 * first, so a second click leaves nothing selected with type ALL. A first click selects
		 * only merchant, attaches its panel and restyles all four headers.
		 */
		@Override
		public void onClick(View arg0) {
			// Removing the previous panel first matters because a view can have only one parent;
			// adding merchantLayout while it is still attached would throw IllegalStateException.
			getContentLayout().removeAllViews();
			((ImageView) getMerchantLayout().findViewById(R.id.ivMerchant))
					.setImageResource(R.drawable.seg_merchant_n);
			getMerchantLayout().setBackgroundResource(R.drawable.seg_bg_n);
			((TextView) getMerchantLayout().findViewById(R.id.tvMerchant))
					.setTextColor(0xFF4C4C4C);
			// The four chosen flags are rewritten together, so at most one of them is true.
			if (merchantIsChosen) {
				TempContent.currentType = EntityType.ALL;
				getFilterTV().setText("全部筛选");
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = false;
			} else {
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = true;
				getContentLayout().addView(merchantLayout);
				TempContent.currentType = EntityType.MERCHANT;
				getFilterTV().setText("餐馆筛选");

				// Rows are overwritten only when a value exists; otherwise they keep their current
				// text, which is the layout default or the last value a handler wrote.
				if (TempContent.getNames(TempContent.merchantPrice) != null) {
					((TextView) merchantLayout
							.findViewById(R.id.tvPriceContent)).setText(TempContent
							.getNames(TempContent.merchantPrice));
				}
				if (getFilterStringByType(EntityType.FLAVOR) != null) {
					((TextView) merchantLayout
							.findViewById(R.id.tvFlavorContent))
							.setText(getFilterStringByType(EntityType.FLAVOR));
				}

				((ImageView) getMerchantLayout().findViewById(R.id.ivMerchant))
						.setImageResource(R.drawable.seg_merchant_p);
				((ImageView) getSightLayout().findViewById(R.id.ivSight))
						.setImageResource(R.drawable.seg_sight_n);
				((ImageView) getLineLayout().findViewById(R.id.ivLine))
						.setImageResource(R.drawable.seg_line_n);
				((ImageView) getHotelLayout().findViewById(R.id.ivHotel))
						.setImageResource(R.drawable.seg_hotel_n);

				getMerchantLayout().setBackgroundResource(R.drawable.seg_bg_p);
				getSightLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getLineLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getHotelLayout().setBackgroundResource(R.drawable.seg_bg_n);
				((TextView) getMerchantLayout().findViewById(R.id.tvMerchant))
						.setTextColor(Color.WHITE);
				((TextView) getSightLayout().findViewById(R.id.tvSight))
						.setTextColor(0xFF4C4C4C);
				((TextView) getLineLayout().findViewById(R.id.tvLine))
						.setTextColor(0xFF4C4C4C);
				((TextView) getHotelLayout().findViewById(R.id.tvHotel))
						.setTextColor(0xFF4C4C4C);
			}

		}

	}

	/**
	 * Same toggle as the merchant tab for SIGHT; no rows are refreshed because the sight panel's
	 * content comes from the theme adapter.
	 */
	public class SightClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			getContentLayout().removeAllViews();
			((ImageView) getSightLayout().findViewById(R.id.ivSight))
					.setImageResource(R.drawable.seg_sight_n);
			getSightLayout().setBackgroundResource(R.drawable.seg_bg_n);
			((TextView) getSightLayout().findViewById(R.id.tvSight))
					.setTextColor(0xFF4C4C4C);
			if (sightIsChosen) {
				TempContent.currentType = EntityType.ALL;
				getFilterTV().setText("全部筛选");
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = false;
			} else {
				lineIsChosen = false;
				sightIsChosen = true;
				hotelIsChosen = false;
				merchantIsChosen = false;
				getContentLayout().addView(sightLayout);
				getFilterTV().setText("景点筛选");
				TempContent.currentType = EntityType.SIGHT;

				((ImageView) getLineLayout().findViewById(R.id.ivLine))
						.setImageResource(R.drawable.seg_line_n);
				((ImageView) getMerchantLayout().findViewById(R.id.ivMerchant))
						.setImageResource(R.drawable.seg_merchant_n);
				((ImageView) getSightLayout().findViewById(R.id.ivSight))
						.setImageResource(R.drawable.seg_sight_p);
				((ImageView) getHotelLayout().findViewById(R.id.ivHotel))
						.setImageResource(R.drawable.seg_hotel_n);

				getMerchantLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getLineLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getSightLayout().setBackgroundResource(R.drawable.seg_bg_p);
				getHotelLayout().setBackgroundResource(R.drawable.seg_bg_n);
				((TextView) getMerchantLayout().findViewById(R.id.tvMerchant))
						.setTextColor(0xFF4C4C4C);
				((TextView) getLineLayout().findViewById(R.id.tvLine))
						.setTextColor(0xFF4C4C4C);
				((TextView) getSightLayout().findViewById(R.id.tvSight))
						.setTextColor(Color.WHITE);
				((TextView) getHotelLayout().findViewById(R.id.tvHotel))
						.setTextColor(0xFF4C4C4C);
			}

		}

	}

	/**
	 * Same toggle for HOTEL; on selection it refreshes the price, category and facility rows from
	 * TempContent.
	 */
	public class HotelClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			getContentLayout().removeAllViews();
			((ImageView) getHotelLayout().findViewById(R.id.ivHotel))
					.setImageResource(R.drawable.seg_hotel_n);
			getHotelLayout().setBackgroundResource(R.drawable.seg_bg_n);
			((TextView) getHotelLayout().findViewById(R.id.tvHotel))
					.setTextColor(0xFF4C4C4C);
			if (hotelIsChosen) {
				TempContent.currentType = EntityType.ALL;
				getFilterTV().setText("全部筛选");
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = false;
			} else {
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = true;
				merchantIsChosen = false;
				getContentLayout().addView(hotelLayout);
				TempContent.currentType = EntityType.HOTEL;
				getFilterTV().setText("酒店筛选");
				if (TempContent.getNames(TempContent.hotelPrice) != null) {
					((TextView) hotelLayout.findViewById(R.id.tvPriceContent))
							.setText(TempContent
									.getNames(TempContent.hotelPrice));
				}
				if (getFilterStringByType(EntityType.CATEGORY) != null) {
					((TextView) hotelLayout.findViewById(R.id.tvTypeContent))
							.setText(getFilterStringByType(EntityType.CATEGORY));
				}
				if (getFilterStringByType(EntityType.FACILITY) != null) {
					((TextView) hotelLayout.findViewById(R.id.tvFacContent))
							.setText(getFilterStringByType(EntityType.FACILITY));
				}
				((ImageView) getMerchantLayout().findViewById(R.id.ivMerchant))
						.setImageResource(R.drawable.seg_merchant_n);
				((ImageView) getSightLayout().findViewById(R.id.ivSight))
						.setImageResource(R.drawable.seg_sight_n);
				((ImageView) getLineLayout().findViewById(R.id.ivLine))
						.setImageResource(R.drawable.seg_line_n);
				((ImageView) getHotelLayout().findViewById(R.id.ivHotel))
						.setImageResource(R.drawable.seg_hotel_p);

				getMerchantLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getSightLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getLineLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getHotelLayout().setBackgroundResource(R.drawable.seg_bg_p);
				((TextView) getMerchantLayout().findViewById(R.id.tvMerchant))
						.setTextColor(0xFF4C4C4C);
				((TextView) getSightLayout().findViewById(R.id.tvSight))
						.setTextColor(0xFF4C4C4C);
				((TextView) getLineLayout().findViewById(R.id.tvLine))
						.setTextColor(0xFF4C4C4C);
				((TextView) getHotelLayout().findViewById(R.id.tvHotel))
						.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Same toggle for LINE, except that no panel is attached, so the content area stays empty for
	 * this type.
	 */
	public class LineClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			getContentLayout().removeAllViews();
			((ImageView) getLineLayout().findViewById(R.id.ivLine))
					.setImageResource(R.drawable.seg_line_n);
			getLineLayout().setBackgroundResource(R.drawable.seg_bg_n);
			((TextView) getLineLayout().findViewById(R.id.tvLine))
					.setTextColor(0xFF4C4C4C);
			if (lineIsChosen) {
				TempContent.currentType = EntityType.ALL;
				getFilterTV().setText("全部筛选");
				lineIsChosen = false;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = false;
			} else {
				lineIsChosen = true;
				sightIsChosen = false;
				hotelIsChosen = false;
				merchantIsChosen = false;
				getFilterTV().setText("线路筛选");
				TempContent.currentType = EntityType.LINE;
				((ImageView) getLineLayout().findViewById(R.id.ivLine))
						.setImageResource(R.drawable.seg_line_p);
				((ImageView) getMerchantLayout().findViewById(R.id.ivMerchant))
						.setImageResource(R.drawable.seg_merchant_n);
				((ImageView) getSightLayout().findViewById(R.id.ivSight))
						.setImageResource(R.drawable.seg_sight_n);
				((ImageView) getHotelLayout().findViewById(R.id.ivHotel))
						.setImageResource(R.drawable.seg_hotel_n);

				getLineLayout().setBackgroundResource(R.drawable.seg_bg_p);
				getMerchantLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getSightLayout().setBackgroundResource(R.drawable.seg_bg_n);
				getHotelLayout().setBackgroundResource(R.drawable.seg_bg_n);
				((TextView) getLineLayout().findViewById(R.id.tvLine))
						.setTextColor(Color.WHITE);
				((TextView) getMerchantLayout().findViewById(R.id.tvMerchant))
						.setTextColor(0xFF4C4C4C);
				((TextView) getSightLayout().findViewById(R.id.tvSight))
						.setTextColor(0xFF4C4C4C);
				((TextView) getHotelLayout().findViewById(R.id.tvHotel))
						.setTextColor(0xFF4C4C4C);
			}

		}
	}

	/**
	 * Chooses the location summary: isLocation with a selectPoint uses the point name, isLocation
	 * without one uses the map-area text, otherwise isCurrent uses the current-position text. Else
	 * the city-name default stays. getCity().getName() runs before any check, so a city must
	 * already be set even when another branch wins.
	 */
	private void initLocationListener() {
		String filtertext = "全" + TempContent.getCity().getName();

		if (TempContent.isLocation()) {
			if (TempContent.selectPoint != null) {
				filtertext = TempContent.getPointName() + "附近2公里内的";
			} else {
				filtertext = "当前地图区域内";
			}
		} else if (TempContent.isCurrent()) {
			filtertext = "当前位置附近2公里内的";
		}
		getLocationTv().setText(filtertext);
		// PlaceSelect is started without asking for a result; the new choice shows up because
		// onStart rebuilds the text when this screen returns to the front.
		getLocationLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FilterCondition.this,
						PlaceSelect.class));
			}
		});
	}

	/**
	 * Looked up on every call rather than cached.
	 */
	private TextView getLocationTv() {
		return (TextView) findViewById(R.id.tvLocationContent);
	}

	private RelativeLayout getLocationLayout() {
		return (RelativeLayout) findViewById(R.id.locationLayout);
	}

	/**
	 * setContentView must come first because every header getter uses findViewById. initLayout
	 * must also inflate the panels before initView can replay a tab click that attaches one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtercontent);
		initTypeList();
		initLayout();
		buildBtnFilter();
	}

	/**
	 * Placed in onStart rather than onCreate so the location text is rebuilt after returning from
	 * PlaceSelect.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initLocationListener();
	}

	/**
	 * Closes the shared SQLiteCountHelper when this screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SQLiteCountHelper.close();
	}

	/**
	 * Inflating with a null root leaves each panel detached, and any layout_ attributes on the
	 * panel's root element are ignored. The rows are wired before initView, because initView may
	 * attach a panel at once.
	 */
	public void initLayout() {
		inflater = LayoutInflater.from(this);
		merchantLayout = (LinearLayout) inflater.inflate(
				R.layout.merchant_filter, null);
		hotelLayout = (LinearLayout) inflater.inflate(R.layout.hotel_filter,
				null);
		sightLayout = (LinearLayout) inflater.inflate(R.layout.sight_filter,
				null);

		initMerchantLayout();
		initHotelLayout();
		initSightLayout();
		initView();
	}

	/**
	 * All four flags start false, so the click that initView replays always takes the selecting
	 * branch.
	 */
	boolean merchantIsChosen = false;
	boolean hotelIsChosen = false;
	boolean sightIsChosen = false;
	boolean lineIsChosen = false;

	/**
	 * Registers the tab listeners, then replays a click on the tab that matches
	 * TempContent.currentType, so the screen reopens on the last chosen tab. For ALL, no tab is
	 * clicked and the content stays empty.
	 */
	public void initView() {

		EntityType type = TempContent.currentType;
		MerchantClickListener merchantListener = new MerchantClickListener();
		HotelClickListener hotelListener = new HotelClickListener();
		SightClickListener sightListener = new SightClickListener();
		LineClickListener lineListener = new LineClickListener();
		getMerchantLayout().setOnClickListener(merchantListener);
		getHotelLayout().setOnClickListener(hotelListener);
		getSightLayout().setOnClickListener(sightListener);
		getLineLayout().setOnClickListener(lineListener);
		if (type.equals(EntityType.HOTEL)) {
			hotelListener.onClick(getHotelLayout());
		} else if (type.equals(EntityType.SIGHT)) {
			sightListener.onClick(getSightLayout());
		} else if (type.equals(EntityType.MERCHANT)) {
			merchantListener.onClick(getMerchantLayout());
		} else if (type.equals(EntityType.LINE)) {
			lineListener.onClick(getLineLayout());
		}
	}

	/**
	 * The tag carries the EntityType to the shared listener classes, so one PriceOnClickListener
	 * class serves both the merchant and the hotel price rows.
	 */
	public void initMerchantLayout() {
		// 价格
		merchantLayout.findViewById(R.id.priceLayout).setTag(
				EntityType.MERCHANT_PRICE);
		priceHandlerMap.put(EntityType.MERCHANT_PRICE, merchantPriceHandler);
		merchantLayout.findViewById(R.id.priceLayout).setOnClickListener(
				new PriceOnClickListener());
		// 风味
		merchantLayout.findViewById(R.id.flavorLayout).setTag(
				EntityType.FLAVOR);
		typeHandlerMap.put(EntityType.FLAVOR, flavorFilterHandler);
		merchantLayout.findViewById(R.id.flavorLayout).setOnClickListener(
				new TypeOnClickListener());
	}

	/**
	 * The hotel panel reuses the priceLayout id, so its row is told apart from the merchant one
	 * only by the HOTEL_PRICE tag.
	 */
	public void initHotelLayout() {
		hotelLayout.findViewById(R.id.priceLayout).setTag(
				EntityType.HOTEL_PRICE);
		priceHandlerMap.put(EntityType.HOTEL_PRICE, hotelPriceHandler);

		hotelLayout.findViewById(R.id.priceLayout).setOnClickListener(
				new PriceOnClickListener());

		hotelLayout.findViewById(R.id.typeLayout).setTag(EntityType.CATEGORY);
		typeHandlerMap.put(EntityType.CATEGORY, categoryFilterHandler);
		hotelLayout.findViewById(R.id.typeLayout).setOnClickListener(
				new TypeOnClickListener());

		hotelLayout.findViewById(R.id.facLayout).setTag(EntityType.FACILITY);
		typeHandlerMap.put(EntityType.FACILITY, facFilterHandler);
		hotelLayout.findViewById(R.id.facLayout).setOnClickListener(
				new TypeOnClickListener());

	}

	/**
	 * Returns null for any type without a registered handler.
	 */
	public final Handler getPriceHandler(EntityType type) {
		return priceHandlerMap.get(type);
	}

	public final Handler getTypeHandler(EntityType type) {
		return typeHandlerMap.get(type);
	}

	/**
	 * The data callback only posts a message, so setAdapter runs on the thread that owns
	 * sightListHandler, whatever thread calls onDataGetSucc.
	 */
	public void initSightLayout() {
		sightListView = (ListView) sightLayout.findViewById(R.id.contentlist);
		dataAction
				.getResourceByType(
						new IDataEvent<List<SourceIndex>>() {
							public void onDataGetSucc(List<SourceIndex> result) {
								Message msg = new Message();
								msg.obj = result;
								sightListHandler.sendMessage(msg);
							}
						}, EntityType.THEME);
		// Toggles the "all themes" row based on isAllChosen.
		getSightAllLayout().setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (!isAllChosen) {
					chooseSightAllLayout();
				} else {
					noChooseSightAllLayout();
				}

			}
		});
	}

	/**
	 * Marks "all themes" with a check and orange text, removes the THEME filter, and redraws the
	 * list if it has already arrived.
	 */
	public void chooseSightAllLayout() {
		((ImageView) getSightAllLayout().findViewById(R.id.imageViewChosen))
				.setVisibility(View.VISIBLE);
		((ImageView) getSightAllLayout().findViewById(R.id.imageViewChosen))
				.setImageResource(R.drawable.done);
		((TextView) getSightAllLayout().findViewById(R.id.textView1))
				.setTextColor(0xFFFE7903);
		isAllChosen = true;

		TempContent.removeFilterInfo(EntityType.THEME);
		// before the theme list has arrived there is no list to redraw
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only clears the mark; it does not change any filter in TempContent.
	 */
	public void noChooseSightAllLayout() {
		((ImageView) getSightAllLayout().findViewById(R.id.imageViewChosen))
				.setVisibility(View.INVISIBLE);

		((TextView) getSightAllLayout().findViewById(R.id.textView1))
				.setTextColor(Color.BLACK);
		isAllChosen = false;
	}

	/**
	 * Reads the EntityType tag set in initMerchantLayout or initHotelLayout and hands the dialog
	 * both that type and the matching handler, so the dialog can report the chosen price back to
	 * the right row.
	 */
	public class PriceOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final EntityType entityType = (EntityType) v.getTag();
			PriceDialog priceDg = new PriceDialog(FilterCondition.this) {

				@Override
				public Handler getHandler() {
					return getPriceHandler(entityType);
				}

				@Override
				public EntityType getEntityType() {
					return entityType;
				}
			};
			if (!priceDg.isShowing()) {
				// Touching outside the dialog does not dismiss it.
				priceDg.setCanceledOnTouchOutside(false);
				priceDg.show();
			}

		}

	}

	/**
	 * Same as PriceOnClickListener, but opens a TypeDialog for the FLAVOR, CATEGORY or FACILITY
	 * rows through typeHandlerMap.
	 */
	public class TypeOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final EntityType entityType = (EntityType) v.getTag();
			TypeDialog typeDg = new TypeDialog(FilterCondition.this) {

				@Override
				public Handler getHandler() {
					return getTypeHandler(entityType);
				}

				@Override
				public EntityType getType() {
					return entityType;
				}
			};
			if (!typeDg.isShowing()) {
				typeDg.setCanceledOnTouchOutside(false);
				typeDg.show();
			}
		}

	}

	/**
	 * Returns the tab header in the activity layout, not the merchantLayout panel field.
	 */
	public LinearLayout getMerchantLayout() {
		return (LinearLayout) findViewById(R.id.merchantLayout);
	}

	public LinearLayout getHotelLayout() {
		return (LinearLayout) findViewById(R.id.hotelLayout);
	}

	public LinearLayout getSightLayout() {
		return (LinearLayout) findViewById(R.id.sightLayout);
	}

	public LinearLayout getLineLayout() {
		return (LinearLayout) findViewById(R.id.lineLayout);
	}

	/**
	 * Holds whichever filter panel is currently shown.
	 */
	public LinearLayout getContentLayout() {
		return (LinearLayout) findViewById(R.id.contentLayout);
	}

	/**
	 * Searched inside the sightLayout panel, so it works even while that panel is detached.
	 */
	public RelativeLayout getSightAllLayout() {
		return (RelativeLayout) sightLayout.findViewById(R.id.allLayout);
	}

	public TextView getFilterTV() {
		return (TextView) findViewById(R.id.textViewFilter);
	}

	/**
	 * finish() only asks for the activity to close, so the filter trimming after it still runs
	 * within the same click.
	 */
	private void buildBtnFilter() {
		Button btnFilter = (Button) findViewById(R.id.buttonDone);
		btnFilter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TempContent.isListNeedFresh = true;
				finish();
				// Keeps only the filter kinds that belong to the chosen tab: price and flavor for
				// MERCHANT, theme for SIGHT, price, category and facility for HOTEL, none for LINE.
				// ALL has no entry in typelistMap, so the lookup yields null for it.
				TempContent.removeAllFiltersExceptType(typelistMap
						.get(TempContent.currentType));
				// The price state of the category that was not kept is reset: MERCHANT resets the
				// hotel price, HOTEL resets the merchant price, ALL clears every filter and price
				// state, and SIGHT or LINE resets both price states.
				if (TempContent.currentType.equals(EntityType.MERCHANT)) {
					TempContent.initPriceChosenState(EntityType.HOTEL_PRICE);
				} else if (TempContent.currentType.equals(EntityType.HOTEL)) {
					TempContent.initPriceChosenState(EntityType.MERCHANT_PRICE);
				} else if (TempContent.currentType.equals(EntityType.ALL)) {
					TempContent.removeAllFilters();
					TempContent.initAllPriceChosenState();
				} else {
					TempContent.initAllPriceChosenState();
				}
			}
		});
	}

	/**
	 * Back discards the edits made on this screen: it clears all filters and price states and
	 * marks the list for refresh. The event is consumed, while other keys fall through to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TempContent.removeAllFilters();
			TempContent.initAllPriceChosenState();
			TempContent.isListNeedFresh = true;
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Looks up the filter stored for the type in TempContent and formats it; the handlers and tab
	 * listeners treat a null result as no filter set.
	 */
	public String getFilterStringByType(EntityType type) {
		return FilterInfoUtil.getFilterNameByType(TempContent.getFilters().get(type));
	}
}
