package com.ralvalor.eoa.business.service;

import com.ralvalor.eoa.business.bean.Attachment;

import java.util.List;

/**
 *  @Function:附件存储业务服务接口
 *
 */
public interface IAttachmentService {

    /**
     * 附件存储
     * @param attachment
     * @return
     */
    long save(Attachment attachment);

    /**
     * 附件批量存储
     * @param attachments
     */
    int[] saveBatch(List<Attachment> attachments);

    /**
     *  更新附件信息
     * @param attachment
     */
    void update(Attachment attachment);

    /**
     * 根据id获取附件信息
     * @param id
     * @return
     */
    Attachment get(Long id);

    /**
     * 获取附件信息
     * @param objectId 附件对象id
     * @return
     */
    List<Attachment> getByObjectId(Long objectId);

    /**
     * 附件列表
     * @return
     */
    List<Attachment> list();

    /**
     * 附件删除
     * @param id
     */
    void del(Long id);

}
