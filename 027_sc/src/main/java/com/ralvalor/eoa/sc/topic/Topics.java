/*
 * Names the message topics; SubscribeTopics compares msg.type against each value.
 */
package com.ralvalor.eoa.sc.topic;

public enum Topics {
    EC_CHANGE("ecChange")/*企业注册变动*/
    ,DEPT_CHANGE("deptChange")/*企业部门变动*/
    ,PERSON_CHANGE("personChange")/*企业人员变动*/;

    public String value;

    Topics(String value) {
        this.value = value;
    }
}
