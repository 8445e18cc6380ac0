package com.ralvalor.eoa.admin.service;

import com.ralvalor.eoa.admin.bean.AdminCert;
import com.ralvalor.eoa.admin.bean.BindDeviceBean;

import java.util.List;

/**
 * 管理员和证书的绑定关系
 */
public interface IAdminCertService {

    /**
     * 保存
     * @param adminCert
     * @return
     */
    public long save(AdminCert adminCert);

    /**
     * Batch save. Unlike the single save, it returns no ids.
     */
    public void save(List<AdminCert> adminCerts);

    /**
     * 更新
     * @param adminCert
     */
    public void update(AdminCert adminCert);

    /**
     * 通过ID获取
     * @param id
     * @return
     */
    public AdminCert get(Long id);

    public List<AdminCert> list();


    /**
     * 删除
     * @param id
     */
    public void del(Long id);

    /**
     * 绑定证书 和 设备
     * @param bindDeviceBean
     */
    public void saveCert(BindDeviceBean bindDeviceBean);

    /**
     * Deletes only the binding that matches both the admin id and the card (chip id or certificate serial).
     */
    public void del(long adminId, String certSn);

    public AdminCert query(long adminId, String certSn);

    /**
     * Looks up by the card (chip id or certificate serial) alone, across all admins.
     */
    public AdminCert query(String certSn);

    /**
     * 根据登录用户名和登录签名证书获取对象
     * @param adminId
     * @return
     */
    AdminCert getByAdminSignCert(long adminId, String loginCode);
}
