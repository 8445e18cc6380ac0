/*
 * Mutable parameter holder for the associated-approval picker: the list of already chosen approval
 * entries, the form widget ID and a selection cap. Each entry is a nested bean whose fields start
 * at zero or null and are filled through setters. No getter or setter validates or copies
 * anything.
 */
package com.ralvalor.eoa.sdk.data.param;

import java.util.List;

/**
 * 关联审批单参数包装类
 *
 */
public class OpenAssociationApprovalParams {
    /**
     * 已选中审批单数据列表
     */
    private List<ApprovalSelectData> selectData;
    /**
     * 关联审批单控件ID
     */
    private long formWidgetId;
    /**
     * 可选审批单个数
     */
    private int countLimit = 10;

    /**
     * Returns the stored reference itself; it is null until a list is set, because the field has
     * no initializer.
     */
    public List<ApprovalSelectData> getSelectData() {
        return selectData;
    }

    /**
     * Keeps the caller's list object, so later changes to that list are seen through the getter.
     */
    public void setSelectData(List<ApprovalSelectData> selectData) {
        this.selectData = selectData;
    }

    public long getFormWidgetId() {
        return formWidgetId;
    }

    public void setFormWidgetId(long formWidgetId) {
        this.formWidgetId = formWidgetId;
    }

    /**
     * Reads 10 until the setter is called.
     */
    public int getCountLimit() {
        return countLimit;
    }

    /**
     * No range check is made: zero or a negative limit is stored as given.
     */
    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * One already chosen approval entry: ids, the list tab it came from, display names, icon, link
     * and status text.
     */
    public static class ApprovalSelectData {
        /**
         * 审批单主键ID
         */
        private long initiateId;
        /**
         * tab值 0 待办 1 已审批 2 已完成
         */
        private int tab;
        /**
         * 应用ID
         */
        private long appId;
        /**
         * 父应用ID
         */
        private long parentAppId;
        /**
         * 公司ID
         */
        private long companyId;
        /**
         * 应用名称
         */
        private String appName;
        /**
         * 发起人姓名【含岗位信息】
         */
        private String initiatorName;
        /**
         * 应用图标
         */
        private String appIcon;
        /**
         * 流转信息ID
         */
        private long flowRecordId;
        /**
         * 详情链接
         */
        private String url;
        /**
         * 状态颜色
         */
        private String statusColor;
        /**
         * 状态名称
         */
        private String statusName;

        /**
         * Leaves every long and int field at 0 and every String at null until the setters run.
         */
        public ApprovalSelectData() {
        }

        public long getInitiateId() {
            return initiateId;
        }

        public void setInitiateId(long initiateId) {
            this.initiateId = initiateId;
        }

        public int getTab() {
            return tab;
        }

        /**
         * Any int is accepted; nothing restricts it to the 0, 1 and 2 tab values noted on the
         * field.
         */
        public void setTab(int tab) {
            this.tab = tab;
        }

        public long getAppId() {
            return appId;
        }

        public void setAppId(long appId) {
            this.appId = appId;
        }

        public long getParentAppId() {
            return parentAppId;
        }

        public void setParentAppId(long parentAppId) {
            this.parentAppId = parentAppId;
        }

        public long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(long companyId) {
            this.companyId = companyId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getInitiatorName() {
            return initiatorName;
        }

        public void setInitiatorName(String initiatorName) {
            this.initiatorName = initiatorName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public long getFlowRecordId() {
            return flowRecordId;
        }

        public void setFlowRecordId(long flowRecordId) {
            this.flowRecordId = flowRecordId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The link is stored as given, with no format check.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatusColor() {
            return statusColor;
        }

        public void setStatusColor(String statusColor) {
            this.statusColor = statusColor;
        }

        public String getStatusName() {
            return statusName;
        }

        /**
         * Status name and colour are independent strings; neither setter checks the other.
         */
        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
