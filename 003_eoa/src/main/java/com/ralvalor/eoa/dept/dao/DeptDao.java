/*
 * Maps department rows in the t_dept table to Dept beans through Mango SQL templates. Here #table
 * expands to t_dept, ":n" binds the n-th argument, ":prop" binds a bean property, and each #if
 * block adds its condition only when the tested value is non-null. Most reads keep only rows with
 * n_delete_flag = 0. deleteDept(long, Dept) flips that flag, getDelDepts reads the flagged rows
 * back, and deleteDeptByDeptIds removes rows outright. deptSync pages through rows whose n_version
 * is above a given value, so a change reaches it only if the write also raises n_version.
 * Code-based lookups treat c_code as a prefix: a code "01" also matches "0103". Lookups given
 * idsOrder sort with MySQL find_in_set, so ids "7,3,5" return rows 7, 3 and 5 in that order.
 */
package com.ralvalor.eoa.dept.dao;

import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.bean.DeptBasicInfo;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;
import org.jfaster.mango.plugin.page.Page;

/**
 * 操作部门信息的dao 层方法
 *
 */
@DB(name = "eoa", table = "t_dept")
@Results(value = {
        @Result(column="n_id", property="id"),
        @Result(column="c_code", property="code"),
        @Result(column="c_name", property="name"),
        @Result(column="c_name_short_pinyin", property="nameShortPinyin"),
        @Result(column="c_name_full_pinyin", property="nameFullPinyin"),
        @Result(column="n_sort", property="sort"),
        @Result(column="n_parent_id", property="parentId"),
        @Result(column="c_desc", property="desc"),
        @Result(column="n_delete_flag", property="deleteFlag"),
        @Result(column="n_create_time", property="createTime"),
        @Result(column="n_modify_time", property="modifyTime"),
        @Result(column="n_delete_time", property="deleteTime"),
        @Result(column="n_company_id", property="companyId"),
        @Result(column="n_version" , property="version"),
        @Result(column="n_lastUpdateStatus" , property="lastUpdateStatus"),
        @Result(column="c_ec_code", property="ecCode"),
        @Result(column="n_ecss_dept_id", property="ecssDeptId"),
        @Result(column="n_ecss_parent_dept_id", property="ecssParentDeptId"),
        @Result(column="n_hidden", property="hidden")
})
public interface DeptDao {

	// Shared list of all 19 table columns, used by every full select and by both addDept inserts.
	// Its order must match the 19 placeholders in each insert, from :id through :hidden. If a
	// column is added here, it must also be added to the interface @Results and to both insert
	// value lists, or inserts will fail on a column/value count mismatch. getParentDepts appends
	// ",LENGTH(c_code) AS codeLenth" straight after this string, so the list must not end with a
	// comma.
	String COLUMNS = "n_id, c_code, c_name, c_name_short_pinyin, c_name_full_pinyin, n_sort, n_parent_id, c_desc, n_delete_flag, n_create_time, n_modify_time, n_delete_time, n_company_id, n_version, n_lastUpdateStatus, c_ec_code, n_ecss_dept_id ,n_ecss_parent_dept_id , n_hidden" ;

	// Reduced list of 12 columns read only by getDeptBasicInfo. It leaves out c_desc,
	// n_modify_time, n_company_id, n_lastUpdateStatus, c_ec_code and the two ecss id columns, so a
	// DeptBasicInfo loaded through it never carries those values. The interface-level @Results
	// mapping turns these column names into property names. A column added here needs a matching
	// @Result entry, or it will not be mapped.
	String NEW_COLUMNS = "n_id, c_code, c_name, c_name_short_pinyin, c_name_full_pinyin, n_sort, n_parent_id, n_delete_flag, n_create_time, n_delete_time,  n_version,  n_hidden" ;

	/**
	 * 通过自动生成主键的方式将部门信息插入数据库，同时返回该记录在数据库中的主键 id
	 * @param dept 实体类 Dept
	 * @return 返回数据库新生成的主键 id 作为部门 id
	 */
	@ReturnGeneratedId
	@SQL("insert into #table("+COLUMNS+") values(:id, :code, :name, :nameShortPinyin, :nameFullPinyin, :sort, :parentId, :desc, :deleteFlag, :createTime, :modifyTime, :deleteTime, :companyId, :version, :lastUpdateStatus, :ecCode, :ecssDeptId,:ecssParentDeptId, :hidden)")
    long addDept(Dept dept);

	// The arguments are positional, so :1 is the id and :2 the new code, even though the SQL sets
	// the code first. Swapping the arguments would write the id into c_code. Only c_code changes
	// here: n_version and n_modify_time stay as they were. Because deptSync selects by n_version
	// greater than a given value, it will not return a department changed only by this call.
	@SQL("update #table set c_code=:2 where n_id =:1")
	void updateCodeByDeptId(Long id,String code);

    /**
     * 统计具备相同名字的部门记录
     * @param name
     * @param id
     * @return
     */
	@SQL("select count(1) from #table where c_name =:1 #if(:2!=null) and n_id !=:2 #end #if(:3!=null) and n_company_id =:3 #end #if(:4!=null) and n_parent_id =:4 #end and n_delete_flag = 0")
    int countByName(String name,Long id,Long companyId,Long parentId);

	/**
	 * 获取部门实例的方法，返回 Bean
	 * @param id 部门 id
	 * @return 返回部门实例的方法，返回 Bean
	 */
	@SQL("select "+COLUMNS+" from #table where n_id = :1 AND n_delete_flag = 0")
    Dept getDept(long id);

	/**
	 * 获取部门实例的方法，返回 Bean 组列表
	 * @param deptIds 部门 id 列表
	 * @return 返回部门实例的方法，返回 Bean 组列表
	 */
	@SQL("select "+COLUMNS+" from #table where n_id IN (:1) AND n_delete_flag = 0  ORDER BY find_in_set(n_id,:2)")
	List<Dept> getDeptById(List<Long> deptIds,String idsOrder);

	/**
	 * 通过部门code获取所有符合条件的部门Id
	 * @param code 部门code
	 * @return  返回部门Id List
	 */
	@SQL("select n_id from #table where n_delete_flag = 0 #if (:1!=null) and c_code like :1 '%' #end ")
	List<Long> getIdsByCode(String code);

	/**
	 * 通过部门code获取所有符合条件的部门Id
	 * @param code 部门code
	 * @return  返回部门Id
	 */
	@SQL("select n_id from #table where n_delete_flag = 0 #if (:1!=null) and c_code = :1 #end ")
	List<Long> getDeptIdByCode(String code);

	/**
	 * 更新部门信息
	 * @param dept
	 * @return
	 */
	@SQL("update #table set c_code=:code, n_sort=:sort, c_name=:name,c_name_short_pinyin=:nameShortPinyin,c_name_full_pinyin=:nameFullPinyin,n_parent_id=:parentId, c_desc=:desc, n_modify_time=:modifyTime, n_company_id=:companyId, n_version=:version, n_lastUpdateStatus=:lastUpdateStatus, n_ecss_parent_dept_id=:ecssParentDeptId , n_hidden=:hidden where n_id = :id")
	boolean updateDept(Dept dept);

	/**
	 * 逻辑删除部门
	 * @param deptId
	 * @param dept
	 * @return
	 */
	@SQL("update #table set n_delete_flag=:2.deleteFlag, n_modify_time=:2.modifyTime, n_delete_time=:2.deleteTime, n_version=:2.version , n_lastUpdateStatus=:2.lastUpdateStatus where n_id = :1")
    void deleteDept(long deptId,Dept dept);

	/**
	 * 通过部门/员工公司id,查询该所属公司的所有部门信息(公司级的所有信息为null)
	 * @param dept 实体类Dept
	 * @return 返回部门列表
	 */
	@SQL("select "+COLUMNS+" from #table where n_delete_flag = 0 #if(:1.companyId!=null) and n_company_id =:1.companyId #end #if(:1.code!=null) and c_code not like :1.code '%' #end #if(:1.name!=null) and c_name like '%' :1.name '%' #end order by n_parent_id ASC,n_sort ASC")
	List<Dept> deptList(Dept dept);

	/**
	 * 查询部门(不按部门code过滤)
	 * @param dept
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_delete_flag = 0 #if(:1.companyId!=null) and n_company_id =:1.companyId #end #if(:1.name!=null) and c_name like '%' :1.name '%' #end order by n_parent_id ASC,n_sort ASC,n_create_time ASC")
	List<Dept> deptListExcludeCode(Dept dept);

	/**
	 * 用于同步获取所有部门信息
	 * @param dept
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_version  > :1.version and n_company_id = :1.companyId " +
			" #if(:1.deleteFlag!=null) and (n_delete_flag =:1.deleteFlag or (n_delete_flag = 1 and n_delete_time >=:1.deleteTime)) #end "+
			" order by n_version ASC ")
    List<Dept> deptSync(Dept dept, Page page);

	/**
	 * 获取部门子级关系部门列表
	 * @param parentId 父节点部门id
	 * @param companyId 部门所有人公司id
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_parent_id =:1 and n_delete_flag = 0 #if(:2 != null) AND n_company_id = :2 #end order by n_sort ASC, n_create_time ASC ")
	List<Dept> getSunDeptList(Long parentId, Long companyId);

	/**
	 * 获取部门员工数量
	 * @param did 部门id
	 * @return
	 */
	@SQL("select count(1) from t_dept_employee t1 LEFT JOIN t_employee t2 ON t1.n_employee_id = t2.n_id where t1.n_department_id = :1 AND t2.n_leave_status=0 ")
	Long deptEmployeeCount(Long did);

	/**
	 * 通过公司id，关键字，模糊查询部门
	 * @param dept 公司id和名字
	 * @return 返回所有符合条件的部门列表（可能包含重名部门）
	 */
	@SQL("select "+COLUMNS+" from #table where n_delete_flag = 0 #if(:1.companyId!=null) and n_company_id =:1.companyId #end #if(:1.name!=null) and (c_name like '%' :1.name '%' OR c_name_short_pinyin like '%' :1.name '%' OR c_name_full_pinyin like '%' :1.name '%' )#end order by n_parent_id ASC, n_sort ASC")
    List<Dept> searchDeptList(Dept dept);

	/**
	 * 通过公司id，关键字模糊查询部门，最多返回 limit 条
	 * @param dept
	 * @param limit
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_delete_flag = 0 #if(:1.companyId!=null) and n_company_id =:1.companyId #end #if(:1.name!=null) and ( c_name like '%' :1.name '%' OR c_name_short_pinyin like '%' :1.name '%' OR c_name_full_pinyin like '%' :1.name '%') #end order by n_parent_id ASC, n_sort ASC LIMIT 0, :2")
    List<Dept> openSearchDeptList(Dept dept, Integer limit);

	/**
	 * 根据部门名称获取部门id
	 * @param name
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT n_id FROM t_dept WHERE n_delete_flag = 0 and  c_name = :1 AND n_company_id = :2")
	Long getDeptIdByName(String name, Long companyId);

	/**
	 * 获取所有部门
	 * @param companyId 公司id
	 * @return
	 */
	 @SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0 AND n_company_id = :1  ORDER BY  n_sort ASC")
     List<Dept> getAllDepts(Long companyId);

	/**
	 * 根据部门id查询
	 * @return
	 */
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_id in(:1) ORDER BY find_in_set(n_id,:3)")
	List<Dept> getDetps(List<Long> deptIds,long companyId,String idsOrder);

	/**
	 * 根据父部门id获取子部门
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_parent_id=:1  ORDER BY  n_parent_id ASC, n_sort  ASC, n_create_time  ASC")
	public List<Dept> getChildDept(long parentId,long companyId);


	/**
	 * 获取回收站部门
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 1 AND n_company_id = :1  #if(:2!=null) AND n_delete_time>:2 #end #if(:3!=null) AND n_delete_time <:3 #end  ORDER BY  n_sort ASC")
    List<Dept> getDelDepts(long companyId, Long startTime, Long endTime);


	/**
	 * 获取部门的数量
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT COUNT(*) FROM #table WHERE n_company_id = :1 AND n_delete_flag = 0 ")
	public int getDeptsCount(Long companyId);

	/**
	 * 根据ec_code、ecssDeptId获取最近一次更新的部门
	 *
	 * @param ecCode
	 * @param ecssDeptId
	 * @return
	 */
	@SQL("select "+COLUMNS+" FROM #table where 1 = 1  #if(:1 != null) AND c_ec_code = :1 #end  #if(:2 != null) AND n_ecss_dept_id=:2 #end ORDER BY n_lastUpdateStatus DESC limit 0,1 ")
	public Dept getByUpdateStatus(String ecCode, Long ecssDeptId);

	/**
	 * 批量新增部门
	 *
	 * @param list
	 */
	@SQL("insert into #table("+COLUMNS+") values(:id, :code, :name, :nameShortPinyin, :nameFullPinyin, :sort, :parentId, :desc, :deleteFlag, :createTime, :modifyTime, :deleteTime, :companyId, :version, :lastUpdateStatus, :ecCode, :ecssDeptId ,:ecssParentDeptId ,:hidden)")
    public void addDept(List<Dept> list);

	/**
	 * 根据ecssDepId获取部门信息
	 *
	 * @param ecssDeptId
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_ecss_dept_id = :1 AND n_delete_flag = 0")
	public Dept getDeptByEcssDepId(long ecssDeptId);

	/**
	 * 根据ecssParentDepId获取部门信息
	 *
	 * @param ecssParentDeptId
	 * @return
	 */
	@SQL("select "+COLUMNS+" from #table where n_ecss_parent_dept_id = :1 AND n_delete_flag = 0")
	public Dept getDeptByEcssParentDepId(long ecssParentDeptId);

	/**
	 * 批量设置部门是否隐藏
	 *
	 * @param depts
	 */
	@SQL("update #table set n_modify_time=:modifyTime, n_version=:version, n_hidden=:hidden where n_id = :id AND n_company_id = :companyId ")
	void batchSetDeptAttr(List<Dept> depts);

	/**
	 * 批量调整部门排序
	 *
	 * @param deptList
	 */
	@SQL("update #table set n_modify_time=:modifyTime, n_version=:version, n_sort = :sort where n_id = :id AND n_company_id = :companyId ")
	void adjustDeptSort(List<Dept> deptList);

	/**
	 * 按照部门父id获取所有子部门，按照sort排序
	 * @param parentId
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT "+COLUMNS+" FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_parent_id=:1  ORDER BY n_parent_id ASC, n_sort  ASC, n_create_time  ASC")
	public List<Dept> getChildDepts(long parentId, long companyId, Page page);

	/**
	 * 更新部门的最后一次ossus请求更新的流水号
	 *
	 * @param lastUpdateStatus
	 * @param companyId
	 * @param id
	 */
	@SQL("UPDATE t_dept SET n_lastUpdateStatus=:1 WHERE n_company_id=:2 AND n_id =:3")
    void updateLastStatus(Long lastUpdateStatus, Long companyId, Long id);

	// Batch form of updateDept: the same SET list runs once for each Dept in the list, with that
	// element's properties as the values and its id as the key. It returns void, so unlike
	// updateDept no single-row success result is reported. Columns outside the SET list are left
	// as stored: c_ec_code, n_ecss_dept_id, n_create_time, n_delete_flag and n_delete_time. Each
	// element must carry every listed property, because a property left empty in the bean is
	// written into its column as well.
	@SQL("update #table set c_code=:code, n_sort=:sort, c_name=:name,c_name_short_pinyin=:nameShortPinyin,c_name_full_pinyin=:nameFullPinyin,n_parent_id=:parentId, c_desc=:desc, n_modify_time=:modifyTime, n_company_id=:companyId, n_version=:version, n_lastUpdateStatus=:lastUpdateStatus, n_ecss_parent_dept_id=:ecssParentDeptId , n_hidden=:hidden where n_id = :id")
    void updateDepts(List<Dept> deptList);

	// Loads one live department (n_delete_flag = 0) using only the NEW_COLUMNS subset. The result
	// never reflects fields outside that list, such as the company id or the description, even
	// when the row holds them. A department that has been logically deleted gives no row here,
	// although getDelDepts still lists it.
	@SQL("SELECT "+NEW_COLUMNS+" FROM #table where n_id = :1 AND n_delete_flag = 0")
    DeptBasicInfo getDeptBasicInfo(long id);

	/**
	 * 根据公司id获取全部部门id
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT n_id FROM #table WHERE n_company_id = :1 ")
	List<Long> getAllDeptIds(Long companyId);

	/**
	 * 真删除部门
	 * @param deptIds
	 */
	@SQL("DELETE FROM #table WHERE n_id IN (:1) ")
	void deleteDeptByDeptIds(List<Long> deptIds);

	/**
	 * 删除部门员工关系
	 *
	 * @param deptIds
	 */
	@SQL("DELETE FROM t_dept_employee WHERE n_department_id IN (:1)")
	void deleteDept(List<Long> deptIds);

	/**
	 * 根据部门名称获取部门信息
	 * @param name
	 * @param companyId
	 * @return
	 */
	@SQL("SELECT " +
			" t1.n_id , " +
			" t1.c_name , " +
			" t1.n_parent_id , " +
			" t2.c_name AS parentName " +
			" FROM " +
			" t_dept t1  LEFT JOIN t_dept t2 ON t1.n_parent_id = t2.n_id " +
			" WHERE " +
			" t1.n_company_id = :2 AND t1.n_delete_flag = 0 "+
			" #if(:1!=null) and (t1.c_name like '%' :1 '%' or t1.c_name_short_pinyin LIKE '%' :1 '%' or t1.c_name_full_pinyin LIKE '%' :1 '%') #end ")
	@Results(value = {
			@Result(column = "n_id", property = "id"),
			@Result(column = "c_name", property = "name"),
			@Result(column = "n_parent_id", property = "parentId"),
			@Result(column = "parentName", property = "parentName"),
	})
	List<Dept> getListDeptByName(String name, Long companyId);

    /**
     * 根据父部门id查询 对应的所有子部门
     *
     * @param parentId
     * @param companyId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_parent_id=:1  ORDER BY n_parent_id ASC, n_sort  ASC, n_create_time  ASC")
    List<Dept> getBrothersDeptById(long parentId, long companyId);

	/**
	 * 根据部门id查询部门，按部门code长度升序排列
	 *
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + ",LENGTH(c_code) AS codeLenth  FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_id in(:1) ORDER BY LENGTH(c_code) ASC")
	List<Dept> getParentDepts(List<Long> deptIds, long companyId);

	/**
	 * 根据部门id查询部门，按 idsOrder 中的顺序排列
	 *
	 * @return
	 */
	@SQL("SELECT " + COLUMNS + " FROM #table WHERE n_delete_flag = 0 AND n_company_id = :2 AND n_id in(:1) ORDER BY find_in_set(n_id, :3)")
	List<Dept> getDepts(List<Long> deptIds, long companyId, String idsOrder);

	/**
	 * 根据部门code前缀获取所有子部门id
	 */
	@SQL("SELECT n_id " +
			" FROM t_dept " +
			" WHERE c_code LIKE CONCAT(:1,'%')" +
			" AND  n_delete_flag = 0 AND n_company_id = :2 " +
			"  ORDER BY n_parent_id ASC, n_sort  ASC, n_create_time  ASC")
	public List<Long> getChildDeptIds(String parentId, long companyId);

}
