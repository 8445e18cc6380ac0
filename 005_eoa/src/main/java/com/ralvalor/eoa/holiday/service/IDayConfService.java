package com.ralvalor.eoa.holiday.service;

import com.ralvalor.eoa.holiday.bean.DayConf;

import java.util.List;

/**
 * <p>
 * 每日配置表  服务类
 * </p>
 *
 */

public interface IDayConfService {

    /**
     * 保存一条数据，返回自增的主键
     *
     * @param dayConf 要保存的数据
     * @return 自增主键
     */
    long save(DayConf dayConf);
    /**
     * 保存一个 list 集合的数据
     *
     * @param dayConfs
     */
    void save(List<DayConf> dayConfs);
    /**
     *
     * @param dayConf 要更新的dayConf
     */
    void update(DayConf dayConf);
    /**
     * 根据主键 Id 查询
     *
     * @param id
     * @return
     */
    DayConf get(Long id);
    /**
     * 根据每天id获取考勤日期配置
     * @param companyId
     * @param day
     * @return
     */
    DayConf getByDay(Long companyId, Long day);
    /**
     * 获取考勤日期配置列表
     * @return
     */
    List<DayConf> list();
    /**
     * 主键 Id 删除一条数据
     *
     * @param id
     */

    void del(Long id);

    /**
     * 给h5返回当前日期的状态
     *
     * @param companyId
     * @param day
     * @return
     */
    Integer getByDayH5(Long companyId, Long day);

    /**
     * 获取指定日期范围内的日期配置
     *
     * @param companyId
     * @param dayStart
     * @param dayEnd
     * @return
     */
    List<DayConf> getDay(Long companyId, Long dayStart, Long dayEnd);
}
