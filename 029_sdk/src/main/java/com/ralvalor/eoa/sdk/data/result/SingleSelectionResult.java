/*
 * Holds a single SingleSelectionParams.SelectionData item rather than a list; getResult returns
 * null until setResult is called.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.SingleSelectionParams;

public class SingleSelectionResult {

    private SingleSelectionParams.SelectionData result;

    public SingleSelectionParams.SelectionData getResult() {
        return result;
    }

    public void setResult(SingleSelectionParams.SelectionData result) {
        this.result = result;
    }
}
