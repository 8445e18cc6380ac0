package com.ralvalor.eoa.sdk.module;

/**
 * What the host hands a module when it starts the module's app or sends it a message.
 */
public class ModuleData {
}
