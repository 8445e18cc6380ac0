/*
 * Describes one chosen file by full path, name, byte size and readable size text. All four values
 * are fixed by the constructor, since the class has no setters.
 */
package com.ralvalor.eoa.sdk.data.result;

public class SelectFileResult {

    //文件全路径
    private String filePath;
    //文件名
    private String fileName;
    //文件大小字节
    private long fileLength;
    //文件人类可读格式长度
    private String fileLengthFormat;

    /**
     * Takes the byte count and its formatted text separately without checking that they agree, so
     * the caller must produce both.
     */
    public SelectFileResult(String filePath, String fileName, long fileLength, String fileLengthFormat) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.fileLengthFormat = fileLengthFormat;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileLengthFormat() {
        return fileLengthFormat;
    }
}
