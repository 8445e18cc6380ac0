/*
 * Mango DAO for a company's business-function switches, one row per dictId and company. It inserts
 * a row and returns its generated id, fetches one row by dictId and company, and lists all of a
 * company's rows. Rows map to BusinessFunctions fields through the @Results column table.
 */
package com.ralvalor.eoa.businessfunc.dao;

import com.ralvalor.eoa.businessFunc.bean.BusinessFunctions;

import java.util.List;

import org.jfaster.mango.annotation.Cache;
import org.jfaster.mango.annotation.CacheBy;
import org.jfaster.mango.annotation.CacheIgnored;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.operator.cache.EndOfDay;

@DB(name = "eoa", table = "t_bussiness_functions")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_dict_id", property = "dictId"),
        @Result(column = "c_desc", property = "desc"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "n_modify_time", property = "modifyTime"),
        @Result(column = "n_company_id", property = "companyId"),
})
@Cache(prefix = "_MANGO_BusinessFunctions_", expire = EndOfDay.class, num = 1)
public interface IBusinessFunctionsDao {
    // Column order here must line up with the placeholders in the INSERT VALUES list, because the
    // two are matched by position.
    static final String COLUMNS = "n_id, n_dict_id, c_desc, n_status, n_create_time, n_modify_time, n_company_id";
    /**
     * 新增
     * @param businessFunctions BusinessFunctions
     * @return long
     */
    @CacheIgnored
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :dictId, :desc, :status, :createTime, :modifyTime, :companyId)")
    long save(@CacheBy("id") BusinessFunctions businessFunctions);

    // Returns null when the company has no row for the dictId; the service layer relies on that
    // null to create the row.
    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE " +
            "n_dict_id = :1 AND n_company_id = :2")
    BusinessFunctions getBusinessFunc(@CacheBy Integer dictId, @CacheBy Long companyId);

    @CacheIgnored
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE " +
            "n_company_id = :1")
    List<BusinessFunctions> getBusinessFuncList(@CacheBy Long companyId);
}
