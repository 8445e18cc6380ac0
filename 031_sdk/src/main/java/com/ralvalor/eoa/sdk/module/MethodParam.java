package com.ralvalor.eoa.sdk.module;

/**
 * What a module passes to IModuleSdkFacade.call.
 */
public class MethodParam {
}
