/*
 * Declares an empty abstract class that can only be extended.
 */
package com.xiaojinzi.component.impl;

public abstract class f {
}
