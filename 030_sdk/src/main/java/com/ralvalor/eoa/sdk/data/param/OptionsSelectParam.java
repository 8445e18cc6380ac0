package com.ralvalor.eoa.sdk.data.param;

/**
 * Parameters of the option picker (selectOptions).
 */
public class OptionsSelectParam {

    /**
     * One option; OptionsSelectResult returns the chosen ones.
     */
    public static class OptionData {
    }
}
