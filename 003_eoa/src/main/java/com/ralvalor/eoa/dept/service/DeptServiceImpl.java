/*
 * Maintains a company's department tree and the records that depend on it. Each department's code
 * is its ancestor ids joined with "#", ending in its own id; that code is rebuilt whenever a
 * department is added or moved, and descendants' codes are then rewritten by text replacement.
 * Deleting a department is refused while it still has sub-departments or employees. Otherwise the
 * row is flagged as deleted, its id is stripped from employee-control lists, and a DeleteData
 * record is saved. The ecss variants find departments by ecss id instead of local id, and bulk
 * import links parents through ecss ids before building codes. Multi-step writes run inside the
 * mango TransactionTemplate "eoa", and the name searches add highlight markup read from
 * ConfigLoadSystem.
 */
package com.ralvalor.eoa.dept.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.DeptAndEmployee;
import com.ralvalor.eoa.contacts.bean.SimpleDeptBean;
import com.ralvalor.eoa.contacts.bean.SimpleEmployeeBean;
import com.ralvalor.eoa.contacts.dao.ContactsDao;
import com.ralvalor.eoa.data.bean.DeleteData;
import com.ralvalor.eoa.data.service.IDeleteDataService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.bean.DeptBasicInfo;
import com.ralvalor.eoa.dept.dao.DeptDao;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.dao.EmployeeDao;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.dao.IEmployeeControlDao;
import com.ralvalor.eoa.page.Pagination;
import com.ralvalor.eoa.util.IDGENClientUtil;
import com.ralvalor.eoa.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 部门相关的服务层
 */

@Repository("deptServiceImpl")
public class DeptServiceImpl implements DeptService {
   
    private static Logger logger = LoggerFactory.getLogger(DeptServiceImpl.class);       
    /**部门最大排序*/
    public static final Long MAX_SORT = 9999L;
    
    /**
     * 部门数据接口
     */
    @Autowired
    private DeptDao deptDao;
    
    /**
     * 通讯录接口
     */
    @Autowired
    private ContactsDao contactsDao;
    
    /**
     * Employee-control records for the company. Both delete paths strip the deleted department id
     * from each record's controlDepts and controlDeptsChildren lists, and delete the record when
     * either list ends up empty.
     */
    @Autowired
    private IEmployeeControlDao ecDao;
   
    /**
     * id发号器
     */
    @Autowired
    private IDGENClientUtil idgenClientUtil;
    
    /**
     * 删除数据服务接口
     */
    @Autowired
    private IDeleteDataService deleteService;
    /**
     * 人员数据接口
     */
    @Autowired
    private EmployeeDao employeeDao;
    
    /**
     * 原样返回输入内容
     * @param echo 输入输出的内容
     * @return 原样输出的内容
     */
    @Override
    public String echo(String echo) {
        // Returns the argument unchanged, including null, with no DAO call.
        return echo;
    }
    
    /**
     * Single-character names that searchDeptList and getListDeptByName wrap in brackets.
     */
    private static final List<String> spelical = new ArrayList<String>();

    /**
     * 在正则中需要特殊处理的单个字符
     */
    static{
        // These four strings are compared against the whole search name with List.contains, so
        // only a name that is exactly one of them gets bracketed; a name such as "a*" is left as
        // typed.
        spelical.add("*");
        spelical.add("+");
        spelical.add("|");
        spelical.add("\\");
    }
    
    /**
     * 注册部门，注册时，先判断同一层部门下有没有同名的部门，若有，则直接返回，若没有，
     * 则拿该部门的父节点部门id，从部门表中取出来，与自己的id组成新的code值
     * @param dept 部门基本信息
     * @return 返回值
     */
    @Override
    public Boolean addDept(Dept dept) {
    	// A positive count of same-named departments for this company and parent makes the method
    	// return false before any field is set or row written. The caller's id is passed through
    	// as given.
    	int count = deptDao.countByName(dept.getName(), dept.getId(),dept.getCompanyId(), dept.getParentId());
    	if(count > 0){
    	    return false;
    	}
        //设置中文名称的全拼和简拼
        if(!StringUtils.isEmpty(dept.getName())){
            // Full and initial pinyin are stored alongside the name for pinyin lookup; an empty
            // name leaves both fields as the caller set them.
            dept.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
            dept.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
        }
        
        // A missing parent becomes 0, which marks a top-level department; the parent lookup below
        // then uses 0.
        if(dept.getParentId() == null){
    	    dept.setParentId(0L);
        }
    	// Each write takes a fresh value from the id generator as the row version, so any change
    	// gives the row a new version.
    	dept.setVersion(idgenClientUtil.getId());
        dept.setCreateTime(System.currentTimeMillis());
        dept.setDeleteFlag(0);
        
        logger.debug("前端传入的sort字段为{}", dept.getSort());
        // A null, zero or negative sort is stored as MAX_SORT; for example sort 0 or -3 both
        // become 9999, while 5 is kept.
        if(dept.getSort() != null && dept.getSort() > 0){
            dept.setSort(dept.getSort());
        }else{
            /**传入的顺序编号*/
            dept.setSort(MAX_SORT);
        }
        // The row is inserted first because the code has to contain the generated id; the code is
        // filled in afterwards by a second DAO call.
        Long deptId = deptDao.addDept(dept);
        //现在数据库表中查，看父部门有没有总部门
        Dept parentDept = deptDao.getDept(dept.getParentId());
        String code = null;
        if(parentDept != null){
            // The code chains onto the parent's code; for a parent coded "1#4" and a new id 9 this
            // gives "1#4#9", and with no parent row the code is just "9".
            code = parentDept.getCode()+"#"+deptId;
            
        }else{
            code = String.valueOf(deptId);
        }
        deptDao.updateCodeByDeptId(deptId, code);
        return true;
    }

    
    /**
	 * 根据Id获取部门信息
     * @param id 部门主键
     * @return 获取的部门对应的实体信息
     */
    @Override
    public Dept getDept(Long id) {
        return deptDao.getDept(id);
    }
    
    /**
	 * 根据id获取部门基本信息
     * @param id id
     * @return DeptBasicInfo
     */
    public DeptBasicInfo getDeptBasicInfo(Long id) {
        return deptDao.getDeptBasicInfo(id);
    }
    /**
     * 根据部门code查询部门id
     * @param code code
     * @return 部分id
     */
    @Override
    public List<Long> getIdsByCode(String code) {
        return deptDao.getIdsByCode(code);
    }
    
    /**
     * 根据部门code查询部门id
     * @param code code
     * @return 部分id
     */
    @Override
    public List<Long> getDeptIdByCode(String code) {
        return deptDao.getDeptIdByCode(code);
    }
    
    /**
     * 更新部门信息
     * @param dept 部门基本实体的信息
     * @return 返回值
     */
    @Override
    public boolean updateDept(Dept dept) {
        // Returns false without touching the database for a null argument, an unknown id, or a
        // name that already exists under the target parent.
        if(dept == null){
            return false;
        }
        
        // The stored row is read before anything changes; its code is the old code that locates
        // the descendants, and its companyId is used for the name check instead of the incoming
        // one.
        final Dept myself = deptDao.getDept(dept.getId());
        if(myself == null){
            return false;
        }
        
        int count = deptDao.countByName(dept.getName(), dept.getId(),myself.getCompanyId(), dept.getParentId());
        if(count > 0){
            return false;
        }
        
        // Running the row update and the descendant rewrite in one transaction lets them commit
        // together.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {    
                
                // The old code is captured from the stored row before the new code is computed,
                // because setDeptCode searches for and replaces that exact string.
                String oldCode = myself.getCode();
                //设置中文名称的全拼和简拼
                if(!StringUtils.isEmpty(dept.getName())){
                    dept.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
                    dept.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
                }
                if(dept.getParentId() == null){
                	dept.setParentId(0L);
                }
                dept.setVersion(idgenClientUtil.getId());
                dept.setModifyTime(System.currentTimeMillis());        
                if(dept.getSort() != null && dept.getSort() > 0){
                	dept.setSort(dept.getSort());
                }else{
                	/**传入的顺序编号*/
                	dept.setSort(MAX_SORT);
                }
        	    // The new code comes from the target parent; moving a department with id 9 under a
        	    // parent coded "2" gives "2#9", whatever its old code was.
        	    Dept parentDept = deptDao.getDept(dept.getParentId());
        	    
        	    String newCode = null;
        	    if(parentDept != null){
        	        newCode = parentDept.getCode()+"#"+dept.getId();
        	    }else{
        	        newCode = String.valueOf(dept.getId());
        	    }
        	    dept.setCode(newCode);
                deptDao.updateDept(dept);
                
                // The department's own id is skipped inside setDeptCode, since its row already
                // carries the new code from updateDept just above.
                List<Long> sonList = deptDao.getIdsByCode(oldCode);
                setDeptCode(oldCode, newCode, sonList, myself);
    		  }
        });
        // True is returned once the transaction has run; every false comes from the three checks
        // made before it.
        return true;
    }
    
    /**
     * 删除部门，先判断删除部门下有没有子部门或人员，若有则返回，若没有，则逻辑删除该部门
     * @param id id
     * @param companyId companyId
     * @return 返回值
     */
    @Override
    public int deleteDept(final Long id, final Long companyId) {
        /**查询该部门下是否有子部门*/
        List<Dept> sunDeptList = deptDao.getSunDeptList(id,companyId);
        /**查询该部门下是否还有人*/
        Long count = deptDao.deptEmployeeCount(id);
        // 1 means the department was deleted and 0 means it was refused. Because && binds tighter
        // than ||, the delete is refused when the sub-department list is non-empty or the employee
        // count is non-zero.
        Integer result = 1;
        /**如果子部门和人员都为空，则可以删除*/
        if(sunDeptList != null && sunDeptList.size() !=0 || count != 0){
        	/**不能删除，返回0*/
        	result = 0;
        } else {
        	TransactionTemplate.execute("eoa", new TransactionAction() {
            
                @Override
                public void doInTransaction(TransactionStatus status) {
                    // A blank Dept carries only the fields the logical delete writes. Delete flag
                    // 1 marks the row as deleted, against the 0 that addDept sets.
                    Dept dept = new Dept();
            	    dept.setVersion(idgenClientUtil.getId());
            	    dept.setDeleteFlag(1);
            	    dept.setDeleteTime(System.currentTimeMillis());
            	    dept.setModifyTime(System.currentTimeMillis());
                    {
            	        deptDao.deleteDept(id, dept);
            	        //更新最小管控单元
                        List<EmployeeControl> employeeControlList = ecDao.typeThreeList(companyId);
                        // Each record from typeThreeList has the deleted id removed from both of
                        // its lists by replaceDelete. For example, with id 5, controlDepts "3,5"
                        // becomes "3" and the record is updated.
                        if(employeeControlList != null && employeeControlList.size() > 0 ){
                            for (EmployeeControl employeeControl : employeeControlList) {
                                if(logger.isDebugEnabled()){
                                    logger.debug("controlDepts:{}, controlDeptsChildren:{}", employeeControl.getControlDepts(), employeeControl.getControlDeptsChildren());
                                }
                                String controlDepts = replaceDelete(employeeControl.getControlDepts(), id);
                                String controlDeptsChildren = replaceDelete(employeeControl.getControlDeptsChildren(), id);
                                if(logger.isDebugEnabled()){
                                    logger.debug("controlDepts:{}, controlDeptsChildren:{}", controlDepts, controlDeptsChildren);
                                }
                                // If either list becomes empty, the whole control record is
                                // deleted rather than updated. For example, controlDepts "5" with
                                // id 5 becomes "", so the record goes even if controlDeptsChildren
                                // still has entries.
                                if(StringUtils.isEmpty(controlDepts) || StringUtils.isEmpty(controlDeptsChildren)){
                                	ecDao.del(employeeControl.getId());
                                }else{
                                    employeeControl.setControlDepts(controlDepts);
                                    employeeControl.setControlDeptsChildren(controlDeptsChildren);
                                    ecDao.update(employeeControl);
                                }
                                
                            }
                        }
            	        
            	        
            	        /**往删除的部门表中插入一条数据*/
            	        DeleteData deleteData = new DeleteData();
            	        // Saves a DeleteData entry of business type DEPT for this id and company,
            	        // inside the same transaction as the logical delete.
            	        deleteData.setObjectId(id);
            	        deleteData.setCompanyId(companyId);
            	        deleteData.setCreateTime(System.currentTimeMillis());
            	        deleteData.setBusinessType(DeleteData.Type.DEPT.value);
            	        deleteService.save(deleteData);
            	    }
                }
            });
        }
        return result;
    }
    /** 
     * 替换删除的维护单元中的id
     * @param codeList 编码列表
     * @param id id
     * @return String
     */
    private String replaceDelete(String codeList, Long id){
        // Removes id from a comma-separated list by position, checking the start, the end and then
        // the middle in that order. A list with no comma is cleared only when it equals the id
        // exactly, and is otherwise returned unchanged.
        Integer indexFour = codeList.indexOf(",");
        if(indexFour != -1){
            Integer indexOne = codeList.indexOf(id+",");
            // The id counts as first only at index 0. For example, removing 5 from "5,7" gives
            // "7", but in "15,7" the match "5," sits at index 1, so that list is left alone.
            if(indexOne == 0){
                codeList = codeList.substring((id+",").length(), codeList.length());
            }
            Integer indexTwo = codeList.lastIndexOf(","+id);
            // The ",id" match counts only when it ends the string. Removing 5 from "3,7,5" finds
            // ",5" at 3, equal to 5-2, and gives "3,7"; in "3,51" the match at 1 is not at the end
            // and is ignored.
            if(indexTwo != -1 && indexTwo == (codeList.length()-(","+id).length())){
                codeList = codeList.substring(0, indexTwo);
            }
            Integer indexThree = codeList.indexOf(","+id+",");
            // The id is in the middle. For example, removing 5 from "3,5,7" finds ",5," at 1, and
            // replacing ",5," with "," gives "3,7".
            if(indexThree > 0){
                codeList = codeList.replace(","+id+",", ",");
            }
        }else {
            if(codeList.equals(id.toString())){
                codeList = "";
            }
        }
        return codeList;
    }
    
    
    
    /**
     * 用于初始化公司时获取所有部门列表
     * @param dept 部门基本信息的实体
     * @return 返回值
     */
    @Override
    public List<Dept> deptList(Dept dept) {
        // Fills in parent names on the DAO's list in place and returns that same list.
        return depts(deptDao.deptList(dept));
    }

    @Override
    public List<Dept> deptListExcludeCode(Dept dept) {
        return depts(deptDao.deptListExcludeCode(dept));
    }

    /** 
     * 为部门列表补充父部门名称
     * @param depts ds
     * @return List<Dept>
     */
    private List<Dept> depts(List<Dept> depts) {
        /** 
         * 用 map 缓存已查询到的父部门，避免对同一父部门重复查询。
         */
        Map<Long, Dept> cacheMap = new HashMap<Long,Dept>();
        // Each department with no parentName gets its parent's name, looked up by parentId.
        // Parents found in the database are cached by id so siblings share one query. A parent
        // that is not found is skipped and is not cached, so each of its other children queries
        // again.
        for (Dept d : depts) {
            if(!StringUtils.hasLength(d.getParentName())){
                Dept parentDept = null;
                /**如果缓存是空的，才去查DB*/
                if(cacheMap.get(d.getParentId()) == null){
                    parentDept = deptDao.getDept(d.getParentId());
                    if(parentDept == null){
                        continue;
                    }
                    cacheMap.put(parentDept.getId(), parentDept);
                }else {
                    parentDept = cacheMap.get(d.getParentId());
                }
                if(parentDept != null){
                    d.setParentName(parentDept.getName());
                }
            }
        }
        return depts;
    }
    
    /**
     * 查询部门列表（运维平台上展示，包括删除的）
     * @param dept 部门的基本实体信息
     * @param pageNo 页号
     * @param pageSize 每页条数
     * @return 返回列表
     */
    @Override
    public Pagination<Dept> deptSync(Dept dept,Integer pageNo,Integer pageSize) {
        // The Page object is handed to the DAO, and the total is read from it only after the
        // query, once the DAO call has filled it.
        Pagination pagination = new Pagination();
        Page page = Page.create(pageNo, pageSize);
        List<Dept> deptList = deptDao.deptSync(dept,page);
        pagination.setList(deptList);
        pagination.setTotal(page.getTotal());
        return pagination;
    }
	
    /**
	 * 查询部门列表（用于业务检索功能）
     * @param dept 有高亮名称
     * @return 返回列表
     */
    @Override
    public List<Dept> searchDeptList(Dept dept) {
        List<Dept> depts = deptDao.searchDeptList(dept);
        if(!StringUtils.isEmpty(dept.getName())){    
            // The highlight matches the search name literally. Only the single characters listed in
            // spelical are wrapped in brackets. This mutates the caller's dept, and it happens
            // after the DAO query, so the query itself used the raw name.
            String name = dept.getName();
            if(spelical.contains(dept.getName())){
                dept.setName("[" + dept.getName() + "]");
            }
            for (Dept dept1 : depts) {
                if(dept1.getName().contains(name)){
                    // String.replace works on literal text and wraps every occurrence. For
                    // example, searching "ab" in "xaby" gives "x" + HIGHLIGHT_STYLE_START + "ab" +
                    // HIGHLIGHT_STYLE_END + "y". Names that don't contain the search text keep a
                    // null highlight.
                    String frontDepartmentName = dept1.getName().replace(name, ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_START")
                            + name + ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_END"));
                    dept1.setDepartmentNameHighlight(frontDepartmentName);
                }
            }    
        }
        return depts;
    }
    
    /**
     * 调用第三方搜索引擎寻找部门时，要获取部门的基本信息
     * @param dept 部门实体
     * @param pageSize 条数
     * @return 部门列表
     */
    @Override
    public List<Dept> openSearchDeptList(Dept dept,Integer pageSize) {
    	List<Dept> depts = deptDao.openSearchDeptList(dept,pageSize);
        return depts;
    }

    /*
     * 根据部门名称查询id（non-Javadoc）
     * @param deptName name
     * @param companyId companyId
     * @return id
     */
    @Override
    public Long getDeptIdByName(String deptName, Long companyId) {
        return deptDao.getDeptIdByName(deptName, companyId);
    }
    
    /*
     * 批量删除部门（non-Javadoc）
     * @param ids id列表
     * @param companyId id
     * @return 是否成功
     */
    @Override
    public boolean deleteBatchDepts(Long[] ids, Long companyId) {
        // Each id goes through deleteDept on its own, with its own check and transaction; refusals
        // (result 0) are not collected, and true is returned in every case.
        for (Long id : Arrays.asList(ids)) {
            deleteDept(id,companyId);
        }
        return true;
    }

    
    /**
     * 获取当前公司下，所有先属关系的部门
     * @param companyId companyId
     * @return Dept
     */
    @Override
    public List<Dept> getAllDepts(Long companyId) {
        List<Dept> deptList = deptDao.getAllDepts(companyId);
        return deptList;
    }

    /*
     * 按部门id的区间和排序查部门（non-Javadoc）
     * @param ids ids
     * @param companyId companyId
     * @param idStr idStr
     * @return 部门列表
     */
    public List<Dept> getDetps(List<Long> ids, long companyId, String idStr) {
        return deptDao.getDetps(ids, companyId, idStr);
    }

    /*
     * (non-Javadoc)
     * @param parentId parentId
     * @param companyId companyId
     * @return 部门列表
     */
    @Override    
    public List<Dept> getChildDept(Long parentId,long companyId) {
        return deptDao.getChildDept(parentId, companyId);
    }

    /** 
     * 获取自己的子部门和员工列表
     * @param parentId parentId
     * @param companyId companyId
     * @return DeptAndEmployee
     */
    @Override
    public DeptAndEmployee getDeptAndEmployee(long parentId,long companyId) {
        // Returns three lists: the ancestor chain of parentId read from its code, its direct child
        // departments, and the employees that employeeDao returns for it. Each list is copied into
        // its simple bean type. When the department is not found the ancestor list is empty, and
        // the other two lists are still queried.
        DeptAndEmployee deptAndEmployees = new DeptAndEmployee();
        List<Dept> parentDept = new ArrayList<Dept>();
        List<SimpleDeptBean> simpleParenttDept = new ArrayList<SimpleDeptBean>();
        Dept dept = deptDao.getDept(parentId);
        if(dept != null){
            String code = dept.getCode();
            if(org.apache.commons.lang3.StringUtils.isNotBlank(code)){
                // The code is split into ids for one DAO query. For example, "1#4#9" becomes [1,
                // 4, 9] and is also passed joined as "1,4,9". The commons-lang3 split drops empty
                // pieces, and a non-numeric piece makes Long.parseLong throw.
                String[] ids = org.apache.commons.lang3.StringUtils.split(code, "#");
                List<Long> deptIds = new ArrayList<Long>();
                for(int i=0;i<ids.length;i++){
                    deptIds.add(Long.parseLong(ids[i]));
                }
                parentDept = deptDao.getDeptById(deptIds,Joiner.on(",").join(deptIds));
            }else {
                // A department with a blank code forms its own one-entry ancestor chain.
                parentDept.add(dept);
            }
        }
        
        if(parentDept!=null&&parentDept.size()>0){            
            for (Dept depts : parentDept) {
                SimpleDeptBean simpleDeptBean = new SimpleDeptBean();
                // Spring BeanUtils.copyProperties copies the properties that share a name and a
                // compatible type; anything the simple bean lacks is dropped.
                BeanUtils.copyProperties(depts, simpleDeptBean);
                simpleParenttDept.add(simpleDeptBean);
            }
        }
        deptAndEmployees.setParentDept(simpleParenttDept);
        
        List<Dept> deptList = deptDao.getChildDept(parentId, companyId);
        List<SimpleDeptBean> simpleDeptList = new ArrayList<SimpleDeptBean>();
        
        List<Employee> employees = employeeDao.getEmployeeIds(parentId, companyId);
        if(deptList!=null&&deptList.size()>0){            
            for (Dept depts : deptList) {
                SimpleDeptBean simpleDeptBean = new SimpleDeptBean();
                BeanUtils.copyProperties(depts, simpleDeptBean);
                simpleDeptList.add(simpleDeptBean);
            }
        }

        deptAndEmployees.setChildDept(simpleDeptList);
        
        List<SimpleEmployeeBean> simple = new ArrayList<SimpleEmployeeBean>();
        if(employees!=null&&employees.size()>0){            
            for (Employee employee : employees) {
                SimpleEmployeeBean simpleEmployeeBean = new SimpleEmployeeBean();
                BeanUtils.copyProperties(employee, simpleEmployeeBean);
                simple.add(simpleEmployeeBean);
            }
        }
        deptAndEmployees.setEmployees(simple);
        return deptAndEmployees;
    }

    /** 
     * 同步软件端，下载删除部门
     * @param companyId companyId
     * @param startTime startTime
     * @param endTime endTime
     * @return List<Dept>
     */
    @Override
    public List<Dept> getDelDepts(long companyId, Long startTime, Long endTime) {
        
        return deptDao.getDelDepts(companyId, startTime, endTime);
    }
    /** 
     * 公司是否有部门信息
     * @param companyId companyId
     * @return boolean
     */
    @Override
    public boolean isHaveDept(Long companyId) {
        // True when the DAO counts at least one department for the company.
        return deptDao.getDeptsCount(companyId) > 0 ? true:false;
    }

    /*
     * 批量添加部门（non-Javadoc）
     * @param first first
     * @param deptList deptList
     * @return 是否成功
     */
    @Override
	public Boolean addDept(final boolean first, final List<Dept> deptList) {
        // All rows of the batch are inserted in one transaction, so a failure part-way rolls back
        // the whole list.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus status) {
            	for (Dept dept : deptList) {
                    //设置中文名称的全拼和简拼
                    if(!StringUtils.isEmpty(dept.getName())){
                        dept.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
                        dept.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
                    }
                    // An ecss parent id of 0 marks a top-level department, so its local parentId
                    // is 0. Any other department keeps the parentId the caller supplied until it
                    // is relinked below or by tree(). An unset ecss parent id fails when it is
                    // unboxed for this comparison.
                    if(dept.getEcssParentDeptId() == 0){
                		dept.setParentId(0L);
                	}
                	dept.setVersion(idgenClientUtil.getId());
            	    dept.setCreateTime(System.currentTimeMillis());
                    logger.debug("前端传入的sort字段为{}", dept.getSort());
                	if(dept.getSort() != null && dept.getSort() > 0){
                		dept.setSort(dept.getSort());
                	}else{
                    	/**传入的顺序编号*/
                    	dept.setSort(MAX_SORT);
                    }
                	Long deptId = deptDao.addDept(dept);
                	// On a non-first import, the parent is found by ecss id immediately after each
                	// insert. A parent must therefore be inserted earlier in the list, or already
                	// exist, for the code to chain; otherwise the code is just the new id.
                	if(!first){
                        //现在数据库表中查，看父部门有没有总部门
                        Dept parentDept = deptDao.getDeptByEcssDepId(dept.getEcssParentDeptId());
                        String newCode = null;
                        if(parentDept != null){
                        	newCode = parentDept.getCode()+"#"+deptId;
                        }else{
                        	newCode = String.valueOf(deptId);
                        }
                        // The generated id is copied onto the bean so that updateDept writes the
                        // code and parentId onto the row that was just inserted.
                        dept.setId(deptId);
                        dept.setCode(newCode);
                        if(parentDept != null){
                            dept.setParentId(parentDept.getId());
                        }
                        deptDao.updateDept(dept);
                	}
                    
                }
            }
        });
        // On a first import, codes are built after the transaction from the company's whole tree.
        // The companyId comes from the first element, so deptList must not be empty.
        if(first){
            List<Dept>  listDept = tree(0L, deptDao.getAllDepts(deptList.get(0).getCompanyId()));
            if(logger.isDebugEnabled()){
                logger.debug("tree:{}", JSON.toJSONString(listDept));
            }
            for (Dept dept : listDept) {
                setCode(dept);
            }
        }
        return true;
        
        
    }
    /** 
     * 递归设置部门及其子部门的code
     * @param dept dept
     * @return String
     */
    public String setCode(Dept dept){
        // Writes the children's codes first and recurses, then writes this department's code from
        // its parent row and returns it. When a parent row has no code yet, its id is used
        // instead. For example, with root 1, child 4 and grandchild 9 and all codes empty, the
        // child gets "1#4", the grandchild then reads "1#4" and gets "1#4#9", and the root gets
        // "1".
        String code = "";
        if(dept.getChildren() != null && dept.getChildren().size() > 0 ){
            for (Dept child  : dept.getChildren() ) {
                Dept parentDept = deptDao.getDept(child.getParentId());
                if(parentDept != null){
                    if(!StringUtils.isEmpty(parentDept.getCode())){
                        code = parentDept.getCode()+"#"+child.getId();
                    }else {
                        code = parentDept.getId()+"#"+child.getId();
                    }
                    
                }else{
                    // When a child's parent row is not found, the code falls back to the id of the
                    // department being processed, not the child's.
                    code = String.valueOf(dept.getId());
                }
                deptDao.updateCodeByDeptId(child.getId(), code);    
                code = setCode(child);  
            }
        }
        // The department's own code is recomputed here, after the loop, and this value is the one
        // returned.
        Dept parentDept = deptDao.getDept(dept.getParentId());
        if(parentDept != null){
            if(!StringUtils.isEmpty(parentDept.getCode())){
                code = parentDept.getCode()+"#"+dept.getId();
            }else {
                code = parentDept.getId()+"#"+dept.getId();
            }
        }else{
            code = String.valueOf(dept.getId());
        }
        deptDao.updateCodeByDeptId(dept.getId(), code);
        return code;
    }
    /** 
     * 构建部门树
     * @param deptParentId deptParentId
     * @param depts depts
     * @return List<Dept>
     */
    public List<Dept> tree(Long deptParentId, List<Dept> depts){
            // Collects every department whose ecss parent id equals deptParentId and recurses on
            // each one's ecss id, scanning the full list at every level. For example, A with ecss
            // id 10 and parent 0, and B with ecss id 20 and parent 10, give [A] with children [B].
            List<Dept> result = new ArrayList<Dept>() ;
            for (Dept dept : depts) {
                // longValue() compares the values themselves; == on two Long objects compares
                // references.
                if(dept.getEcssParentDeptId().longValue() == deptParentId.longValue()){
                    // Below the root level, the local parentId is set from the ecss parent's
                    // stored row and written at once, so setCode can later look the parent up by
                    // local id.
                    if(deptParentId != 0){
                        Dept d = deptDao.getDeptByEcssDepId(deptParentId);
                        dept.setParentId(d.getId());
                        deptDao.updateDept(dept);
                    }
                    dept.setChildren(tree(dept.getEcssDeptId(),depts));
                    result.add(dept);
                }
            }
            return result;
    }


    /*
     * 更新部门信息
     * @param dept dept
     * @return 是否更新成功
     */
    @Override
	public boolean updateEcssDept(Dept dept) {
        if(dept == null){
            return false;
        }
        
        // The department is matched by ecss id. Its local id is kept from the stored row, and the
        // code and, when the ecss parent is found, the parentId follow the ecss parent.
        final Dept myself = deptDao.getDeptByEcssDepId(dept.getEcssDeptId());
        if(myself == null){
            return false;
        }
        
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {    
                
                String oldCode = myself.getCode();
                // Copying the stored id makes updateDept write onto the existing row and makes the
                // new code end in the local id rather than the ecss one.
                dept.setId(myself.getId());
                //设置中文名称的全拼和简拼
                if(!StringUtils.isEmpty(dept.getName())){
                    dept.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
                    dept.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
                }
                // The parent starts as the stored one and is replaced only when the ecss parent is
                // found. When it is not found, the code becomes the bare local id even though
                // parentId is unchanged.
                dept.setParentId(myself.getParentId());
                if(dept.getParentId() == null){
                	dept.setParentId(0L);
                }
                dept.setVersion(idgenClientUtil.getId());
                dept.setModifyTime(System.currentTimeMillis());        
                if(dept.getSort() != null && dept.getSort() > 0){
                	dept.setSort(dept.getSort());
                }else{
                	/**传入的顺序编号*/
                	dept.setSort(MAX_SORT);
                }
        	    Dept parentDept = deptDao.getDeptByEcssDepId(dept.getEcssParentDeptId());
        	    
        	    String newCode = null;
        	    if(parentDept != null){
        	        newCode = parentDept.getCode()+"#"+dept.getId();
        	        dept.setParentId(parentDept.getId());
        	    }else{
        	        newCode = String.valueOf(dept.getId());
        	    }
        	    dept.setCode(newCode);
                deptDao.updateDept(dept);
                
                // Descendants are found through the old code and rewritten as in updateDept.
                List<Long> sonList = deptDao.getIdsByCode(oldCode);
                setDeptCode(oldCode, newCode, sonList, myself);
              }
        });
        return true;
    }

    /*
     * 删除部门（non-Javadoc）
     * @param ecssDeptId id
     * @param companyId companyId
     * @param lastUpdateStatus seq
     * @return 删除是否成功
     */
    @Override
	public int deleteEcssDept(final Long ecssDeptId, final Long companyId, final long lastUpdateStatus) {
    	// The ecss id is resolved to the local row first. An unknown ecss id returns 0, the same
    	// value as a refusal, so callers cannot tell the two apart from the result.
    	final Dept dep = deptDao.getDeptByEcssDepId(ecssDeptId);
    	if(logger.isDebugEnabled()){
    	    logger.debug("删除的部门信息为：{}", JSON.toJSONString(dep));
    	}
    	if (dep == null) {
    		return 0;
		}
        /**查询该部门下是否有子部门*/
        List<Dept> sunDeptList = deptDao.getSunDeptList(dep.getId(),companyId);
        /**查询该部门下是否还有人*/
        Long count = deptDao.deptEmployeeCount(dep.getId());
        Integer result = 1;
        /**如果子部门和人员都为空，则可以删除*/
        if(sunDeptList != null && sunDeptList.size() !=0 || count != 0){
        	/**不能删除，返回0*/
        	result = 0;
        } else {
        	TransactionTemplate.execute("eoa", new TransactionAction() {
            
                @Override
                public void doInTransaction(TransactionStatus status) {
                    Dept dept = new Dept();
            	    dept.setVersion(idgenClientUtil.getId());
            	    dept.setDeleteFlag(1);
            	    dept.setDeleteTime(System.currentTimeMillis());
            	    dept.setModifyTime(System.currentTimeMillis());
            	    // Besides the logical-delete fields, this path also stores the caller's sync
            	    // position on the row.
            	    dept.setLastUpdateStatus(lastUpdateStatus);
                    {
            	        deptDao.deleteDept(dep.getId(), dept);
            	        //更新最小管控单元
			           List<EmployeeControl> employeeControlList = ecDao.typeThreeList(companyId);
			           if(employeeControlList != null && employeeControlList.size() > 0 ){
			               for (EmployeeControl employeeControl : employeeControlList) {
			                   logger.debug("controlDepts:{}, controlDeptsChildren:{}", employeeControl.getControlDepts(), employeeControl.getControlDeptsChildren());
			                   
			                   String controlDepts = replaceDelete(employeeControl.getControlDepts(), dep.getId());
			                   String controlDeptsChildren = replaceDelete(employeeControl.getControlDeptsChildren(), dep.getId());
			                   logger.debug("controlDepts:{}, controlDeptsChildren:{}", controlDepts, controlDeptsChildren);
			                   
			               	if(StringUtils.isEmpty(controlDepts) || StringUtils.isEmpty(controlDeptsChildren)){
			                   ecDao.del(employeeControl.getId());
			               	}else{
			                   employeeControl.setControlDepts(controlDepts);
			                   employeeControl.setControlDeptsChildren(controlDeptsChildren);
			                   ecDao.update(employeeControl);
			               	}
			                   
			               }
			           }
            	        /**往删除的部门表中插入一条数据*/
            	        DeleteData deleteData = new DeleteData();
            	        deleteData.setObjectId(dep.getId());
            	        deleteData.setCompanyId(companyId);
            	        deleteData.setCreateTime(System.currentTimeMillis());
            	        deleteData.setBusinessType(DeleteData.Type.DEPT.value);
            	        deleteService.save(deleteData);
            	    }
                }
            });
        }
        return result;
    }

    /*
     * 查询部门（non-Javadoc）
     * @param ecCode ecCode
     * @param eccDeptId eccDeptId
     * @return dept
     */
    @Override
    public Dept getByUpdateStatus(String ecCode, Long eccDeptId) {
        return deptDao.getByUpdateStatus(ecCode, eccDeptId);
    }

    /*
     * 数据版本新添部门（non-Javadoc）
     * @param dept dept
     * @return 是否添加成功
     */
    @Override
    public Boolean addDeptVersion(Dept dept) {
        // Differs from addDept in three ways: a null parentId is not replaced with 0, the incoming
        // sort is always overridden by MAX_SORT, and the insert and code update share one
        // transaction.
        int count = deptDao.countByName(dept.getName(), dept.getId(),dept.getCompanyId(), dept.getParentId());
        if(count > 0){
            return false;
        }
        //设置中文名称的全拼和简拼
        if(!StringUtils.isEmpty(dept.getName())){
            dept.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
            dept.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
        }
        dept.setVersion(idgenClientUtil.getId());
        dept.setCreateTime(System.currentTimeMillis());
        dept.setDeleteFlag(0);
        // The caller's sort is ignored here.
        dept.setSort(MAX_SORT);
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus status) {
                Long deptId = deptDao.addDept(dept);
                //现在数据库表中查，看父部门有没有总部门
                Dept parentDept = deptDao.getDept(dept.getParentId());
                String code = null;
                if(parentDept != null){
                    code = parentDept.getCode()+"#"+deptId;
                    
                }else{
                    code = String.valueOf(deptId);
                }
                deptDao.updateCodeByDeptId(deptId, code);
            }
        });
        return true;
    }

    /*
     * 更新数据中心版本部门（non-Javadoc）
     * @param dept dept
     * @return 是否更新成功
     */
    @Override
    public boolean updateDeptVersion(Dept dept) {
        // Updates the stored row rather than the incoming bean. Only the name, pinyin, parent,
        // hidden flag, leaders, version, modify time and code change, and any other field on dept
        // is ignored.
        if(dept == null){
            return false;
        }
        
        final Dept myself = deptDao.getDept(dept.getId());        
        if(myself == null){
            return false;
        }
        int count = deptDao.countByName(dept.getName(), dept.getId(),myself.getCompanyId(), dept.getParentId());
        if(count > 0){
            return false;
        }
        
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {    
                
                String oldCode = myself.getCode();
                // The name is copied even when empty; the pinyin fields then keep their previous
                // values.
                myself.setName(dept.getName());
                //设置中文名称的全拼和简拼
                if(!StringUtils.isEmpty(dept.getName())){
                    myself.setNameFullPinyin(PinYinUtil.getFullSpell(dept.getName()));
                    myself.setNameShortPinyin(PinYinUtil.getFirstSpell(dept.getName()));
                }
                myself.setParentId(dept.getParentId());
                myself.setHidden(dept.getHidden());
                
                //更新部门负责人，未传负责人时取消原有负责人
                Long[] leaderIds = dept.getLeaderIds();
                // Leaders are synced by difference. With old [1, 2] and new [2, 3], leader 3 is
                // flagged 1, leader 1 is flagged 0, and leader 2 is left alone. A null or empty
                // leaderIds clears every existing leader.
                List<Long> oldContactses = contactsDao.getLeaderIdsByDept(dept.getId());
                if(leaderIds != null && leaderIds.length > 0){
                    // Arrays.asList gives a fixed-size view of the array, used here only for
                    // contains checks.
                    List<Long> leaders = Arrays.asList(leaderIds);
                    for (Long leader : leaders) {
                        if(!oldContactses.contains(leader)){
                            setContactsAndEmployee(leader, dept, 1);
        	            }
                    }
                    for (Long leader : oldContactses) {
                        if(!leaders.contains(leader)){
                            setContactsAndEmployee(leader, dept, 0);
                        }
                    }
                } else {
                    for (Long leader : oldContactses) {
                        setContactsAndEmployee(leader, dept, 0);
                    }
                }
                
                myself.setVersion(idgenClientUtil.getId());
                myself.setModifyTime(System.currentTimeMillis());        
        	    Dept parentDept = deptDao.getDept(dept.getParentId());
        	    
        	    String newCode = null;
        	    if(parentDept != null){
        	        // dept.getId() equals myself's id, since myself was loaded by it, so the code
        	        // ends in this department's id.
        	        newCode = parentDept.getCode()+"#"+dept.getId();
        	    }else{
        	        newCode = String.valueOf(dept.getId());
        	    }
        	    myself.setCode(newCode);
                deptDao.updateDept(myself);
                
                List<Long> sonList = deptDao.getIdsByCode(oldCode);
                setDeptCode(oldCode, newCode, sonList, myself);
              }
        });
        return true;
    }
    
    /**
     * Rewrites the code of every listed department except myself by textual replacement and sends
     * them in one batch update. For example, old "1#4" and new "2#4" turn "1#4#9" into "2#4#9". An
     * empty or null list returns before any DAO call.
     */
    private void setDeptCode(String oldCode, String newCode, List<Long> sonList, Dept myself) {
        if(sonList == null || sonList.isEmpty()){
            return;
        }
        List<Dept> sonDepts = new ArrayList<>();
        for (Long sonId : sonList) {
            // Objects.equals compares the Long values; == would compare references for ids outside
            // the Long cache.
            if(Objects.equals(sonId, myself.getId())){
                continue;
            }
            Dept sonDept = deptDao.getDept(sonId);
            // String.replace swaps every occurrence of oldCode within the stored code.
            sonDept.setCode(sonDept.getCode().replace(oldCode, newCode));
            sonDept.setModifyTime(System.currentTimeMillis());
            sonDept.setVersion(idgenClientUtil.getId());
            sonDepts.add(sonDept);
        }
        deptDao.updateDepts(sonDepts);
        
    }

    /**
     * 更新部门负责人标识，并更新该员工的版本号
     * @param leader 负责人id
     * @param dept 部门
     * @param i 是否为负责人
     */
    private void setContactsAndEmployee(Long leader, Dept dept, int i) {
        // Sets the leader flag to i for this department and employee, then writes the employee a
        // fresh version through a bean that carries only the id and version.
        contactsDao.updateContactsLeader(dept.getId(), leader, i);
        Employee employee = new Employee();
        employee.setId(leader);
		employee.setVersion(idgenClientUtil.getId());
        employeeDao.updateEmployeeVersion(employee);
    }
    
    /** 
     * 批量设置部门非树形属性
     * @param deptIds dIds
     * @param hidden hidden
     * @param companyId companyId
     */
    @Override
    public void batchSetDeptAttr(final HashSet<Long> deptIds, final int hidden, final Long companyId) {
        // One bean per id carries the hidden flag, company, modify time and a fresh version, and
        // all of them go to a single batch call in one transaction. The HashSet has already
        // removed duplicate ids, and the build order follows set iteration.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus transactionStatus) {
                List<Dept> depts = new ArrayList<>();
                for (Long deptId : deptIds) {
                    Dept dept = new Dept();
                    dept.setId(deptId);
                    dept.setHidden(hidden);
                    dept.setCompanyId(companyId);
                    dept.setModifyTime(System.currentTimeMillis());
                    dept.setVersion(idgenClientUtil.getId());
                    depts.add(dept);
                }
                deptDao.batchSetDeptAttr(depts);
            }
        });
    }

    /**
     * 批量删除部门
     * @param deptIds 多个部门
     * @param companyId companyId
     * @return int
     */
    @Override
    public int batchDeleteDept(final Long[] deptIds, Long companyId) {
    	// Every id is checked before any is deleted. The first id with sub-departments or
    	// employees stops the scan and nothing is deleted, giving 0. An empty array passes the
    	// check and returns 1.
    	int result = 1;
    	int flag = 0;
    	/**先判断删除的部门下面有没有子部门或人*/
        for (int i = 0; i < deptIds.length; i++) {
        	List<Dept> sunDeptList = deptDao.getSunDeptList(deptIds[i],companyId);
            Long count = deptDao.deptEmployeeCount(deptIds[i]);
            /**如果有，那么不能删除*/
            if(sunDeptList != null && sunDeptList.size() !=0 || count != 0){
            	flag = 1;
            	break;
            }
            // Resetting the flag on each pass means it stays 1 only when the scan broke out early.
            flag = 0;
        }
        /**如果可以删除*/
        if (flag == 0) {
        	for (Long id : Arrays.asList(deptIds)) {
                // Each deleteDept call checks the department again, and the result kept is the one
                // from the final call.
                result = deleteDept(id,companyId);
            }
		} else {
			/**不允许删除*/
			result = 0;
		}
        
        return result;
    }
    
    
    /** 
     * 部门排序调整
     * @param parentId parentId
     * @param deptIds dIds
     * @param companyId companyId
     */
    @Override
    public void adjustDeptSort(Long parentId, final Long[] deptIds, final Long companyId) {
       // The sort is the 0-based position in the array. For example, ids [7, 3, 5] get sort 0, 1
       // and 2. These are written as given, although add and update map a sort of 0 to MAX_SORT.
       TransactionTemplate.execute("eoa", new TransactionAction() {
           
           @Override
           public void doInTransaction(TransactionStatus transactionStatus) {
        	 List<Dept> depts = new ArrayList<>();
        	 for (int i = 0; i < deptIds.length; i++) {
        		 Dept dept = new Dept();
        		 dept.setId(deptIds[i]);
        		 dept.setCompanyId(companyId);
                 dept.setModifyTime(System.currentTimeMillis());
                 dept.setVersion(idgenClientUtil.getId());
        		 dept.setSort((long)i);
        		 depts.add(dept);
             }
        	 deptDao.adjustDeptSort(depts);
           }
       });
    }
    /** 
     * 根据父部门id分页获取子部门，并统计每个子部门的下级部门数
     * @param pageNo pn
     * @param pageSize pz
     * @param parentId parentId
     * @param companyId companyId
     * @return Pagination<Dept>
     */
    @Override
    public Pagination<Dept> getChildDepts(Integer pageNo,Integer pageSize,Long parentId,long companyId) {
        // Each department on the page costs one extra getChildDept query to count its direct
        // children, and a null result counts as 0.
        Page page = Page.create(pageNo, pageSize);
        List<Dept> depts = deptDao.getChildDepts(parentId, companyId,page);
        for (Dept dept : depts) {
            List<Dept> children = deptDao.getChildDept(dept.getId(), companyId);
            if(children != null){
                dept.setChildrenLength(children.size());
            }else{                
                dept.setChildrenLength(0L);
            }
        }
        Pagination pagination = new Pagination();
        pagination.setList(depts);
        pagination.setTotal(page.getTotal());
        return pagination;
    }
    /** 
     * 更新部门同步位置
     * @param seq seq
     * @param companyId companyId
     * @param deptId did
     */
    @Override
    public void updateLastStatus(Long seq,Long companyId,Long deptId){
        deptDao.updateLastStatus(seq, companyId, deptId);
    }

    /** 
     * 根据部门ID，查询员工ID
     * @param deptId did
     * @return List<Long>
     */
    @Override
    public List<Long> getEmployeeIds(Long deptId) {
        return contactsDao.getEmployeeIds(deptId);
    }

    /** 
     * 清空部门
     * @param companyId cid
     */
    @Override
    public void deleteDepts(Long companyId) {
        // The ids are read before the transaction starts, and both DAO deletes then run inside it
        // with that same list.
        final List<Long> deptIds = deptDao.getAllDeptIds(companyId);
        TransactionTemplate.execute("eoa", new TransactionAction() {
            
            @Override
            public void doInTransaction(TransactionStatus status) {
                deptDao.deleteDept(deptIds);
                deptDao.deleteDeptByDeptIds(deptIds);
                
            }
        });
        
    }
 
    /** 
     * 根据部门名称查询部门
     * @param deptName deptName
     * @param companyId companyId
     * @return List<Dept>
     */
    @Override
    public List<Dept> getListDeptByName(String deptName, Long companyId) {
        // The highlight uses the raw deptName. With deptName "ab", the name "xaby" gets the
        // configured start and end markup around "ab"; the bracketed name set on the local bean is
        // not used for the highlight.
        List<Dept> depts = deptDao.getListDeptByName(deptName, companyId);
        Dept dept = new Dept();
        if(!StringUtils.isEmpty(deptName)){
            dept.setName(deptName);
            if(spelical.contains(dept.getName())){
                dept.setName("[" + dept.getName() + "]");
            }
            for (Dept dept1 : depts) {
                if(dept1.getName().contains(deptName)){
                    String frontDepartmentName = dept1.getName().replace(deptName, ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_START")
                            + deptName + ConfigLoadSystem.getStringValue("HIGHLIGHT_STYLE_END"));
                    dept1.setDepartmentNameHighlight(frontDepartmentName);
                }
            }    
        }
        return depts;
    }
 
    /** 
     * 移动端根据部门ID查询同层部门
     * @param deptId deptId
     * @param parentId parentId
     * @param companyId companyId 
     * @return List<Dept>
     */
    @Override
    public List<Dept> getBrothersDeptById(Long deptId,Long parentId, Long companyId) {
        // Siblings are fetched by parentId alone. deptId only decides which entry gets selected
        // true, and each sibling also gets its direct-child count.
        List<Dept> depts = deptDao.getBrothersDeptById(parentId,companyId);
        for (Dept dept : depts) {
            List<Dept> children = deptDao.getChildDept(dept.getId(), companyId);
            if(children != null){
                dept.setChildrenLength(children.size());
            }else{                
                dept.setChildrenLength(0L);
            }
            if(Objects.equals(deptId, dept.getId())){
                dept.setSelected(true);
            }else {
                dept.setSelected(false);
            }
        }
        return depts;
    }
    
    /*
     * 根据ID查询所以父部门（non-Javadoc）
     * @param ids ids
     * @param companyId companyId
     * @return List<Dept>
     */
    @Override    
    public List<Dept> getParentDepts(List<Long> ids, long companyId) {
        return deptDao.getParentDepts(ids, companyId);
    }

	@Override
	public List<Dept> getDepts(List<Long> ids, long companyId) {
		// A null ids list returns null without querying. Otherwise the ids are passed both as a
		// list and joined, so [3, 8] also goes in as "3,8".
		if(null != ids){
			return deptDao.getDepts(ids, companyId, Joiner.on(",").join(ids));
		}
		return null;
	}

    /*
     *  根据部门code查询所以子部门ID（non-Javadoc）
     * @param code code
     * @param companyId companyId
     * @return List<Long>
     */
    @Override
    public List<Long> getChildDeptIds(String code, long companyId) {
        return deptDao.getChildDeptIds(code, companyId);
    }
}
