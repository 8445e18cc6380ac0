/*
 * Wraps a list of MultiSelectionParams.SelectionData items; the list is stored and returned as the
 * same reference and is null until set.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.MultiSelectionParams;

import java.util.List;

public class MultiSelectionResult {

    private List<MultiSelectionParams.SelectionData> result;

    public List<MultiSelectionParams.SelectionData> getResult() {
        return result;
    }

    public void setResult(List<MultiSelectionParams.SelectionData> result) {
        this.result = result;
    }
}
