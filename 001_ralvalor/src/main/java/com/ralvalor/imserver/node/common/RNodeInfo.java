/*
 * Abstract base for a named node with an integer weight, 0 if none is given; subclasses supply
 * createResource.
 */
package com.ralvalor.imserver.node.common;

public abstract class RNodeInfo<T> {

    private int weight;

    public RNodeInfo(){ }

    public RNodeInfo(int weight){
        this.weight = weight;
    }

    public int getWeight(){
        return weight;
    }

    public abstract String getName();

    protected abstract T createResource();

}
