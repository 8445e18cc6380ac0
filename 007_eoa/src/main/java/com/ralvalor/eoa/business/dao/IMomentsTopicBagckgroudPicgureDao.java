/*
 * Gives typed access to the background picture table through Mango. Each method's SQL runs in an
 * implementation generated from these annotations: #table is replaced by the table named below,
 * and :name placeholders are bound from the bean's properties. Rows read back are filled through
 * the column map. getByUserId looks up by n_account_id and maps its result to a single bean rather
 * than a list.
 */
package com.ralvalor.eoa.business.dao;

import com.ralvalor.eoa.business.bean.MomentsTopicBagckgroudPicgure;

import java.util.List;

import org.jfaster.mango.annotation.DB;
import org.jfaster.mango.annotation.Result;
import org.jfaster.mango.annotation.Results;
import org.jfaster.mango.annotation.ReturnGeneratedId;
import org.jfaster.mango.annotation.SQL;

/**
 * name picks the eoa data source. table is the text substituted for every #table, so renaming the
 * table only changes this value.
 */
@DB(name = "eoa", table = "t_moments_topic_bagckgroud_picgure")
@Results({
// Links each column to the bean property that receives it when a row is read. A new column needs
// an entry here as well as a place in COLUMNS and in the insert and update statements.
@Result(column = "n_id",property = "id"),
@Result(column = "n_account_id",property = "accountId"),
@Result(column = "c_picture_path",property = "picturePath"),
@Result(column = "n_create_time",property = "createTime")
})
@SuppressWarnings("JavaDoc")
public interface IMomentsTopicBagckgroudPicgureDao {



    // Concatenated into the INSERT and SELECT text. In the inserts the VALUES list binds by
    // position against this list, so both must keep the same four-column order.
    String COLUMNS = "n_id, n_account_id, c_picture_path, n_create_time";

    /**
     * 保存一个 MomentsTopicBagckgroudPicgure
     *
     * @param picture MomentsTopicBagckgroudPicgure
     * @return 返回生成的MomentsTopicBagckgroudPicgure的ID
     */
    @ReturnGeneratedId
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :picturePath, :createTime)")
    long save(MomentsTopicBagckgroudPicgure picture);


    /**
     * 批量保存一组 MomentsTopicBagckgroudPicgure
     *
     * @param pictures List<MomentsTopicBagckgroudPicgure>
     */
    @SQL("INSERT INTO #table(" + COLUMNS + ") VALUES (:id, :accountId, :picturePath, :createTime)")
    void save(List<MomentsTopicBagckgroudPicgure> pictures);

    /**
     * 根据主键更新 MomentsTopicBagckgroudPicgure
     *
     * @param picture MomentsTopicBagckgroudPicgure
     */
    @SQL("UPDATE #table SET " +
            "n_id = :id, n_account_id = :accountId, c_picture_path = :picturePath, n_create_time = :createTime " +
            "WHERE n_id = :id")
    void update(MomentsTopicBagckgroudPicgure picture);

    /**
     * 根据主键获取 MomentsTopicBagckgroudPicgure
     *
     * @param id MomentsTopicBagckgroudPicgure的ID
     * @return 返回获取到的MomentsTopicBagckgroudPicgure
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_id = :1 ")
    MomentsTopicBagckgroudPicgure get(Long id);


    /**
     * 获取所有 MomentsTopicBagckgroudPicgure
     * @return 返回获取到的MomentsTopicBagckgroudPicgure
     */
    @SQL("SELECT " + COLUMNS + " FROM #table")
    List<MomentsTopicBagckgroudPicgure> list();


    /**
     * 根据主键删除 MomentsTopicBagckgroudPicgure
     *
     * @param id MomentsTopicBagckgroudPicgure的ID
     */
    @SQL("DELETE FROM #table WHERE n_id = :1")
    void del(Long id);


    /**
     * 根据 用户Id获取背景图片
     * @param accountId
     * @return
     */
    @SQL("SELECT " + COLUMNS + " FROM #table WHERE n_account_id = :1 ")
    MomentsTopicBagckgroudPicgure getByUserId(Long accountId);
}
