/*
 * Carries the chosen people back as a list of SelectPersonsParams.SelectPerson; the list stays
 * null until setResult is called.
 */
package com.ralvalor.eoa.sdk.data.result;

import com.ralvalor.eoa.sdk.data.param.SelectPersonsParams;

import java.util.List;

public class SelectPersonsResult {
    List<SelectPersonsParams.SelectPerson> result;//所选人

    public List<SelectPersonsParams.SelectPerson> getResult() {
        return result;
    }

    public void setResult(List<SelectPersonsParams.SelectPerson> result) {
        this.result = result;
    }
}
