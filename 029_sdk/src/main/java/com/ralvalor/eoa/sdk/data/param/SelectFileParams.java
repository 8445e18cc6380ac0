/*
 * Plain holder for file, image or photo selection: a kind code, paths already uploaded, a count
 * limit and a limit used only for photos.
 */
package com.ralvalor.eoa.sdk.data.param;

import java.util.List;

/**
 * 文件选择参数，选择文件只考虑个数，大小，不考虑文件类型
 */
public class SelectFileParams {

    /**
     * The kind codes run from 1; the type field starts at 0, which matches none of them until
     * setType is called.
     */
    public static final int TYPE_SELECT_FILE = 1;
    public static final int TYPE_SELECT_IMAGE = 2;
    public static final int TYPE_TAKE_PHOTO = 3;

    private int type;

    /**
     *  已上传的文件
     */
    private List<String> existFiles;

    /**
     *  最多支持选择数量
     */
    private int maxCount;

    /**
     * 仅在type为拍照时有效
     */
    private long maxLength;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public List<String> getExistFiles() {
        return existFiles;
    }

    public void setExistFiles(List<String> existFiles) {
        this.existFiles = existFiles;
    }

    /**
     * Starts at 0 until set; the setter does not check the range.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }
}
