/*
 * Holds shared names for routing between modules. Module names are joined into page paths of the
 * form "/module/page", so PATH_PHOTO_PICKER becomes "/photo_selector/photo_picker". These three
 * paths are the values PagePath allows. The nested interfaces hold the extra keys that callers and
 * the target pages must spell identically.
 */
package com.ralvalor.eoa.router;

/**
 * @Description 路由相关常量
 */
public class RouterConstants {

    // 模块名
    public static final String MODULE_APP = "app";
    public static final String MODULE_PHOTO_SELECTOR = "photo_selector";
    public static final String MODULE_IMAGE_CONTAINER = "image_container";

    // 页面名
    public static final String PATH_PHOTO_PICKER = "/"+ MODULE_PHOTO_SELECTOR+"/photo_picker";
    public static final String PATH_PHOTO_PICKER_PREVIEW = "/"+ MODULE_PHOTO_SELECTOR+"/photo_picker_preview";
    public static final String PATH_IMAGE_DETAIL = "/"+ MODULE_IMAGE_CONTAINER+"/image_detail";


    /**
     * Extra keys for the photo selector pages; each is a plain string that must match on both
     * sending and receiving sides.
     */
    public interface PhotoSelector {

        //是否开启limite
        public static final String EXTRA_ENABLE_LIMITE    = "EXTRA_ENABLE_LIMITE";

        //设置最大选择大小
        public static final String EXTRA_MAX_SELECT_SIZE    = "EXTRA_MAX_SELECT_SIZE";


        public static final String EXTRA_ENABLE_VIDEO       = "EXTRA_ENABLE_VIDEO";
        public static final String EXTRA_MAX_CHOOSE_COUNT   = "EXTRA_MAX_CHOOSE_COUNT";
        public static final String EXTRA_SELECTED_IMAGES    = "EXTRA_SELECTED_IMAGES";
        public static final String EXTRA_TAKE_PHOTO_PREVIEW = "EXTRA_TAKE_PHOTO_PREVIEW";

    }

    /**
     * Extra keys for the image detail page, which reads the URL map and the starting position.
     */
    public interface ImageContainer{

        public static final String URL_MAP          = "url_map";
        public static final String CURRENT_POSITION = "currentPosition";

    }

}
