package com.talvetra.util.task;

/**
 * Package-private, so only types in this package can implement or call it.
 */
interface IInterruptable {

    void interrupt();

} // end interface
