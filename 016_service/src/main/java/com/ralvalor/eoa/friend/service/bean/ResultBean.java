package com.ralvalor.eoa.friend.service.bean;

import java.io.Serializable;

/**
 * Answer of IFriendService.isFriend: result 1 friends, 0 not; code 200 answered, 500 the check
 * failed.
 */
public class ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private int code = 200;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
