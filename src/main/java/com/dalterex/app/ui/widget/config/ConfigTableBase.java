/*
 * Empty abstract type with no fields or methods; it adds nothing to any subclass.
 */
package com.dalterex.app.ui.widget.config;

public abstract class ConfigTableBase {
}
