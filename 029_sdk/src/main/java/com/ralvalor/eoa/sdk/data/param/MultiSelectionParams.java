package com.ralvalor.eoa.sdk.data.param;

/**
 * Parameters of the multiple-option panel (multiOptionPanel).
 */
public class MultiSelectionParams {

    /**
     * One option of the panel; MultiSelectionResult returns the chosen ones.
     */
    public static class SelectionData {
    }
}
