package com.ralvalor.eoa.hostlib.inter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvalor.eoa.hostlib.bean.PluginDownloadInfo;

/**
 * 此类抽象插件的更新
 */
public interface PluginUpdateInterface {
    /**
     * 升级成功后回调函数,用于处理升级后的状态变设置
     */
    void updateSuccess();

    /**
     * 获取插件的下载对象
     * @return pluginDownloadInfo
     */
    @NonNull
    PluginDownloadInfo getPluginDownloadInfo();

    /**
     * 判断当前插件是否需要升级
     * @param mContext 上下文
     * @return true 需要更新 false 不需要更新
     */
    boolean needUpdate(Context mContext);
}
