/*
 * Wraps a list of SelectCompanyDepartmentParams.SelectContact entries; the field is
 * package-private, kept by reference, and null until setResult or same-package code assigns it.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.SelectCompanyDepartmentParams;

import java.util.List;

public class SelectCompanyDepartmentResult {

     List<SelectCompanyDepartmentParams.SelectContact> result;

    public List<SelectCompanyDepartmentParams.SelectContact> getResult() {
        return result;
    }

    public void setResult(List<SelectCompanyDepartmentParams.SelectContact> result) {
        this.result = result;
    }
}
