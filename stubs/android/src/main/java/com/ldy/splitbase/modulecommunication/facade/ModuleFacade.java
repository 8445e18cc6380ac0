/*
 * Stand-in for the split-base library (com.ldy.splitbase, not served by any registry): the marker
 * type of a facade that one module offers the others. MainFacade extends it; no member is called.
 */
package com.ldy.splitbase.modulecommunication.facade;

public interface ModuleFacade {
}
