/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dalterex.base.widget.config;

public abstract class WidgetConfig {
}
