/*
 * Contract for types that expose their values as a Float array.
 */
package com.evvelor.plusebito2CN.element;

public interface GeneralData {
    Float[] getDatas();
}
