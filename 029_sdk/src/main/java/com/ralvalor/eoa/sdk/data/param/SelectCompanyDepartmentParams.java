/*
 * Parameter holder for picking companies or departments: a selection cap, the entries to show as
 * already chosen, a cancel flag, a cross-company flag, IDs to filter out and a selection kind. The
 * cap starts at 400, the static constant; the field may name that constant before it is declared
 * because a static final constant is set before any instance field. The getter enforces the cap,
 * while the other members store and return values as given.
 */
package com.ralvalor.eoa.sdk.data.param;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司/部门参数包装类
 *   maxLength ： 最大选择个数
 *   selectedData : 已经被选中的数据
 *   isCancelable ： 是否允许取消
 */
public class SelectCompanyDepartmentParams {
    /**
     * 最大选择数量
     */
     private int maxLength = MAX_SELECT_COUNT;
    /**
     * 最大能再选择
     */
     private static final int MAX_SELECT_COUNT = 400;
    /**
     * 已选择好的数据,为了显示选中的状态
     */
     private List<SelectContact> selectedData = new ArrayList<>();
    /**
     * 是否允许可以取消选择
     */
     private boolean isCancelable = true;
    /**
     * 联系人选择数据是否可以是非本公司
     */
     private boolean isCompanyInterFlowEnable = false;
    /**
     * 过滤数据
     */
     private List<Long> filterData;
     /**
      * 选的类型：部门 、人员 、部门人员
      */
     private int type;

     /**
      * Clamps on read and writes the clamped value back, so the stored field changes the first
      * time it is read.
      */
     public int getMaxLength() {
        // Only values above the cap are lowered: a stored 500 becomes and returns 400, while 0 or
        // a negative number is returned as is.
        if (maxLength > MAX_SELECT_COUNT) {
            maxLength = MAX_SELECT_COUNT;
        }
        return maxLength;
    }

    /**
     * Any value is stored unclamped; the cap is applied only when the getter is later called.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public List<SelectContact> getSelectedData() {
        return selectedData;
    }

    /**
     * Replaces the empty list made at construction, so passing null makes the getter return null.
     */
    public void setSelectedData(List<SelectContact> selectedData) {
        this.selectedData = selectedData;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isCompanyInterFlowEnable() {
        return isCompanyInterFlowEnable;
    }

    public void setCompanyInterFlowEnable(boolean companyInterFlowEnable) {
        isCompanyInterFlowEnable = companyInterFlowEnable;
    }

    /**
     * Null unless set, as the field has no initializer.
     */
    public List<Long> getFilterData() {
        return filterData;
    }

    public void setFilterData(List<Long> filterData) {
        this.filterData = filterData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////以下为包装数据类
    ////////////////////////////////////////////////////////////////////////////////////////////

    public static class SelectContact {
        /**
         * Id的信息
         */
        private long id;
        /**
         * type 1 是部门，0 是公司
         */
        private int type;

        /**
         * 选择的名字
         */
        private String name;

        /**
         * 选择是所属集团ID
         */
        private String corpId;

        /** 选择是部门 */
        public final static int SELECT_DATA_TYPE_DEPART = 1;
        /** 选择是公司 */
        public final static int SELECT_DATA_TYPE_COMPANY = 0;

        /**
         * Stores all four values unchecked; type is not tested against the two constants.
         */
        public SelectContact(long id, int type, String name, String corpId) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.corpId = corpId;
        }

        /**
         * Leaves id at 0 and type at 0, which equals SELECT_DATA_TYPE_COMPANY, so a default entry
         * reads as a company.
         */
        public SelectContact() {

        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

    }
}
