/*
 * Holds the request-attribute and response key names the open API controllers share.
 */
package com.ralvalor.eoa.open;

public class Constants {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String COMPANY_INFO = "company_info";
}
