/*
 * Carries one font scale factor, read and written through a plain getter and setter.
 */
package com.ralvalor.eoa.sdk.data.result;

/**
 * desc:获取字体缩放系数
 */
public class AppFontScaleResult {

    //字体缩放系数，1为标准字体
    //非标准字体时，sp尺寸乘以该系数
    private float fontScale;

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }
}
