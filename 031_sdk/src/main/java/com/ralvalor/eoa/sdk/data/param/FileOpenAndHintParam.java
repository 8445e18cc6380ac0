/*
 * Holds the one file path sent when a file is opened with a prompt; the field has package-private
 * access.
 */
package com.ralvalor.eoa.sdk.data.param;

/**
 * @ClassName: FileOpenAndHintParam.java
 * @Description: 文件预览参数实体类
 */
public class FileOpenAndHintParam {
    String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
