/*
 * Carries the picker's answer back as a list of companies, each holding the departments chosen
 * under it, using the same SelectCompanyBean type as the request.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.SelectDepartmentParams;

import java.util.List;

/**
 * @ClassName: SelectDepartmentResult.java
 * @Description: 选择部门结果数据
 */
public class SelectDepartmentResult {
    List<SelectDepartmentParams.SelectCompanyBean> result; //所选部门

    public List<SelectDepartmentParams.SelectCompanyBean> getResult() {
        return result;
    }

    public void setResult(List<SelectDepartmentParams.SelectCompanyBean> result) {
        this.result = result;
    }
}
