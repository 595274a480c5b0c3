/*
 * Fetches lists of places from the offline data holder, narrows them by map area or by distance
 * from the current position, and shows the results on a search screen. Subclasses supply the
 * context, the layouts, the handler that renders content and the page size. Each load callback
 * posts Messages to the handlers below: one swaps the layoutNone container between the default
 * filter view and the content view, and one rewrites the result-count banner. The static
 * TempContent state (isMap, current type, filters, selected point) decides which checks run and
 * what the banner says. The handlers are built without a Looper, so an instance must be created on
 * a thread that has one, normally the UI thread.
 */
package com.renvivik.mobile.cityguide.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.UiHelper;
import com.renvivik.mobile.cityguide.ui.activity.FilterCondition;
import com.renvivik.mobile.cityguide.ui.activity.KeyResultList;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.MyMapActivity;
import com.renvivik.mobile.cityguide.ui.entity.ActivityType;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.MyGeoPoint;
import com.mobile.core.entity.OperatorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SearchTemple {
	
	final IOfflineDaoHolder dataAction = Plugin.getInstance();
	
	public abstract Context getContext();

    public abstract Handler getContentHandler();
    
    protected abstract View getSearchLayout();
    
    protected abstract View getContentLayout();
    
    protected abstract Long getResultSize();
    
    
    protected View getDefaultFilterLayout(){
    	return LayoutInflater.from(getContext()).inflate(R.layout.default_filter,
    			null);
    }
    
    
	protected LinearLayout getNoneLayout(){
	    	return  ((LinearLayout) getSearchLayout().findViewById(R.id.layoutNone));
	    } 
	
	/**
	 * Data callbacks never touch views directly; they post here, so the container swap runs on the
	 * thread that built this object.
	 */
	Handler noResultHandler = new Handler() {
        public void handleMessage(Message msg) {        	
        	getNoneLayout().removeAllViews();
        	getNoneLayout().addView(getDefaultFilterLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }
    };
    
    Handler haveResultHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
        	getNoneLayout().removeAllViews(); 
        	getNoneLayout().addView(getContentLayout());
        }
    };
    
    Handler countHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// The sender must put a String in obj, or this cast throws.
        	String countString =(String) msg.obj;
        	buildResultCount(countString);
        }
    };
    
    /**
    * 检查2公里半径内的目的地是否有效。
    * 
    */
	public List<SourceIndex> checkPointKm(List<SourceIndex> result) {
		
		// An entry is kept only if no coordinate is 0 or -1 and, when a current location is known,
		// it lies within 2 km. With no known location, only the coordinate check applies. For
		// example, gps2m giving 2500 metres is 2.5 km, so the entry is dropped; 1800 metres is 1.8
		// km, so it is kept.
		List<SourceIndex> newResult = new ArrayList<SourceIndex>();
		for (SourceIndex sIndex : result) {
			boolean isContain = true;
			if(sIndex.getgLat()==0||sIndex.getgLon()==0||sIndex.getgLat()== -1||sIndex.getgLon()==-1){
				isContain =false;
			}
			MyGeoPoint geo = MyLocationListener.getCurrent();
			if(geo !=null){
				// The E6 values are converted to degrees first, e.g. 31230000/1E6 = 31.23.
				if(UiHelper.gps2m(geo.getLatitudeE6()/1E6, geo.getLongitudeE6()/1E6,sIndex.getgLat(),sIndex.getgLon())/1000 > 2){
					isContain =false;
				}
			}
			if(isContain){
				newResult.add(sIndex);
			}
		}
		return newResult;
	}
    
    
	/**
	 * Keeps entries with usable coordinates that, after conversion to Baidu coordinates, fall
	 * within the gLon/gLat GE and LE bounds of the LOCATION filters. For example, lon 121.5
	 * against gLon GE 121.6 gives 121.5 < 121.6, so the entry is excluded.
	 */
	public List<SourceIndex> checkPoint(List<SourceIndex> result) {
		
		List<SourceIndex> newResult = new ArrayList<SourceIndex>();
		for (SourceIndex sIndex : result) {
			boolean isContain = true;
			if(sIndex.getgLat()==0||sIndex.getgLon()==0||sIndex.getgLat()== -1||sIndex.getgLon()==-1){
				isContain =false;
			}
			// The cast truncates, so 121.47 degrees becomes 121470000.
			int latitudeE6 = (int) (sIndex.getgLat()*1E6);
			int longitudeE6 = (int) (sIndex.getgLon()*1E6);
			GeoPoint sourceGeo = new GeoPoint(latitudeE6,longitudeE6);
			GeoPoint descGeo = MyMapActivity.getBaiduGeoPoint(sourceGeo);
			Double lat = descGeo.getLatitudeE6()/1E6;
			Double lon = descGeo.getLongitudeE6()/1E6;
			// Outside location mode, only the coordinate check applies.
			if(TempContent.isLocation()){
				Collection<FilterInfo>filters = TempContent.getFilterInfosByEntityType(EntityType.LOCATION);
				 for (FilterInfo filterInfo : filters) {
					// Each filter value must parse as a double, or NumberFormatException escapes
					// the loop.
					double value = Double.parseDouble(filterInfo.getValue().toString());
					// Other field names and other operators are ignored.
					if(filterInfo.getFieldName().equals("gLon")){
						if(filterInfo.getOpt().equals(OperatorType.GE)){
							if(lon<value){
								isContain=false;
								// The first failed bound ends the filter loop for this entry.
								break;
							}
						}else if(filterInfo.getOpt().equals(OperatorType.LE)){
							if(lon>value){
								isContain=false;
								break;
							}
						}
					}
					if(filterInfo.getFieldName().equals("gLat")){
						if(filterInfo.getOpt().equals(OperatorType.GE)){
							if(lat<value){
								isContain=false;
								break;
							}
						}else if(filterInfo.getOpt().equals(OperatorType.LE)){
							if(lat>value){
								isContain=false;
								break;
							}
						}
					}
				}
			}
			if(isContain){
				newResult.add(sIndex);
			}

			
		}
		return newResult;
	}
    
    
    /**
     * Queries by the current entity type, page size and filters, then applies the map and distance
     * checks before posting.
     */
    public void buildResourceListView(){
 								
    	dataAction.getResourceByFilter(new IOfflineDaoHolder.IDataEvent<List<SourceIndex>>() {
								@Override
								public void onDataGetSucc(List<SourceIndex> result) {
									 Message msg = new Message();
									 msg.obj = result;
									 // In map mode this stays the unfiltered size; it matters only
									 // in list mode, where the no-result test uses it.
									 int resultCount = result.size();
									 if(TempContent.isMap){
										msg.obj = checkPoint(result);
									 }
									 if(TempContent.isCurrent()){
											// This runs on the original result, so when isMap and
											// isCurrent are both true it replaces the checkPoint
											// output.
											List<SourceIndex> newList=  checkPointKm(result);
											msg.obj = newList;
											resultCount = newList.size();
									 }
									 Message countMsg = new Message();
									 // The banner shows the size of the list actually sent to the
									 // content handler.
									 countMsg.obj = Integer.toString(((List<SourceIndex>) msg.obj).size());
									 countHandler.sendMessage(countMsg);
									 // Map mode never shows the no-result layout; it always
									 // forwards the list, even an empty one. List mode switches to
									 // the content layout before the data arrives.
									 if (resultCount == 0&&!TempContent.isMap) {
								         noResultHandler.sendEmptyMessage(0);
									 } else {
										 if(!TempContent.isMap){
											 haveResultHandler.sendEmptyMessage(0);
										 }
								         getContentHandler().sendMessage(msg);
									 }
			                 }
		} ,
		TempContent.currentType,getResultSize(),TempContent.getFilters());
    	
    }
    
    
    /**
     * Keyword search. Filters are reset before the result is examined, and a null or empty result
     * shows the default filter view. No count message is sent on this path.
     */
    public void buildResourceListView(String key){
    	dataAction.getResourceByKeyWorld(new IOfflineDaoHolder.IDataEvent<List<SourceIndex>>() {
			@Override
			public void onDataGetSucc(List<SourceIndex> result) {
				TempContent.initFilters();
				 if(result ==null|| result.size() ==0){
					 noResultHandler.sendEmptyMessage(0);
				 }else{
					 haveResultHandler.sendEmptyMessage(0);
					  Message msg = new Message();
					  msg.obj = result;
			          getContentHandler().sendMessage(msg);
				 }
								 
			}
		}, key, getResultSize());
    }
    
	
	public EditText getKeyworldEt(){
		return (EditText) getSearchLayout()
				.findViewById(R.id.keyworldEt);
	}
	
	public String getKeyworld(){
		return getKeyworldEt().getText().toString();
	}

	/**
	 * Puts the content layout back into the container, then wires the keyword box, the filter
	 * button (which opens FilterCondition) and the list/map switch.
	 */
	public void resetLayout(){
		getNoneLayout().removeAllViews(); 
    	getNoneLayout().addView(getContentLayout());
    	buildeEditText();
    	Button btnFilter = (Button)getSearchLayout().findViewById(R.id.btnFilter);
    	btnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(),FilterCondition.class));
				
			}
		});
    	buildSwitchBtn();
	}
	
	
	
	
	
	public void clearCountLayout(){
		LinearLayout listCountLayout = ((LinearLayout) getSearchLayout()
				.findViewById(R.id.listCount));
		listCountLayout.removeAllViews();
	}
	
	/**
	 * Chooses a unit and a qualifier by current type and an area phrase by mode. For example, a
	 * hotel in city mode with no filter condition and count "15" reads city name + "排名前" + "15" +
	 * "家酒店".
	 */
	private void buildResultCount(String countString){
		String unit;
		String des;
		if(TempContent.currentType.equals(EntityType.HOTEL)){
			unit = "家酒店";
			des = "排名前";			
		}else if(TempContent.currentType.equals(EntityType.MERCHANT)){
			unit = "家餐馆";
			des = "受推荐的";
		}else if(TempContent.currentType.equals(EntityType.LINE)){
			unit = "条自助游玩路线";
			des = "";
		}else if(TempContent.currentType.equals(EntityType.SIGHT)){
			unit = "个景点";
			des = "排名前";
		}else{
			unit="个地方";
			des ="排名前";
		}
		String area = TempContent.getCity().getName();
		// Location mode names the selected point with a 2 km suffix, or the visible map area when
		// no point is selected; current-position mode uses a fixed nearby phrase.
		if(TempContent.isLocation()){
			if(TempContent.selectPoint!=null){
				area = TempContent.getPointName()+"附近2公里内的";
			}else{
				area ="当前地图区域内";
			}
		}else if(TempContent.isCurrent()){
			area = "当前位置附近2公里内的";
		}
		String filterCondition = TempContent.getFilterStringByType();

		LinearLayout listCountLayout = ((LinearLayout) getSearchLayout()
				.findViewById(R.id.listCount));
		// With a filter condition, a two-line layout shows the count and the condition, and the
		// qualifier is left out.
		if (filterCondition != null && filterCondition.length() > 0){
			listCountLayout.removeAllViews();
			listCountLayout.addView(LayoutInflater.from(getContext()).inflate(
					R.layout.filter_condition_show, null));
			TextView tvCount = (TextView) listCountLayout
					.findViewById(R.id.tvResultCount);
			TextView tvCondition = (TextView) listCountLayout
					.findViewById(R.id.tvConditionInfo);
			tvCount.setSingleLine();
			tvCount.setText(area + countString + unit);
			tvCondition.setSingleLine();
			tvCondition.setText("筛选条件："+filterCondition +" ");
			

		} else{
			listCountLayout.removeAllViews();
			listCountLayout.addView(LayoutInflater.from(getContext()).inflate(
					R.layout.filter_condition, null));
			// This is looked up from the whole search layout rather than from listCountLayout.
			TextView tv = (TextView) getSearchLayout().findViewById(
					R.id.resultCount);
			tv.setSingleLine();
							
			// Location modes leave out the qualifier.
			if(TempContent.isLocation()||TempContent.isCurrent()){
				tv.setText(area + countString + unit);
			}else{
				tv.setText(area + des + countString + unit);
			}
		}
		
	}
	
	/**
	 * Lets location sources post points that trigger a reload.
	 */
	public Handler getMylocationHander() {
		return locationHandler;
	}
    
	/**
	 * Expects a MyGeoPoint in obj. It clears the selected point before rebuilding the lon/lat
	 * filter, so the banner treats the point as unnamed, then reloads.
	 */
	final Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			MyGeoPoint point =(MyGeoPoint) msg.obj;
			boolean isCurrent = false;
			// what == 0 表示当前位置
			if (msg.what == 0) {
				isCurrent = true;
			}
			TempContent.selectPoint = null;
			TempContent.buildLonLatFilter(point,isCurrent);
			 
			buildResourceListView();
		}
	};
	
    private void buildSwitchBtn(){
    	Button btnSwitch =  ((Button)getSearchLayout().findViewById(R.id.btnSwitch));
    	// The label names the view the button switches to.
    	btnSwitch.setText(TempContent.isMap?"列表":"地图");
    	btnSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The global flag flips before goListOrMap so navigation reads the new mode.
				TempContent.isMap = !TempContent.isMap;
				MainFrame.goListOrMap();
				
			}

			
		});
    }
	
	
	private void buildeEditText() {
		// 监听关键字输入
		getKeyworldEt().addTextChangedListener(new TextWatcher() {
			// Holds the text from before each change, and is overwritten with the trimmed key
			// before it is passed on.
			String keyWorld ="";
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				keyWorld =s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String key = s.toString().trim();
				
				// Blank input, even spaces, marks the list for refresh and returns to SearchList.
				if (key.equals("")){
					TempContent.isListNeedFresh = true;
					MainFrame.showContentActivity(ActivityType.SearchList,null);
				}
				else{
					// On KeyResultList, each edit searches in place; elsewhere it opens
					// KeyResultList with the key under "keyWorld".
					if(getContext() instanceof KeyResultList){
						buildResourceListView(key);
					}else{
						keyWorld =key;
						Map<String,Object> extraMap =new HashMap<String, Object>();
						extraMap.put("keyWorld", keyWorld);
						MainFrame.showContentActivity(ActivityType.KeyResultList,extraMap);
					}
					
				}
			}
		});
	}
}
