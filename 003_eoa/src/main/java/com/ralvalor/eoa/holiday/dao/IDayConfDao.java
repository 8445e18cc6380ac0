/*
 * Reads and writes t_day_conf, per-company settings that give a day type to a day, through Mango
 * SQL annotations and a Mango cache with the prefix _MANGO_DayConf_. Lookups by row id and by day
 * plus company are cached, and entries expire after 10 seconds. Update and delete evict by id, so
 * entries keyed by day and company expire only by time. Inserts, the full list, the type-only
 * lookup and the range query skip the cache.
 */
package com.ralvalor.eoa.holiday.dao;

import com.ralvalor.eoa.holiday.bean.DayConf;

import java.util.List;

import org.jfaster.mango.annotation.Cache;
import org.jfaster.mango.annotation.CacheBy;
import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.operator.cache.Second;

@DB(name = "eoa", table = "t_day_conf")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_day", property = "day"),
        @Result(column = "n_day_type", property = "dayType"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_modify_time", property = "modifyTime"),
        @Result(column = "n_company_id", property = "companyId"),
})
@Cache(prefix = "_MANGO_DayConf_", expire = Second.class, num = 10)
public interface IDayConfDao {

    String COLUMNS = "n_id, n_day, n_day_type, n_create_time, n_modify_time, n_company_id";

    // Excluded from caching because a new row has no key yet. The generated id is returned.
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :day, :dayType, :createTime, :modifyTime, :companyId)")
    @CacheIgnored
    @ReturnGeneratedId
    long save(DayConf dayConf);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :day, :dayType, :createTime, :modifyTime, :companyId)")
    @CacheIgnored
    void save(List<DayConf> dayConfs);

    // Every column is rewritten from the bean, and the cache entry for its id is evicted.
    @SQL("UPDATE #table SET " +
            "n_id = :id, " +
            "n_day = :day, " +
            "n_day_type = :dayType, " +
            "n_create_time = :createTime, " +
            "n_modify_time = :modifyTime, " +
            "n_company_id = :companyId " +
            "WHERE n_id = :id")
    void update(@CacheBy("id") DayConf dayConf);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    DayConf get(@CacheBy Long id);

    // 根据日期、公司id获取节假日配置
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_day = :1 AND n_company_id = :2")
    DayConf getByDay(@CacheBy Long day, @CacheBy Long companyId);

    @Deprecated
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<DayConf> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(@CacheBy Long id);

    // Returns only the day type, or null when the company has no setting for that day. It always
    // reads the database.
    @CacheIgnored
    @SQL("SELECT n_day_type FROM t_day_conf WHERE n_day = :1 AND n_company_id = :2")
    Integer getByDayH5(Long day, Long companyId);

    /**
     * 获取起止日期范围内的所有数据
     *
     * @param startDay
     * @param endDay
     * @param companyId
     * @return
     */
    @CacheIgnored
    @Results({
            // Both bounds are inclusive, so rows for startDay and endDay are returned. No ORDER BY
            // is given, so row order is unspecified.
            @Result(column = "n_id", property = "id"),
            @Result(column = "n_day", property = "day"),
            @Result(column = "n_day_type", property = "dayType"),
            @Result(column = "n_create_time", property = "createTime"),
            @Result(column = "n_modify_time", property = "modifyTime"),
            @Result(column = "n_company_id", property = "companyId"),
    })
    @SQL("SELECT " + COLUMNS + " FROM t_day_conf WHERE n_day >= :1 AND n_day <= :2 AND n_company_id = :3")
    List<DayConf> getDay(Long startDay, Long endDay, Long companyId);
}
