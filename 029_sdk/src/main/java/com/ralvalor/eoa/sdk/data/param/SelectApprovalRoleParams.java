package com.ralvalor.eoa.sdk.data.param;

/**
 * Parameters of the approval-role picker (selectApprovalRole).
 */
public class SelectApprovalRoleParams {

    /**
     * One approval role picked; SelectApprovalRoleResult returns them.
     */
    public static class ApprovalRoleSelectedData {
    }
}
