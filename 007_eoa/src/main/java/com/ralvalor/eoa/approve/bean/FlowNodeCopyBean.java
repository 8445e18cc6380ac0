/*
 * Wraps a single list of person ids; the list reference is stored and returned without copying.
 */
package com.ralvalor.eoa.approve.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Copy-to persons of a designed node.
 */
public class FlowNodeCopyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> value;

    public List<Long> getValue() {
        return value;
    }

    public void setValue(List<Long> value) {
        this.value = value;
    }
}
