/*
 * Holds a list of key and value options plus the selected entry, and works out the selected
 * entry's index by matching keys.
 */
package com.ralvalor.eoa.sdk.data.param;

import android.text.TextUtils;

import java.util.List;

public class SingleSelectionParams {
    /** 选项标题列表,eg:key("管理者")，value("管理岗位") */
    private List<SelectionData> optionData;
    /** 当前选中项 */
    private SelectionData selected;

    public List<SelectionData> getOptionData() {
        return optionData;
    }

    public void setOptionData(List<SelectionData> optionData) {
        this.optionData = optionData;
    }

    public SelectionData getSelected() {
        return selected;
    }

    public void setSelected(SelectionData selected) {
        this.selected = selected;
    }

    /**
     * 选项key，选项value对数据类
     */
    public static class SelectionData {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 获取默认选中选项索引
     *
     * @return 选中选项索引
     */
    public int getSelectedPosition() {
        // No selection means the first option, index 0.
        if (this.selected == null) {
            return 0;
        }

        // optionData must be set whenever selected is non-null, since size() is called on it.
        for (int i = 0; i < this.optionData.size(); i++) {
            String key = this.optionData.get(i).getKey();
            // TextUtils.equals treats two null keys as equal, so a null selected key matches the
            // first option whose key is null.
            if (TextUtils.equals(key, this.selected.getKey())) {
                // The first match wins: keys A, B, C with selected key B give 1.
                return i;
            }
        }

        // A key found in no option also gives 0, the same as no selection, so a caller cannot tell
        // the two apart.
        return 0;
    }
}
