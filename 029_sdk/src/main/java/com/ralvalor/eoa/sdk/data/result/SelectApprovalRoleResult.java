/*
 * Wraps a list of SelectApprovalRoleParams.ApprovalRoleSelectedData items; the field is
 * package-private, stored by reference, and null until assigned.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.SelectApprovalRoleParams;

import java.util.List;

public class SelectApprovalRoleResult {

     List<SelectApprovalRoleParams.ApprovalRoleSelectedData>  result;

    public List<SelectApprovalRoleParams.ApprovalRoleSelectedData>  getResult() {
        return result;
    }

    public void setResult(List<SelectApprovalRoleParams.ApprovalRoleSelectedData>  result) {
        this.result = result;
    }
}
