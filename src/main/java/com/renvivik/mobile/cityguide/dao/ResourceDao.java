/*
 * Query methods over the SourceIndex, City and Comment tables, built with ORMLite query builders
 * on the DAOs that getRuntimeExceptionDao returns. DaoProxy creates a new ResourceDao for each
 * call and runs it on a worker thread. A SQLException from a builder is rethrown as a
 * RuntimeException, which DaoProxy prints without calling the callback. The filter search builds
 * one grouped WHERE clause per filter type, calling FilterInfo operators by name through
 * reflection.
 */
package com.renvivik.mobile.cityguide.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.vo.City;
import com.renvivik.mobile.cityguide.vo.Comment;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResourceDao extends Dao<SourceIndex, Integer> {

	public ResourceDao() {
	}

	public <T> T findEntityById(Integer id, Class<T> clazz) {
		return this.getRuntimeExceptionDao(clazz).queryForId(id);
	}

	/**
	 * Loads every City row and returns the first, or null when the table is empty.
	 */
	public City findFirstCity() {
		List<City> citys = this.getRuntimeExceptionDao(City.class)
				.queryForAll();
		if (citys != null && citys.size() > 0) {
			return citys.get(0);
		}
		return null;
	}

	/**
	 * One page of SourceIndex rows: offset rows are skipped, then at most limit are returned, e.g.
	 * offset 20 and limit 10 give rows 21 to 30.
	 */
	public List<SourceIndex> findAll(long offset, long limit) {
		List<SourceIndex> sindexs = null;
		try {
			sindexs = this.getRuntimeExceptionDao(SourceIndex.class)
					.queryBuilder().offset(offset).limit(limit).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return sindexs;
	}

	public <T> Integer updateObject(Object obj, Class<T> clazz) {
		return this.getRuntimeExceptionDao(clazz).update(obj);
	}

	/**
	 * Returns si's comments newest first by wDate; the foreign-key column is si's table name plus
	 * "_id", so a table name "x" matches column "x_id".
	 */
	public List<Comment> getCommentList(SourceIndex si, Long offset, Long limit) {
		List<Comment> comments = new ArrayList<Comment>();

		try {
			comments = this.getRuntimeExceptionDao(Comment.class).queryBuilder()
					.orderBy("wDate", false).where()
					.eq(si.getTableName() + "_id", si.getId()).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return comments;
	}

	/**
	 * Matches the "type" column with LIKE using keyWorld unchanged, so callers add their own %
	 * wildcards for partial matches.
	 */
	public <T> List<T> getDifferentTypeByKeyWorld(String keyWorld, Class<T> clazz) {
		List<T> si = new ArrayList<T>();
		try {
			si = this.getRuntimeExceptionDao(clazz).queryBuilder().where()
					.like("type", keyWorld).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return si;
	}

	/**
	 * Returns at most 100 SourceIndex rows of etype's table, ascending by id.
	 */
	public List<SourceIndex> getResourceByType(EntityType etype) {
		List<SourceIndex> si = new ArrayList<SourceIndex>();
		QueryBuilder<SourceIndex, Integer> qb = this
				.getRuntimeExceptionDao(SourceIndex.class).queryBuilder()
				.orderBy("id", true).limit(new Long(100));

		try {
			qb.where().eq("tableName", etype.getTableName());
			si = qb.query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return si;
	}

	/**
	 * The WHERE clause is order <> "0", then the optional map-coordinate and table-name
	 * conditions, then one grouped clause per filter type, all joined with AND; at most size rows
	 * are returned.
	 */
	public List<SourceIndex> getResourceByFilter(EntityType etype, Long size,
			Map<EntityType, Map<String, FilterInfo>> filters, String order) {
		List<SourceIndex> si = new ArrayList<SourceIndex>();
		QueryBuilder<SourceIndex, Integer> qb;
		// viewTime sorts descending, newest first; any other column sorts ascending.
		if (order.equals("viewTime")) {
			qb = this.getRuntimeExceptionDao(SourceIndex.class).queryBuilder()
					.orderBy(order, false).limit(size);
		} else {
			qb = this.getRuntimeExceptionDao(SourceIndex.class).queryBuilder()
					.orderBy(order, true).limit(size);
		}
		Where<SourceIndex, Integer> where = null;
		try {
			where = qb.where().ne("order", "0");
			// In map mode only rows with non-null, non-zero gLat and gLon are kept.
			if (TempContent.isMap) {
				where.and().isNotNull("gLat").and().isNotNull("gLon").and()
						.ne("gLon", 0).and().ne("gLat", 0);
			}
			// A null table name keeps rows of every table type.
			if (etype.getTableName() != null) {
				where.and().eq("tableName", etype.getTableName());
			}

			if (filters != null && !filters.isEmpty()) {
				Set<EntityType> keys = filters.keySet();
				for (EntityType type : keys) {
					Map<String, FilterInfo> filterInfos = filters.get(type);
					Collection<FilterInfo> filterValues = filterInfos.values();
					// The first filter of a type is added as a standalone clause, so ORMLite's
					// clause stack holds the base condition plus this type's group; each later
					// filter is joined to the previous one with and() or or(), which keeps the
					// stack at two.
					boolean isFirst = true;
					for (FilterInfo fi : filterValues) {
						// the filter operator names a Where method taking (field, value)
						Method method = where
								.getClass()
								.getMethod(fi.getOpt().getOpt(), String.class,
										Object.class);
						// The first filter of each type starts the type's own clause; later ones
						// follow the type rules below, and the clause is joined with AND.
						if (isFirst) {
							method.invoke(where, fi.getFieldName(),
									fi.getValue());
							isFirst = false;
						} else {
							// Location, current-position and facility filters must all hold.
							if(type.equals(EntityType.LOCATION) || type.equals(EntityType.CURRENT)){
								method.invoke(where.and(), fi.getFieldName(),
									fi.getValue());
							}
							else if(type.equals(EntityType.FACILITY)){
								//设施，要全部满足
								method.invoke(where.and(), fi.getFieldName(),
										fi.getValue());
							}else if(type.equals(EntityType.HOTEL_PRICE) ||type.equals(EntityType.MERCHANT_PRICE)){
								// For price types a non-null isOr joins with AND; a null one joins
								// with OR and then ANDs the table name back on, e.g. p1 then p2
								// become (p1 OR p2) AND tableName = etype's table.
								if(fi.getIsOr()!=null){
									method.invoke(where.and(), fi.getFieldName(),
											fi.getValue());
								}else {
									method.invoke(where.or(), fi.getFieldName(),
											fi.getValue());
									where.and().eq("tableName", etype.getTableName());
								}
							}else{
								// For any other type the filters are alternatives joined with OR.
								method.invoke(where.or(), fi.getFieldName(),
										fi.getValue());
							}
						}
					}
					// and(2) merges the two clauses on the stack, e.g. base AND (a OR b); a type
					// with no filters leaves isFirst true and adds nothing.
					if (!isFirst) where.and(2);
				}
			}
			return qb.query();
		} catch (Exception e) {
			// Also wraps reflection failures, such as an operator name that has no matching Where
			// method.
			throw new RuntimeException(e);
		}
	}

	public List<SourceIndex> getResourceByFilter(EntityType etype, Long size,
			Map<EntityType, Map<String, FilterInfo>> filters) {
		// The default sort column is "order", ascending.
		return getResourceByFilter(etype, size, filters, "order");
	}

	public List<SourceIndex> getResourceByKeyWorld(String keyWorld, Long size) {
		return getResourceByKeyWorld(keyWorld, size, true);
	}

	public List<SourceIndex> getResourceByKeyWorld(String keyWorld, Long size,
			boolean isContainType) {
		List<SourceIndex> si = new ArrayList<SourceIndex>();
		QueryBuilder<SourceIndex, Integer> qb = this
				.getRuntimeExceptionDao(SourceIndex.class).queryBuilder()
				.orderBy("order", true).limit(size);
		Where<SourceIndex, Integer> where = null;
		try {
			if (keyWorld != null && keyWorld.length() > 0) {
				// A char plus a String concatenates to text, so "tea" becomes "%tea%", which
				// matches name or eName anywhere.
				keyWorld = '%' + keyWorld + '%';
				where = qb.where();
				where.like("name", keyWorld).or().like("eName", keyWorld);
			}
			// When isContainType is false, rows whose order is "0" are excluded, ANDed after the
			// keyword clause if there is one; a null or empty keyword with isContainType true
			// returns the first size rows by order.
			if (!isContainType) {
				if (where == null) {
					qb.where().ne("order", "0");
				}
				if (where != null) {
					where.and().ne("order", "0");
				}
			}
			si = qb.query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return si;
	}
}
