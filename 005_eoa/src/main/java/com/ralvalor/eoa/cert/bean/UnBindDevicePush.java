/*
 * Serializable message describing an unbind-device push: an operator code, an open flag, bind
 * type, client type, chip id and a bind action. The nested OPERATOR enum pairs names with int
 * codes. Fields are reached only through getters and setters.
 */
package com.ralvalor.eoa.cert.bean;

import java.io.Serializable;

/**
 * 解绑设备推送类
 *
 * */
public class UnBindDevicePush implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer, while getOperator returns int.
     */
    private Integer operator;

    private Integer open;

    /**
     *  绑定类型
     **/
    private Integer bindType;

    /**
     * 绑定客户端
     * */
    private Integer clientType;

    /**
     *  sn/deviceId
     * */
    private String chipId;

    /**
     * A primitive int, so it reads as 0 until it is set.
     */
    private int bindAction;

    /**
     * Unboxes the field, so calling it before any setOperator call throws NullPointerException.
     */
    public int getOperator() {
        return operator;
    }

    /**
     * Overloaded with setOperator(Integer): an int argument picks this one, and a null argument
     * picks the Integer form.
     */
    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * bindType and bindAction both carry value 2, so a value alone cannot identify one constant; a
     * lookup by value finds two matches.
     */
    public enum OPERATOR{
        OPEN(1),
        bindType(2),
        bindAction(2);
        /**
         * The field is public and not final, so any code can change a constant's value.
         */
        public int value;

        OPERATOR(int value) {
            this.value = value;
        }
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Integer getBindType() {
        return bindType;
    }

    public void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public int getBindAction() {
        return bindAction;
    }

    public void setBindAction(int bindAction) {
        this.bindAction = bindAction;
    }

    public void setOperator(Integer operator) {
        this.operator = operator;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }
}
