/*
 * Names file categories, each with a fixed public integer code from 1 to 5.
 */
package com.ralvalor.eoa.business.bean;

public enum FileType {

    PICTURE(1),
    VIDEO(2),
    OFFICE(3),
    ZIP(4),
    INSTALL(5);

    public int value;

    private  FileType(int value){
        this.value = value;
    }

}
