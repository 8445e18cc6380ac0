/*
 * Declares a Mango data-access interface that looks up one company row by its corp ID and secret,
 * maps the columns onto Company properties and caches the result per argument pair until end of
 * day.
 */
package com.ralvalor.eoa.as.dao;

import com.ralvalor.eoa.as.bean.Company;

import org.jfaster.mango.annotation.Cache;
import org.jfaster.mango.annotation.CacheBy;
import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.operator.cache.EndOfDay;

/**
 * The #table placeholder in the query below resolves to t_company in the eoa database.
 */
@DB(table = "t_company", name = "eoa")
@Results({
        // Each entry maps a column by name, so the order of columns in COLUMNS does not matter;
        // n_create_time and n_modify_time are listed in swapped order there with no effect.
        @Result(column = "n_id", property = "id"),
        @Result(column = "c_code", property = "code"),
        @Result(column = "c_name", property = "name"),
        @Result(column = "c_name_short_pinyin", property = "nameShortPinyin"),
        @Result(column = "c_name_full_pinyin", property = "nameFullPinyin"),
        @Result(column = "n_level", property = "level"),
        @Result(column = "n_industry_dict_id", property = "industryDictId"),
        @Result(column = "c_logo_url", property = "logoUrl"),
        @Result(column = "c_contact_name", property = "contactName"),
        @Result(column = "c_tel_phone" ,property = "telPhone"),
        @Result(column = "c_mobile_phone", property = "mobilePhone"),
        @Result(column = "c_fax", property = "fax"),
        @Result(column = "c_marketer", property = "marketer"),
        @Result(column = "c_marketer_Phone", property = "marketerPhone"),
        @Result(column = "c_service_personnel", property = "servicePersonnel"),
        @Result(column = "c_service_personnel_Phone", property = "servicePersonnelPhone"),
        @Result(column = "c_project_personnel", property = "projectPersonnel"),
        @Result(column = "c_project_personnel_Phone", property = "projectPersonnelPhone"),
        @Result(column = "c_address", property = "address"),
        @Result(column = "c_remark", property = "remark"),
        @Result(column = "n_status", property = "status"),
        @Result(column = "n_modify_time", property = "modifyTime"),
        @Result(column = "n_create_time", property = "createTime"),
        @Result(column = "c_corp_id", property = "corpId"),
        @Result(column = "c_corp_secret", property = "corpSecret")
})
@Cache(prefix="_MANGO_Company_", expire = EndOfDay.class, num = 1)
public interface ICompanyDao {



    // Every column listed here has a matching @Result mapping above.
    public static final String COLUMNS = "n_id, c_code, c_name, c_name_short_pinyin, " +
            "c_name_full_pinyin, n_level, n_industry_dict_id, c_logo_url, c_contact_name, " +
            "c_tel_phone, c_mobile_phone, c_fax, c_marketer, c_marketer_Phone, c_service_personnel, " +
            "c_service_personnel_Phone, c_project_personnel, c_project_personnel_Phone, c_address, c_remark, n_status, n_create_time, n_modify_time, c_corp_id, c_corp_secret";


    // Positional parameters :1 and :2 bind corpId and corpSecret; both carry @CacheBy, so the
    // cache key under the _MANGO_Company_ prefix combines the two values, and the service checks
    // the result for null.
    @SQL("select " + COLUMNS + " from #table where c_corp_id = :1  AND c_corp_secret=:2")
    public Company getCompany(@CacheBy String corpId,@CacheBy String corpSecret);

}
