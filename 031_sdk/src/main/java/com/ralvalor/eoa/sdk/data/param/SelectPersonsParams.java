package com.ralvalor.eoa.sdk.data.param;

/**
 * Parameters of the person picker (selectPersons).
 */
public class SelectPersonsParams {

    /**
     * One person picked; SelectPersonsResult returns them.
     */
    public static class SelectPerson {
    }
}
