/*
 * Serializable result wrapper returned by EoaAuthRpc.getFileServerUrl, holding a status code and a
 * CompanyFileServer payload.
 */
package com.ralvalor.eoa.open.bean;

import java.io.Serializable;

public class CompanyFileServerResultBean implements Serializable {
    private static final long serialVersionUID = -1952599014818149256L;
    /**
     * Defaults to 200 until setCode is called, and the payload defaults to null, so a 200 code
     * alone does not mean a server is attached.
     */
    private int code = 200;
    private CompanyFileServer companyFileServer;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CompanyFileServer getCompanyFileServer() {
        return companyFileServer;
    }

    public void setCompanyFileServer(CompanyFileServer companyFileServer) {
        this.companyFileServer = companyFileServer;
    }
}
