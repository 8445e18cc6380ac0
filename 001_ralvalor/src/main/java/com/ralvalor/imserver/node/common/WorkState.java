package com.ralvalor.imserver.node.common;

/**
 * State of a real node on the ring: ADD takes users over from the next node, DEL hands them on
 * to it, DESTROY removes the node.
 */
public enum WorkState {
    INIT, NORMAL, DEL, ADD, REPLACE, DESTROY, UNKOWN
}
