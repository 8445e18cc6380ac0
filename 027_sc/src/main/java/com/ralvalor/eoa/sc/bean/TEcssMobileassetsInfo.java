package com.ralvalor.eoa.sc.bean;

import java.io.Serializable;

/**
 * The mobile-device detail of a TEcssPersonAsset; nothing reads its content.
 */
public class TEcssMobileassetsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
