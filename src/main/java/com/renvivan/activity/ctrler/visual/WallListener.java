/*
 * Declares no methods, so it places no requirements on implementers.
 */
package com.renvivan.activity.ctrler.visual;

public interface WallListener {
}
