/*
 * Serializable result wrapper returned by EoaAuthRpc.getUserInfo, holding a status code defaulting
 * to 200 and an EmployeeBean payload that is null until setEmployeeBean is called.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

public class UserInfoResultBean  implements Serializable{
    private static final long serialVersionUID = 2742632344474333154L;
    private int code = 200;
    private EmployeeBean employeeBean;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public EmployeeBean getEmployeeBean() {
        return employeeBean;
    }

    public void setEmployeeBean(EmployeeBean employeeBean) {
        this.employeeBean = employeeBean;
    }
}
