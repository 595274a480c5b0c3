package com.renvivik.mobile.cityguide.ui.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.mobile.core.entity.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the price ranges of HOTEL_PRICE or MERCHANT_PRICE; several can be chosen. The
 * choice is kept in TempContent and turned into price filters at once; subclasses supply the type
 * and the handler that is notified when the dialog closes through OK or Cancel.
 */
public abstract class PriceDialog extends Dialog {

	/**
	 * Lower and upper bound of each range; null where the range is open.
	 */
	private static final String[][] HOTEL_PRICES = { { null, "300" },
			{ "300", "500" }, { "500", "800" }, { "800", "1200" },
			{ "1200", null } };
	private static final String[] HOTEL_PRICE_NAMES = { "300元以下", "300-500元",
			"500-800元", "800-1200元", "1200元以上" };
	private static final String[][] MERCHANT_PRICES = { { null, "50" },
			{ "50", "100" }, { "100", "200" }, { "200", "300" },
			{ "300", null } };
	private static final String[] MERCHANT_PRICE_NAMES = { "50元以下", "50-100元",
			"100-200元", "200-300元", "300元以上" };

	public PriceDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.price_selector);
		TextView infoTV = (TextView) this.findViewById(R.id.infoName);
		infoTV.setText(getEntityType().getDesc());

		final LayoutInflater inflater = LayoutInflater.from(getContext());
		ListView listView = (ListView) findViewById(R.id.type_list);
		listView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return getPriceNames().length;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = inflater.inflate(R.layout.type_item, null);
				((TextView) view.findViewById(R.id.itemName))
						.setText(getPriceNames()[position]);
				CheckBox ckbItem = (CheckBox) view.findViewById(R.id.itemCkb);
				ckbItem.setChecked(getPositionChosen().contains(position));
				// Row clicks toggle the checkbox, so it takes no focus or clicks itself.
				ckbItem.setFocusable(false);
				ckbItem.setClickable(false);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox ckbItem = (CheckBox) view.findViewById(R.id.itemCkb);
				ckbItem.setChecked(!ckbItem.isChecked());
				if (ckbItem.isChecked()) {
					getPositionChosen().add(position);
				} else {
					getPositionChosen().remove(Integer.valueOf(position));
				}
				refreshPriceFilters();
			}
		});

		Button ok = (Button) this.findViewById(R.id.btnOK);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PriceDialog.this.dismiss();
				PriceDialog.this.getHandler().sendEmptyMessage(0);
			}
		});
		Button cancel = (Button) findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops the chosen ranges and their filters, so the row shows "不限".
				PriceDialog.this.dismiss();
				clearPrice();
				PriceDialog.this.getHandler().sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Every key, as in TypeDialog, clears the choice and closes the dialog; the handler is told
	 * so the row text matches.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		clearPrice();
		dismiss();
		getHandler().sendEmptyMessage(0);
		return true;
	}

	private void clearPrice() {
		TempContent.initPriceChosenState(getEntityType());
		refreshPriceFilters();
	}

	private boolean isHotel() {
		return getEntityType().equals(EntityType.HOTEL_PRICE);
	}

	private String[] getPriceNames() {
		return isHotel() ? HOTEL_PRICE_NAMES : MERCHANT_PRICE_NAMES;
	}

	private List<Integer> getPositionChosen() {
		return isHotel() ? TempContent.hotelPricePositionChosen
				: TempContent.merchantPricePositionChosen;
	}

	private List<String> getPriceChosen() {
		return isHotel() ? TempContent.hotelPrice : TempContent.merchantPrice;
	}

	private String[][] getPrices() {
		return isHotel() ? HOTEL_PRICES : MERCHANT_PRICES;
	}

	/**
	 * Filters of a price range: a hotel matches when its price span overlaps the range, a
	 * restaurant when its price lies in it.
	 */
	private List<FilterInfo> getRangeFilters(String low, String high) {
		List<FilterInfo> filterInfos = new ArrayList<FilterInfo>();
		if (low != null) {
			filterInfos.add(isHotel() ? FilterInfoUtil.getMaxPrice(low)
					: FilterInfoUtil.getMerchantMaxPrice(low));
		}
		if (high != null) {
			filterInfos.add(isHotel() ? FilterInfoUtil.getMinPrice(high)
					: FilterInfoUtil.getMerchantMinPrice(high));
		}
		return filterInfos;
	}

	/**
	 * Rebuilds the names and the price filters from the chosen positions, in range order. Chosen
	 * neighbours are joined into one range. The query ORs a price filter whose isOr is null and
	 * ANDs the others: the first range is all AND, each later range starts with an OR and ANDs
	 * its second bound.
	 */
	private void refreshPriceFilters() {
		String[][] prices = getPrices();
		getPriceChosen().clear();
		for (int i = 0; i < prices.length; i++) {
			for (FilterInfo fi : getRangeFilters(prices[i][0], prices[i][1])) {
				TempContent.removePriceFilterByType(getEntityType(), fi);
			}
		}
		boolean isFirstRange = true;
		int start = -1;
		for (int i = 0; i < prices.length; i++) {
			if (!getPositionChosen().contains(i)) {
				continue;
			}
			getPriceChosen().add(getPriceNames()[i]);
			if (start < 0) {
				start = i;
			}
			if (!getPositionChosen().contains(i + 1)) {
				List<FilterInfo> filterInfos = getRangeFilters(prices[start][0],
						prices[i][1]);
				for (int j = 0; j < filterInfos.size(); j++) {
					FilterInfo fi = filterInfos.get(j);
					if (isFirstRange || j > 0) {
						fi.setIsOr(true);
					}
					TempContent.putPriceFilterByType(getEntityType(), fi);
				}
				isFirstRange = false;
				start = -1;
			}
		}
		// A type left without filters is dropped, so it does not count as an active filter.
		if (TempContent.getFilters().get(getEntityType()) != null
				&& TempContent.getFilters().get(getEntityType()).isEmpty()) {
			TempContent.removeFilterInfo(getEntityType());
		}
	}

	public abstract Handler getHandler();

	public abstract EntityType getEntityType();
}
