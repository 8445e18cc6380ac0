package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsUnRead;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Unread marks of leader-followed topics, one row per topic and employee; reading removes it.
 */
@DB(name = "eoa", table = "t_moments_un_read")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_company_id", property = "companyId"),
        @Result(column = "n_leader_follow_id", property = "leaderFollowId"),
        @Result(column = "n_moments_id", property = "momentsId"),
        @Result(column = "n_employee_id", property = "employeeId"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IMomentsUnReadDao {

    String COLUMNS = "n_id, n_company_id, n_leader_follow_id, n_moments_id, n_employee_id, n_create_time";
    String VALUES = "(:id, :companyId, :leaderFollowId, :momentsId, :employeeId, :createTime)";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    long save(MomentsUnRead unRead);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    void save(List<MomentsUnRead> unReads);

    @SQL("UPDATE #table SET n_company_id = :companyId, n_leader_follow_id = :leaderFollowId, n_moments_id = :momentsId, "
            + "n_employee_id = :employeeId, n_create_time = :createTime WHERE n_id = :id")
    void update(MomentsUnRead unRead);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    MomentsUnRead get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsUnRead> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    @SQL("SELECT COUNT(1) FROM #table WHERE n_moments_id = :1")
    int countByMomentsId(long momentsId);

    @SQL("DELETE FROM #table WHERE n_moments_id = :1 AND n_employee_id = :2")
    void markRead(Long momentsId, long employeeId);

    @SQL("DELETE FROM #table WHERE n_employee_id = :1 AND n_company_id = :2")
    void delByEmployeeId(Long employeeId, Long companyId);

    @SQL("DELETE FROM #table WHERE n_moments_id = :1")
    void delByMomentsId(Long momentsId);

    /** Removes the marks of a leader follow older than expireTime at now. */
    @SQL("DELETE FROM #table WHERE n_leader_follow_id = :1 AND (:2 - n_create_time) > :3")
    void delExpireMoments(Long followId, Long now, Long expireTime);
}
