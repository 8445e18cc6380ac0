package com.ralvalor.eoa.dept.service;

import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.bean.DeptBasicInfo;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.rpc.service.IRpcEchoService;

import java.util.HashSet;
import java.util.List;

/**
 * Department operations. As an IRpcEchoService, implementations must also meet that contract.
 */
public interface DeptService extends IRpcEchoService{

	/**
	 * 添加部门
	 * 
	 * @param dept
	 * @return
	 */
	Boolean addDept(Dept dept);
	
	/**
	 * 部门节点信息传入
	 * @param isVersion
	 * @param depts
	 * @return
	 */
	Boolean addDept(boolean isVersion, List<Dept> depts);

	/**
	 * 获取部门
	 * 
	 * @param id
	 * @return
	 */
	Dept getDept(Long id);

	/**
	 * Both code lookups return lists, so one code can map to more than one department id.
	 */
	List<Long> getIdsByCode(String code);

    List<Long> getDeptIdByCode(String deptCode);
    
    /**
     * 修改部门
     * 
     * @param dept
     * @return
     */
    boolean updateDept(Dept dept);
    
    /**
     * Ecss variants sit beside updateDept and deleteDept and are separate entry points.
     */
    boolean updateEcssDept(Dept dept);

    /**
	 * 删除部门
	 * @param id
	 * @return
	 */
	int deleteDept(Long id, Long companyId);

	/**
	 * operatorId is a primitive long, so a null Long from a caller fails on unboxing.
	 */
	int deleteEcssDept(Long id, Long companyId, long operatorId);

	/**
     * 批量删除部门
     * @param ids
     * @return
     */
    boolean deleteBatchDepts(Long[] ids, Long companyId);

    /**
     * 获取部门列表
     * 
     * @param dept
     * @return
     */
    List<Dept> deptList(Dept dept);
    
    /**
     * 获取部门列表,除了自身部门
     * 
     * @param dept
     * @return
     */
    List<Dept> deptListExcludeCode(Dept dept);
    
    /**
     * deptSync 部门同步
     * 
     * @param dept
     * @param pageNo
     * @param pageSize
     * @return
     */
    Pagination<Dept> deptSync(Dept dept, Integer pageNo, Integer pageSize);
    
	/**
	 * 模糊搜索部门列表(树结构)
	 * 
	 * @param dept
	 * @return
	 */
	List<Dept> searchDeptList(Dept dept);

    /**
     * searchType is a boxed Integer and may arrive null.
     */
    List<Dept> openSearchDeptList(Dept dept, Integer searchType);

	/**
	 * Returns one id for a name within a company. getListDeptByName returns every department with
	 * that name.
	 */
	Long getDeptIdByName(String deptName, Long companyId);
	
	/**
	 * 获取所有部门
	 * @param companyId
	 * @return
	 */
	List<Dept> getAllDepts(Long companyId);
	/**
	 * companyId is a primitive long here, unlike most Long parameters in this interface, so null
	 * cannot be passed.
	 */
	List<Dept> getDetps(List<Long> deptIds, long companyId,String deptCode);

	/**
	 * 获取度子部门（按ID排序）
	 * @param parentId
	 * @param companyId
	 * @return
	 */
	List<Dept> getChildDept(Long parentId, long companyId);

	/**
	 * 获取父部门和子部门信息
	 * @param departmentID
	 */
	DeptAndEmployee getDeptAndEmployee(long departmentID, long companyId);
	
	/**
	 * 获取已删除的部门节点<br>
	 *     根据公司ID和时间段获取<br>
	 * @param companyId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	List<Dept> getDelDepts(long companyId, Long startTime, Long endTime);
	
	/**
	 * 是否存在note等于null的节点
	 * @param companyId
	 * @return
	 */
	boolean isHaveDept(Long companyId);

	/**
	 * 获取不同更新状态的部门节点
	 * @param status
	 * @param corpId
	 * @return
	 */
	Dept getByUpdateStatus(String status, Long corpId);

	/**
	 * 部门版本添加
	 *
	 * @param dept
	 * @return
	 */
	Boolean addDeptVersion(Dept dept);

    /**
     * 部门版本修改
     *
     * @param dept
     * @return
     */
    boolean updateDeptVersion(Dept dept);

	/**
	 * 批量设置部门属性
	 * @param deptIds
	 * @param deptAttr
	 */
	void batchSetDeptAttr(HashSet<Long> deptIds, int deptAttr, Long corpId);

	/**
	 * 批量删除部门
	 * @param deptIds
	 * @return
	 */
	int batchDeleteDept(Long[] deptIds, Long corpId);

	/**
	 * 排序
	 * @param id
	 * @param childrenDeptIds
	 * @param companyId
	 */
	void adjustDeptSort(Long id, Long[] childrenDeptIds, Long companyId);

	/**
	 *
	 * @param pageNo
	 * @param pageSize
	 * @param deptId
	 * @param companyId
	 * @return
	 */
	Pagination<Dept> getChildDepts(Integer pageNo, Integer pageSize, Long deptId, long companyId);

	/**
	 * All three ids are boxed and may be null at the call site.
	 */
	void updateLastStatus(Long corpId, Long deptId, Long lastEmployeeId);

	List<Long> getEmployeeIds(Long deptId);

	DeptBasicInfo getDeptBasicInfo(Long parentId);
	
	/**
	 * 清空公司部门信息
	 * @param companyId
	 */
	void deleteDepts(Long companyId);

	/**
	 * 获取同一层级部门信息
	 * @param deptId
	 * @param companyId
	 * @return
	 */
	List<Dept> getBrothersDeptById(Long deptId, Long companyId,Long levels);

	/**
	 * 根据parentId查询部门信息
	 * @param departmentID
	 * @param companyId
	 * @return
	 */
	List<Dept> getParentDepts(List<Long> departmentID, long companyId);
	
	List<Dept> getListDeptByName(String deptName, Long companyId);

    /**
     * Same ids-plus-company lookup as getDetps, but without the deptCode argument.
     */
    List<Dept> getDepts(List<Long> deptIds, long companyId);

    /**
     * Child ids are resolved from a department code, not a department id.
     */
    List<Long> getChildDeptIds(String departCode, long companyId);
}
