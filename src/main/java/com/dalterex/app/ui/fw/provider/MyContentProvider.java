/*
 * Publishes files to other apps through the androidx FileProvider under one fixed authority
 * string, and adds no behaviour of its own.
 */
package com.dalterex.app.ui.fw.provider;

import androidx.core.content.FileProvider;

public class MyContentProvider extends FileProvider {
    //需要和清单里面注册的provider的authorities属性保持一致
    public static final String CONTENT_AUTHORITY = "com.dalterex.nicedvr.provider";
}
