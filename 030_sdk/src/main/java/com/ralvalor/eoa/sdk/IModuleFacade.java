package com.ralvalor.eoa.sdk;

/**
 * 各模块耦合接口，通过该接口由平台与不同应用进行通信，同时保持其互相独立性
 */
public interface IModuleFacade {


}
