/*
 * Declares one method by which an implementer reports an extra-info string.
 */
package com.talvetra.framework.base;

public interface IComponentExtraInfo {
    String getExtraInfo();
}
