/*
 * Maps each flow state to a fixed integer code and a display label. The codes (-1, 0, 1, 2, 3, 10,
 * 12) are not contiguous, so a lookup by code must compare getStatus(), not use ordinal().
 */
package com.ralvalor.eoa.approve.enums;

/**
 * Status of a submitted flow (t_approve_app_flow_initiate.n_status).
 */
public enum FlowStatusEnum {

    STATUS_ABNORMAL(-1, "异常"),
    STATUS_WAIT(0, "待审批"),
    STATUS_ING(1, "审批中"),
    STATUS_AGREE(2, "已通过"),
    STATUS_REFUSE(3, "已拒绝"),
    STATUS_CANCEL(10, "已撤销"),
    STATUS_COMPLETE(12, "已完成");

    public int status;

    private String statusName;

    private FlowStatusEnum(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
