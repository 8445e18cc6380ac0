/*
 * Holds one flag for the signature picker, false until set.
 */
package com.ralvalor.eoa.sdk.data.param;

/**
 * 允许用户选择电子印章参数包装类
 *   supportUpload
 */
public class TypeSignatureParams {
    private boolean supportUpload;

    public boolean isSupportUpload() {
        return supportUpload;
    }

    public void setSupportUpload(boolean supportUpload) {
        this.supportUpload = supportUpload;
    }
}
