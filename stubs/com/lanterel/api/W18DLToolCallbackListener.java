/* Stand-in for the W18 DV tool SDK (not served): the download callback type the facade passes on. */
package com.lanterel.api;

public interface W18DLToolCallbackListener {
}
