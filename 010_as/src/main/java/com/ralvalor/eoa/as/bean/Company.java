package com.ralvalor.eoa.as.bean;

/**
 * A company (t_company) as the open-platform authentication sees it: the same row and properties
 * as admin.bean.Company, which it extends; both are cached under _MANGO_Company_.
 */
public class Company extends com.ralvalor.eoa.admin.bean.Company {

    private static final long serialVersionUID = 1L;
}
