/*
 * Declares the asynchronous data API that callers reach through Plugin.getInstance(). Each
 * method's @Command names the DAO class that does the work; DaoProxy calls that class's method of
 * the same name with every argument after the first, and delivers its return value to the first
 * argument, an IDataEvent, on the caller's thread. Overloads are resolved by parameter types, so
 * the DAO must offer a matching overload for each one.
 */
package com.renvivik.mobile.cityguide.dao;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.vo.City;
import com.renvivik.mobile.cityguide.vo.Comment;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.common.Command;
import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.IData;

import java.util.List;
import java.util.Map;

public interface IOfflineDaoHolder {

	/**
	 * Receives the DAO method's return value; passing null still runs the call but drops its
	 * result.
	 */
	interface IDataEvent<T> {
		void onDataGetSucc(T result);
	}

	@Command(clazz = ResourceDao.class)
	void getResourceByType(IDataEvent<List<SourceIndex>> ied, EntityType etype);
	
	@Command(clazz = ResourceDao.class)
	<T> void findEntityById(IDataEvent<T> ied,Integer id, Class<T> clazz);
	
	@Command(clazz = ResourceDao.class)
	<T> void updateObject(IDataEvent<Integer> ied,Object obj, Class<T> clazz);
	
	@Command(clazz = ResourceDao.class)
	void findFirstCity(IDataEvent<City> ied);
	
	/**
	 * Through DaoProxy the declared List return is always null; the page arrives only in ied.
	 */
	@Command(clazz = ResourceDao.class)
	List<SourceIndex> findAll(IDataEvent<List<SourceIndex>> ied, long offset, long limit);
	
	@Command(clazz = ResourceDao.class)
	void getCommentList(IDataEvent<List<Comment>> ied,SourceIndex si, Long offset, Long limit);

	/**
	 * The SQL script is split into statements by CRLF.
	 */
	@Command(clazz = PoiUpateDao.class)
	void updateData(IDataEvent<Boolean> ied,String sql);

	/**
	 * 增加点击历史
	 */
	@Command(clazz = TempDataDao.class)
	void addItem(IDataEvent<Boolean> ied,IData item);
	
	/**
	 * Returns at most 1000 rows from offset 0, matched by key and type when the key is non-empty,
	 * otherwise by type alone.
	 */
	@Command(clazz = TempDataDao.class)
	void getData(IDataEvent<List<IData>> ied,IData type);
	
	/**
	 * 移除历史 如果key是null 则移除同类型的所有历史
	 */
	@Command(clazz = TempDataDao.class)
	void removeItem(IDataEvent<Boolean> ied,IData data);

	/**
	 * 按大小查询并排序
	 */
	@Command(clazz = TempDataDao.class)
	void getDataWithSizeOrder(IDataEvent<List<IData>> ied,int start, int size, IData dataType,
			boolean isKeyDesc);

	/**
	 * Same as the four-argument form with isContainType true, so rows whose order is "0" are kept.
	 */
	@Command(clazz = ResourceDao.class)
	void getResourceByKeyWorld(IDataEvent<List<SourceIndex>> ied,String keyWorld, final Long size);

	@Command(clazz = ResourceDao.class)
	void getResourceByKeyWorld(IDataEvent<List<SourceIndex>> ied,String keyWorld, final Long size,
			boolean isContainType);

	/**
	 * Sorts ascending by the "order" column; the five-argument form takes the sort column, and
	 * "viewTime" sorts descending.
	 */
	@Command(clazz = ResourceDao.class)
	void getResourceByFilter(IDataEvent<List<SourceIndex>> ied,EntityType etype, Long size,
			Map<EntityType, Map<String, FilterInfo>> filters);

	@Command(clazz = ResourceDao.class)
	void getResourceByFilter(IDataEvent<List<SourceIndex>> ied,EntityType etype, Long size,
			Map<EntityType, Map<String, FilterInfo>> filters, String order);

}
