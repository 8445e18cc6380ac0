package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsTopicFile;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * Pictures, videos and files of moments topics.
 */
@DB(name = "eoa", table = "t_moments_topic_file")
@Results({
        @Result(column = "n_id", property = "id"),
        @Result(column = "n_topic_id", property = "topicId"),
        @Result(column = "n_type", property = "type"),
        @Result(column = "c_file_path", property = "filePath"),
        @Result(column = "c_cover_path", property = "coverPath"),
        @Result(column = "c_file_name", property = "fileName"),
        @Result(column = "n_file_size", property = "fileSize"),
        @Result(column = "c_picture_width", property = "pictureWidth"),
        @Result(column = "c_picture_hight", property = "pictureHight"),
        @Result(column = "n_create_time", property = "createTime")
})
public interface IMomentsTopicFileDao {

    String COLUMNS = "n_id, n_topic_id, n_type, c_file_path, c_cover_path, c_file_name, n_file_size, c_picture_width, c_picture_hight, n_create_time";
    String VALUES = "(:id, :topicId, :type, :filePath, :coverPath, :fileName, :fileSize, :pictureWidth, :pictureHight, :createTime)";

    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    long save(MomentsTopicFile file);

    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES " + VALUES)
    void save(List<MomentsTopicFile> files);

    @SQL("UPDATE #table SET n_topic_id = :topicId, n_type = :type, c_file_path = :filePath, c_cover_path = :coverPath, c_file_name = :fileName, "
            + "n_file_size = :fileSize, c_picture_width = :pictureWidth, c_picture_hight = :pictureHight WHERE n_id = :id")
    void update(MomentsTopicFile file);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1")
    MomentsTopicFile get(Long id);

    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsTopicFile> list();

    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);

    @SQL("DELETE FROM #table WHERE n_topic_id = :1")
    void delFileByTopicId(Long topicId);

    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_topic_id = :1 ORDER BY n_id")
    List<MomentsTopicFile> getFileByTopicId(Long topicId);
}
