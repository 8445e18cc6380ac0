/*
 * Wraps a list of OpenAssociationApprovalParams.ApprovalSelectData items; setResult stores the
 * given list itself, and getResult returns null until it is called.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.OpenAssociationApprovalParams;

import java.util.List;

public class OpenAssociationApprovalResult {

    private List<OpenAssociationApprovalParams.ApprovalSelectData> result;

    public List<OpenAssociationApprovalParams.ApprovalSelectData> getResult() {
        return result;
    }

    public void setResult(List<OpenAssociationApprovalParams.ApprovalSelectData> result) {
        this.result = result;
    }
}
