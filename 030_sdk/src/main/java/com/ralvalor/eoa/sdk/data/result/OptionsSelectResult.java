/*
 * Result of the option-selection call: the chosen entries, typed with the OptionData class from
 * the request parameters.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.OptionsSelectParam;

import java.util.List;

/**
 * 选项控件返回结果
 *
 */
public class OptionsSelectResult {

    private List<OptionsSelectParam.OptionData> result;

    /**
     * Returns the stored list itself; null until set.
     */
    public List<OptionsSelectParam.OptionData> getResult() {
        return result;
    }

    public void setResult(List<OptionsSelectParam.OptionData> result) {
        this.result = result;
    }
}
