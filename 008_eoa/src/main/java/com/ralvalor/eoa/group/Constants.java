/*
 * Holds the request attribute key under which admin endpoints find the logged-in company account.
 */
package com.ralvalor.eoa.group;

public class Constants {

    public static final String CURRENT_USER = "_CURRENT_USER_";
}
