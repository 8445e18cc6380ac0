package com.ralvalor.eoa.sdk.module;

/**
 * 内部组件&第输出模块的外观接口，用于提供功能模块对外的接口定义
 */

public interface IModuleFacade {

}
