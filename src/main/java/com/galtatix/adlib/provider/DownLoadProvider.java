/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.galtatix.adlib.provider;

import androidx.core.content.FileProvider;

public class DownLoadProvider extends FileProvider {

    public DownLoadProvider() {
        super();
    }
}
