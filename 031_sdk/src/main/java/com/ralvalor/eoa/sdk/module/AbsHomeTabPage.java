package com.ralvalor.eoa.sdk.module;

/**
 * Base of a module's home tab page; a module returns its subclass from obtainHomeTabPage.
 */
public abstract class AbsHomeTabPage implements IHomeTabPage {
}
