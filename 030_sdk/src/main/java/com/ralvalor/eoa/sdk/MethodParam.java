package com.ralvalor.eoa.sdk;

/**
 * What a module passes to IModuleSdkFacade.call.
 */
public class MethodParam {
}
