/*
 * Holds upload settings: local file paths, a permission string, a compress flag and an expiry time
 * in milliseconds. Defaults are null paths, permission "0", compression on and expiry 0.
 */
package com.ralvalor.eoa.sdk.data.param;

import java.util.List;

/**
 * 提供文件上传的参数类
 */
public class UploadFileParams {
    /**
     * 上传文件地址，本地路径
     */
    private List<String> filePaths;
    /**
     * 文件权限 默认0 表全部可见 1表自己可见
     */
    private String perm = "0";
    /**
     * 图片压缩，默认选择压缩，false表示传递原图路径，不压缩
     */
    private boolean compressImage = true;
    /**
     * 有效期，表示距离1970年1月1日零点开始计时的毫秒数
     */
    private long expiryTime;

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getPerm() {
        return perm;
    }

    /**
     * Any string is stored; nothing limits it to the "0" and "1" values noted on the field.
     */
    public void setPerm(String perm) {
        this.perm = perm;
    }

    public boolean isCompressImage() {
        return compressImage;
    }

    public void setCompressImage(boolean compressImage) {
        this.compressImage = compressImage;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Stored unchecked; 0 stays unless the setter is called.
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }
}
