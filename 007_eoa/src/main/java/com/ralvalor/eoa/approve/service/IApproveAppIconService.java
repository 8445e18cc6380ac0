/*
 * Read-only contract that lists the available application icons.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppIcon;

import java.util.List;

/**
 *
 *
 * 应用图标 服务
 *
 *
 */
public interface IApproveAppIconService {

    public List<ApproveAppIcon> list();
}
