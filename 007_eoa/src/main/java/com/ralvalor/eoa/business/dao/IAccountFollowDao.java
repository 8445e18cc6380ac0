/*
 * Mango data-access interface for t_business_account_follow, where each row records that account
 * n_account_id follows account n_follow_account_id, with create and modify times, a delete flag
 * and time, and a company. It saves and updates follow rows and lists whom an account follows,
 * joined with t_employee for name and avatar. It deletes follows by follower, by followed account
 * or by both, counts an account's follows before or after a given row id, and fetches a
 * neighbouring follow at an offset from that row.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.AccountFollow;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

@DB(name = "eoa",table="t_business_account_follow")
@Results({
	@Result(column = "n_id", property = "id"), 
	@Result(column = "n_account_id", property = "accountId"), 
	@Result(column = "n_follow_account_id", property = "followAccountId"), 
	@Result(column = "n_create_time", property = "createTime"), 
	@Result(column = "n_modify_time", property = "modifyTime"), 
	@Result(column = "n_delete_flag", property = "deleteFlag"), 
	@Result(column = "n_delete_time", property = "deleteTime"), 
	@Result(column = "n_company_id", property = "companyId")
	})
public interface IAccountFollowDao {

	String COLUMNS = "n_id, n_account_id, n_follow_account_id, n_create_time, n_modify_time, "
			+ "n_delete_flag, n_delete_time, n_company_id";
	// Name and avatar come from the t_employee alias e, so these columns only fit the joined list
	// query that aliases the follow table baf.
	String LIST_COLUMNS = "baf.n_follow_account_id, e.c_name as followAccountName, e.c_avatar_url as followAccountAvatarUrl";

	// With a single bean argument, the placeholders name its properties directly. The generated
	// key is returned.
	@ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :followAccountId, :createTime, :modifyTime, :deleteFlag, :deleteTime, :companyId)")
	long save(AccountFollow accountfollow);

	// Runs the same insert once per list element as a batch.
	@SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :followAccountId, :createTime, :modifyTime, :deleteFlag, :deleteTime, :companyId)")
	void save(List<AccountFollow> follows);

	// Matches on n_id and rewrites every column, including n_company_id, from the bean.
	@SQL("UPDATE #table SET n_id = :id, n_account_id = :accountId, n_follow_account_id = :followAccountId, " +
			"n_create_time = :createTime, n_modify_time = :modifyTime, n_delete_flag = :deleteFlag, " +
			"n_delete_time = :deleteTime, n_company_id = :companyId WHERE n_id = :id")
	void update(AccountFollow accountfollow);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
	AccountFollow get(Long id);
	
	//关注的人信息集合
	@SQL("SELECT "+LIST_COLUMNS+" FROM t_business_account_follow baf LEFT JOIN t_employee e " +
			"ON baf.n_follow_account_id = e.n_id WHERE baf.n_account_id = :1 ORDER BY baf.n_modify_time ASC")
	List<AccountFollow> list(Long accountId);
	
	// Keeps rows whose n_delete_flag is not 1. Under SQL rules a null flag also fails "!= 1", so
	// such rows are dropped. A null accountId in the bean removes the account filter and lists all
	// accounts' rows.
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag != 1 " +
            " #if(:1.accountId !=null )  and   n_account_id = :1.accountId  #end "
	)
	List<AccountFollow> list(AccountFollow accountfollow);

	//删除某关注人
	@SQL("DELETE FROM #table WHERE n_account_id = :1 " +
			"#if(:2 != null) AND n_follow_account_id = :2 #end")
	void del(Long accountId, Long followAccountId);

	//删除关注人
	@SQL("DELETE FROM #table WHERE n_account_id = :1")
	void del(Long accountId);

	//删除已关注我的人
	@SQL("DELETE FROM #table WHERE n_follow_account_id = :1")
	void delFlowAccountId(Long followAccountId);

	//批量删除关注人
	@SQL("DELETE FROM #table WHERE n_account_id = :1 " +
			"#if(:2 != null) AND n_follow_account_id IN (:2) #end")
	void del(Long accountId, Long[] folowAccountId);

	//根据账号id和被关注人id查询关注记录的id
	@SQL("SELECT n_id from t_business_account_follow WHERE n_account_id = :4 AND n_follow_account_id =:3 ")
	public AccountFollow getId(int direction, Integer lastMustCheckedIndex, Long mId, Long accountId);

	//得到左右结点出的id，account_id
	@SQL("SELECT n_follow_account_id from t_business_account_follow WHERE n_account_id = :4 AND #if(:1>=0) n_id>=:3 ORDER BY n_id ASC #else n_id<=:3 ORDER BY n_id DESC #end LIMIT :2,1 ")
	public AccountFollow getFollowByAccountId(Integer direction,Integer lastMustCheckedIndex,Long mId,Long accountId);

	//得到左右节点的数量
	@SQL("SELECT count(*) from t_business_account_follow WHERE n_account_id = :4 AND  n_id<:3 ORDER BY n_create_time DESC ")
	public int getFollowLeftCountByAccountId(Integer direction, Integer lastMustCheckedIndex, Long mId, Long accountId);

	// Counts account :4's follow rows whose n_id is above :3. For example, follow ids 5, 8 and 12
	// with :3 equal to 8 give 1. The ORDER BY has no effect on a single count.
	@SQL("SELECT count(*) from t_business_account_follow WHERE n_account_id = :4 AND n_id>:3 ORDER BY n_create_time ASC ")
	public int getFollowRightCountByAccountId(Integer direction, Integer lastMustCheckedIndex, Long mId, Long accountId);
}
