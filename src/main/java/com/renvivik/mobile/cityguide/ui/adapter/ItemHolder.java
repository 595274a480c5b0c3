/*
 * Fills one list row for a hotel, sight or merchant entry from a SourceIndex. It sets the title,
 * the saved marker, the score image, and the rank, total and price text that differ by type. The
 * constructor calls buildView, which gets the row's root View and its SourceIndex from the
 * subclass through the abstract getters and looks up each child by id. The score image is chosen
 * in two steps: getImageScore rounds the raw score to a half-point step, then scoreMap turns that
 * step into a drawable. Totals and the city name come from the shared TempContent city.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

import java.util.HashMap;
import java.util.Map;

public abstract class ItemHolder {
	/**
	 * Keys are the eleven half-point steps from 0 to 5. getImageScore returns only these values,
	 * so the lookup in buildView finds an entry for any input score.
	 */
	public static Map<Float, Integer> scoreMap = new HashMap<Float, Integer>();
	static {
		scoreMap.put(0F, R.drawable.score_00);
		scoreMap.put(0.5F, R.drawable.score_05);
		scoreMap.put(1F, R.drawable.score_10);
		scoreMap.put(1.5F, R.drawable.score_15);
		scoreMap.put(2F, R.drawable.score_20);
		scoreMap.put(2.5F, R.drawable.score_25);
		scoreMap.put(3F, R.drawable.score_30);
		scoreMap.put(3.5F, R.drawable.score_35);
		scoreMap.put(4F, R.drawable.score_40);
		scoreMap.put(4.5F, R.drawable.score_45);
		scoreMap.put(5F, R.drawable.score_50);
	}

	/**
	 * buildView runs inside the superclass constructor, so the subclass getters are called before
	 * the subclass's own constructor body has run.
	 */
	public ItemHolder() {
		this.buildView();
	}

	/**
	 * 得到该list item的view
	 * 
	 * @return
	 */
	public abstract View getView();

	/**
	 * 得到该list item含有的数据项
	 * 
	 * @return
	 */
	public abstract SourceIndex getSourceIndex();

	public void buildView() {
		String sourceType = getSourceIndex().getTableName();
		Integer order = getSourceIndex().getOrder();
		ImageView imageType = (ImageView) getView().findViewById(
				R.id.imageType);
		ImageView imageScore = (ImageView) getView()
				.findViewById(R.id.imageScore);
		ImageView imageFav = (ImageView) getView().findViewById(R.id.imageFav);
		TextView tvTitle = (TextView) getView().findViewById(R.id.hotelName);
		TextView rank = (TextView) getView().findViewById(R.id.rank);
		TextView total = (TextView) getView().findViewById(R.id.total);
		TextView tvRec = (TextView) getView().findViewById(R.id.tvRec);
		TextView count = (TextView) getView().findViewById(R.id.count);
		TextView minPrice = (TextView) getView().findViewById(R.id.textMinPrice);
		TextView from = (TextView) getView().findViewById(R.id.textFrom);

		tvTitle.setSingleLine(true);
		tvTitle.setText(getSourceIndex().getName());
		// The favorite image is set only for saved entries; an unsaved row keeps whatever the
		// layout defines.
		if (getSourceIndex().isSaved()) {
			imageFav.setImageResource(R.drawable.fav);
		}
		// The unboxed value is never null because the rounded score is always a key, e.g. a score
		// of 3.8 rounds to 4 and shows score_40.
		imageScore.setImageResource((int) scoreMap.get(getImageScore(getSourceIndex().getScore())));
		if (sourceType.equals("hotel")) {
			imageType.setImageResource(R.drawable.ahead_hotel);
			count.setText(getSourceIndex().getCommentCount() + "条点评");
			tvRec.setVisibility(View.GONE);
			rank.setText("第" + order + "名");
			total.setText(TempContent.getCity().getHotelCount().toString()
					+ "家" + TempContent.getCity().getName() + "酒店");
			// A price flagged as fake, or equal to zero, hides both the price and the following
			// suffix.
			if (getSourceIndex().isFakePrice()||getSourceIndex().getMinPrice()==0) {
				minPrice.setVisibility(View.GONE);
				from.setVisibility(View.GONE);
			}
			else {
				// The int cast drops the fraction of the minimum price, so 299.9 shows as the
				// currency followed by 299.
				minPrice.setText(getSourceIndex().getCurrency()
						+ Integer.toString((int) getSourceIndex().getMinPrice()));
				from.setText("起");
			}
		} else if (sourceType.equals("sight")) {
			minPrice.setVisibility(View.GONE);
			from.setVisibility(View.GONE);
			imageType.setImageResource(R.drawable.ahead_sight);
			count.setText(getSourceIndex().getCommentCount() + "条点评");
			tvRec.setVisibility(View.GONE);
			rank.setText("第" + order + "名");
			total.setText(TempContent.getCity().getSightCount().toString()
					+ "个" + TempContent.getCity().getName() + "景点");
		} else if (sourceType.equals("merchant")) {
			// Merchant rows reuse the rank and total views for a cuisine label and the type names,
			// and show the average price in minPrice; the review count text is left as the layout
			// has it.
			imageType.setImageResource(R.drawable.ahead_merchant);
			rank.setTextColor(0xff4C4C4C);
			rank.setText("菜系:");
			total.setSingleLine(true);
			total.setText(getSourceIndex().getTypeNames());
			tvRec.setText("推荐度：");
			TextView tvAverage=(TextView) getView().findViewById(R.id.tvAverage);
			tvAverage.setText("人均:");
			minPrice.setText(getSourceIndex().getCurrency()
					+ Integer.toString((int) getSourceIndex().getPrice()));
		}
	}

	/**
	 * 根据原分数的大小得到addImage的相应分数
	 * 
	 * @param score
	 *            原分数
	 * @return
	 */
	public static float getImageScore(float score) {
		// The do/while(false) is a block that each matching test leaves with break, so only the
		// first threshold the score clears sets the result. imgS starts at 2 for the band where no
		// test assigns a value.
		float s = score;
		float imgS = 2.0F;
		do {
			// Each test needs the score to exceed its threshold by more than 0.01, so a score
			// exactly on a quarter mark falls to the band below: 4.75 gives 4.5, while 4.8 gives
			// 5.
			if (s - 4.75F > 0.01F) {
				imgS = 5F;
				break;
			}
			if (s - 4.5F > 0.01F) {
				imgS = 4.5F;
				break;
			}
			if (s - 4.25F > 0.01F) {
				imgS = 4.5F;
				break;
			}
			if (s - 4F > 0.01F) {
				imgS = 4F;
				break;
			}
			if (s - 3.75F > 0.01F) {
				imgS = 4F;
				break;
			}
			if (s - 3.5F > 0.01F) {
				imgS = 3.5F;
				break;
			}
			if (s - 3.25F > 0.01F) {
				imgS = 3.5F;
				break;
			}
			if (s - 3F > 0.01F) {
				imgS = 3F;
				break;
			}
			if (s - 2.75F > 0.01F) {
				imgS = 3F;
				break;
			}
			if (s - 2.5F > 0.01F) {
				imgS = 2.5F;
				break;
			}
			if (s - 2.25F > 0.01F) {
				imgS = 2.5F;
				break;
			}
			// Scores above about 1.76 and up to about 2.26 keep the initial 2.0.
			if (s - 2F > 0.01F || s - 1.75F > 0.01F)
				break;
			if (s - 1.5F > 0.01F) {
				imgS = 1.5F;
				break;
			}
			if (s - 1.25F > 0.01F) {
				imgS = 1.5F;
				break;
			}
			if (s - 1F > 0.01F) {
				imgS = 1F;
				break;
			}
			if (s - 0.75F > 0.01F) {
				imgS = 1F;
				break;
			}
			if (s - 0.5F > 0.01F) {
				imgS = 0.5F;
				break;
			}
			if (s - 0.25F > 0.01F) {
				imgS = 0.5F;
				break;
			}
			// Scores at or below about 0.26 end at 0, as do negative values and NaN, since NaN
			// fails every comparison.
			if (0.25F - s > 0.01F) {
				imgS = 0.0F;
				break;
			}
			imgS = 0.0F;
		} while (false);
		return imgS;
	}
}
