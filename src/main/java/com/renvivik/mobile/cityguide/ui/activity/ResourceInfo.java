/*
 * Abstract detail screen for one resource (a hotel, merchant or sight) picked on an earlier screen
 * and handed over through the static TempContent.sourceIndex and TempContent.resource. onCreate
 * sets the layout and runs initData, which fills the distance, header, subclass-specific section
 * and website row, marks the index as viewed and saves it through the offline DAO. Compass, map
 * and favourite buttons are wired during the header step. Comments are loaded only when a subclass
 * calls initComment; the DAO callback passes up to five comments to commentHandler, which builds
 * the list and its click targets. Every view getter looks its widget up by id on each call, so
 * they work only after setContentView.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.activity.help.ListHeightUtils;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiPointMapActivy;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.adapter.CommentListAdapter;
import com.renvivik.mobile.cityguide.vo.Comment;
import com.renvivik.mobile.cityguide.vo.Resource;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.util.FileUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResourceInfo extends Activity {
	/**
	 * Maps a whole-star rating from 0 to 5 to its star drawable, so subclasses can show a rating
	 * with starMap.get(n); other keys return null.
	 */
	protected static Map<Integer, Integer> starMap = new HashMap<Integer, Integer>();
	/**
	 * Maps a resource table name to the image folder under the city directory used by loadBitMap;
	 * a table not listed gives null, which string concatenation turns into the text "null" in the
	 * path.
	 */
	private static Map<String, String> pathMap;
	static {
		starMap.put(0, R.drawable.star_00);
		starMap.put(1, R.drawable.star_10);
		starMap.put(2, R.drawable.star_20);
		starMap.put(3, R.drawable.star_30);
		starMap.put(4, R.drawable.star_40);
		starMap.put(5, R.drawable.star_50);
		pathMap = new HashMap<String, String>();
		pathMap.put(EntityType.HOTEL.getTableName(), "hotels");
		pathMap.put(EntityType.MERCHANT.getTableName(), "merchants");
		pathMap.put(EntityType.SIGHT.getTableName(), "sights");

	}

	final IOfflineDaoHolder daoHolder = Plugin.getInstance();
	/**
	 * Holds the index object that TempContent.sourceIndex referred to when this activity was
	 * constructed, so it has to be set before the activity starts; the view, favourite and persist
	 * calls all change this same object.
	 */
	final SourceIndex sourceIndex = TempContent.sourceIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_info);
		initData();
	}

	/**
	 * Distance runs first and the DAO update runs last, so the saved index already carries the
	 * viewed flag and view time set in between.
	 */
	private void initData() {
		initDistance();
		sourceIndex.setViewed(true);
		sourceIndex.setViewTime(new Date());
		initHeadInfoLayout(TempContent.resource);
		initExtraInfo(TempContent.resource);
		initInfowebLayout(TempContent.resource);
		daoHolder.updateObject(new IOfflineDaoHolder.IDataEvent<Integer>() {

			@Override
			public void onDataGetSucc(Integer result) {
				Log.i("result", result.toString());

			}
		}, sourceIndex, SourceIndex.class);

	}

	/**
	 * Builds APP_FILE + cityId + "/" + folder + "/" + imageNumber + ".jpg" and decodes it,
	 * returning null if no such file exists. For example, id 1234567890 % 100000000 gives
	 * 34567890, so the path ends in "hotels/34567890.jpg" for a hotel.
	 */
	public Bitmap loadBitMap() {
		String photoPath = TempContent.APP_FILE;
		String id = sourceIndex.getId().toString();
		String detailPath = "";
		try {
			// image files are named by the id modulo 100000000
			long photoNumber = Long.valueOf(id).longValue() % 100000000L;

			// If the id does not parse as a long, the exception is swallowed and detailPath stays
			// empty, so the path ends in "/.jpg".
			detailPath = Long.toString(photoNumber);
		} catch (Exception e) {
		}

		photoPath += TempContent.getCity().getId().toString() + "/"
				+ pathMap.get(sourceIndex.getTableName()) + "/" + detailPath
				+ ".jpg";
		if (!FileUtil.exists(photoPath))
			return null;
		else

			return BitmapFactory.decodeFile(photoPath, null);
	}

	/**
	 * The current fix stores coordinates as integer micro-degrees, so each is divided by 1E6 to
	 * get degrees before UiHelper.gps2m compares them with the resource's coordinates. Without a
	 * fix the label is hidden but keeps its space in the layout.
	 */
	public void initDistance() {
		if (MyLocationListener.getCurrent() == null)

		{
			getDistanceTx().setVisibility(TextView.INVISIBLE);
		} else {

			double range = UiHelper.gps2m(
					MyLocationListener.getCurrent().getLatitudeE6()
							.intValue() / 1E6, MyLocationListener
							.getCurrent().getLongitudeE6().intValue()
							/ 1E6, TempContent.sourceIndex.getgLat(),
					TempContent.sourceIndex.getgLon());

			// The result from gps2m is divided by 1000 to show km with one decimal. Because the
			// integer part uses "#", 2345 shows as "2.3" and 500 shows as ".5" with no leading
			// zero.
			DecimalFormat df = new DecimalFormat("#.0");
			getDistanceTx().setVisibility(TextView.VISIBLE);
			getDistanceTx().setText(
					"距离: " + df.format((range / 1000)) + "km");
		}
	}

	private void initHeadInfoLayout(Resource resource) {
		setCompassIv();
		setMapIv();
		setFavIv();
		getNameTx().setSingleLine(true);
		getNameTx().setText(resource.getName());
		getNameTx2().setText(resource.getName());
		getAddressTx().setText(resource.getAddress());
		getPhoneTx().setText(resource.getTelephone());

	}

	/**
	 * A latitude or longitude of exactly 0 counts as missing. In that case the compass cell is
	 * greyed out and gets no listener. Otherwise a tap opens Compass through the shared
	 * StaticContent.CONTEXT and closes this screen, or shows a toast when no location fix exists
	 * yet.
	 */
	private void setCompassIv() {
		ImageView compassIv = (ImageView) findViewById(R.id.compassTx);
		if (sourceIndex.getgLat() == 0 || sourceIndex.getgLon() == 0) {
			getCompassLayout().setBackgroundResource(R.drawable.table3_d);
			compassIv.setImageResource(R.drawable.table4_d);
		} else {
			compassIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyLocationListener.getCurrent() == null) {

						Toast.makeText(ResourceInfo.this, R.string.nolocation,
								Toast.LENGTH_SHORT).show();

					} else {
						Intent intent = new Intent(StaticContent.CONTEXT,
								Compass.class);
						StaticContent.CONTEXT.startActivity(intent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Starts the given map activity from the shared context and then finishes this one, so the
	 * back key on the map does not return here.
	 */
	private void showMap(Class<?> _class) {
		Intent intent = new Intent();
		intent.setClass(StaticContent.CONTEXT, _class);
		StaticContent.CONTEXT.startActivity(intent);
		finish();
	}

	/**
	 * The Baidu map activity is the default. For any other map provider, MapHelper.checkMapState
	 * returning true stops the tap before anything starts; otherwise the OSM activity with the
	 * same simple name is opened.
	 */
	private void setMapIv() {
		ImageView mapIv = (ImageView) findViewById(R.id.mapIV);
		if (sourceIndex.getgLat() == 0 || sourceIndex.getgLon() == 0) {
			mapIv.setImageResource(R.drawable.btn_map_d);
		} else {
			mapIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Class<?> _class = PoiPointMapActivy.class;
					if (!MapHelper.isBaiDu()) {

						if (MapHelper.checkMapState(ResourceInfo.this)) {
							return;
						}
						_class = com.renvivik.mobile.cityguide.ui.activity.map.osm.PoiPointMapActivy.class;
					}
					showMap(_class);

				}
			});
		}
	}

	/**
	 * Each tap flips the saved flag and its icon, then makes two DAO calls. addItem records an
	 * entry keyed by the resource id under the current content type, whichever way the flag went,
	 * and updateObject persists the flipped flag on the index.
	 */
	private void setFavIv() {

		getFavImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sourceIndex.isSaved()) {
					sourceIndex.setSaved(true);
					getFavImage().setImageResource(R.drawable.btn_addfav_a);

				} else {
					getFavImage().setImageResource(R.drawable.btn_addfav_n);
					sourceIndex.setSaved(false);
				}
				daoHolder.addItem(new IOfflineDaoHolder.IDataEvent<Boolean>() {

					@Override
					public void onDataGetSucc(Boolean result) {
						Log.i("result", result.toString());
					}
				}, new IData() {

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
						return sourceIndex.getId().toString();
					}
				});
				daoHolder.updateObject(new IOfflineDaoHolder.IDataEvent<Integer>() {

					@Override
					public void onDataGetSucc(Integer result) {
						Log.i("result", result.toString());

					}
				}, sourceIndex, SourceIndex.class);

			}
		});
	}

	/**
	 * Clearing isListNeedFresh before closing tells SearchList.onStart not to rebuild its list, so
	 * the user returns to the same results.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TempContent.isListNeedFresh = false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Handed to the comment adapter through getHandler; any message it receives shows the "more
	 * comments" row, whatever the message holds.
	 */
	public Handler moreCommentHandler = new Handler() {
		public void handleMessage(Message msg) {
			getMoreCommentLayout().setVisibility(RelativeLayout.VISIBLE);

		}
	};

	private void initInfowebLayout(Resource resource) {

		TextView websiteTx = (TextView) findViewById(R.id.websiteTx);
		LinearLayout websiteLayout = (LinearLayout) findViewById(R.id.websiteLayout);

		if (resource.getWebsite() == null || resource.getWebsite().equals("")
				|| resource.getWebsite().equals("http://")) {
			websiteLayout.setVisibility(View.GONE);
		} else {
			final String website = resource.getWebsite();
			websiteTx.setText(resource.getWebsite());
			websiteTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri url = Uri.parse(website);
					Intent it = new Intent(Intent.ACTION_VIEW, url);
					startActivity(it);
				}
			});

		}
	}

	/**
	 * Asks the DAO for up to 20 comments for this index, starting at offset 0. An empty result
	 * hides the comment section at once. Otherwise the full list goes to TempContent.comments for
	 * CommentList, and at most five go through commentHandler.
	 */
	protected void initComment() {
		daoHolder.getCommentList(new IOfflineDaoHolder.IDataEvent<List<Comment>>() {

			@Override
			public void onDataGetSucc(List<Comment> result) {
				if (result.isEmpty()) {
					getComment().setVisibility(View.GONE);
				} else {
					TempContent.comments = result;
					Message msg = new Message();
					// subList(0, 5) throws when fewer than five comments came back, and the catch
					// then sends the whole list. So 3 comments send all 3, and 12 send the first
					// 5.
					try {
						msg.obj = (result.subList(0, 5));
					} catch (Exception e) {
						msg.obj = result;
					}
					commentHandler.sendMessage(msg);
				}

			}

		}, sourceIndex, 0L, 20L);
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * and the list is built there rather than in the DAO callback. Each message rebuilds the
	 * adapter. Its row taps open CommentList with the tapped position, and taps on the comment
	 * header and the rating list open CommentList at its default position. The list height is then
	 * fixed to fit all of its rows.
	 */
	Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {
			ListView commentList = (ListView) findViewById(R.id.comment_list);
			CommentListAdapter adapter = new CommentListAdapter(
					ResourceInfo.this, (List<Comment>) msg.obj) {
				@Override
				public int getLayout() {
					return R.layout.commentinfo;
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ResourceInfo.this,
							CommentList.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}

				@Override
				public Handler getHandler() {
					return moreCommentHandler;
				}

			};
			commentList.setAdapter(adapter);
			commentList.setOnItemClickListener(adapter);
			ListHeightUtils.setListViewHeightBasedOnChildren(commentList);
			getCommentlayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ResourceInfo.this, CommentList.class);
					startActivity(i);
				}
			});
			ListView rateList = (ListView) findViewById(R.id.rate_list);
			rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(ResourceInfo.this, CommentList.class);
					startActivity(i);
				}
			});

			// The "more" row becomes tappable only when the index reports at least 6 comments and
			// at least 6 were fetched, since only 5 are shown here.
			if (sourceIndex.getCommentCount() >= 6
					&& TempContent.comments.size() >= 6)
				getMoreCommentLayout().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(ResourceInfo.this,
										CommentList.class);
								startActivity(i);
							}
						});

		};
	};
	 /**
	  * Called from initData between the header and the website row. Subclasses fill their
	  * type-specific fields here, using the getters below and starMap.
	  */
	 abstract protected void initExtraInfo(Resource info);
    
	protected ImageView getImageSource() {
		return (ImageView) findViewById(R.id.imageView1);
	}

	protected ImageView getImageStar() {
		return (ImageView) findViewById(R.id.imageStar);
	}

	protected ImageView getImageScore() {
		return (ImageView) findViewById(R.id.imageScore);
	}

	protected RelativeLayout getFacilityLayout() {
		return (RelativeLayout) findViewById(R.id.facility_layout);
	}

	protected RelativeLayout getCompassLayout() {
		return (RelativeLayout) findViewById(R.id.RelativeLayout1);
	}

	protected RelativeLayout getMoreCommentLayout() {
		return (RelativeLayout) findViewById(R.id.moreCommentLayout);
	}

	protected LinearLayout getResonLayout() {
		return (LinearLayout) findViewById(R.id.reson_layout);
	}

	protected LinearLayout getContentLayout() {
		return (LinearLayout) findViewById(R.id.content_layout);

	}

	protected LinearLayout getCommentlayout() {
		return (LinearLayout) findViewById(R.id.comment_layout);

	}

	protected TextView getDistanceTx() {
		return (TextView) findViewById(R.id.tvDistance4Info);
	}

	protected TextView getAddressTx() {
		return (TextView) findViewById(R.id.addressTX);
	}

	protected TextView getPhoneTx() {
		return (TextView) findViewById(R.id.phoneTx);
	}

	protected TextView getFlavorTx() {
		return (TextView) findViewById(R.id.textViewFlavor);
	}

	protected TextView getTypeTx() {
		return (TextView) findViewById(R.id.tvType);
	}

	protected TextView getPriceTx() {
		return (TextView) findViewById(R.id.priceTv);
	}

	protected TextView getStarTx() {
		return (TextView) findViewById(R.id.starTx);
	}

	protected TextView getRankTx() {
		return (TextView) findViewById(R.id.tvRank);
	}

	protected TextView getTotalTx() {
		return (TextView) findViewById(R.id.totalTx);
	}

	protected TextView getRateCountTx() {
		return (TextView) findViewById(R.id.rateCountTx);
	}

	protected TextView getNameTx() {
		return (TextView) findViewById(R.id.nameTX);
	}

	protected TextView getNameTx2() {
		return (TextView) findViewById(R.id.textName2);
	}

	protected TextView getInforTV() {
		return (TextView) findViewById(R.id.infoTX);
	}

	protected TextView getTitleInfo() {
		return (TextView) findViewById(R.id.titleInfoTV);
	}

	protected TextView getWebTx() {
		return (TextView) findViewById(R.id.websiteTx);
	}

	protected ImageView getTypeImage() {
		return (ImageView) findViewById(R.id.imageType);
	}

	protected ImageView getFavImage() {
		return (ImageView) findViewById(R.id.favBtn);
	}

	protected ImageView getPhoneImage() {
		return (ImageView) findViewById(R.id.phoneBtn);
	}

	protected LinearLayout getWebSiteLayout() {
		return (LinearLayout) findViewById(R.id.infoweb_layout);
	}

	protected LinearLayout getComment() {
		return (LinearLayout) findViewById(R.id.comment);
	}

	protected View getFacilityView() {
		return findViewById(R.id.facility_layout);
	}

	/**
	 * Opens the dialer prefilled with "tel:" plus the given number using ACTION_DIAL, so the user
	 * still has to place the call.
	 */
	protected class PhoneClickListener implements View.OnClickListener {
		protected PhoneClickListener(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		private String phoneNum;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}

}
