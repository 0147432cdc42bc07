/*
 * One-method listener, told true or false when an image load ends.
 */
package com.sytetor.utils;

public interface Callback {
    void run(boolean success);
}
