package com.ralvalor.eoa.facadeservice.entity;

/**
 * An entry of the main page, collected by GetMainPageEvent.
 */
public class MainPageEntity {
}
