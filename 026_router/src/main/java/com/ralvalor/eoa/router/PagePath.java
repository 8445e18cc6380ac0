package com.ralvalor.eoa.router;

import android.support.annotation.StringDef;

/**
 * @Description 友好的提示，哪些参数是要使用页面路径的
 */
@StringDef({RouterConstants.PATH_PHOTO_PICKER, RouterConstants.PATH_PHOTO_PICKER_PREVIEW, RouterConstants.PATH_IMAGE_DETAIL})
public @interface PagePath {
}
