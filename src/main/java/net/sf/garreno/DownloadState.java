/*
 * Lifecycle states of a download; start works only from IDLE or PAUSED, and COMPLETE and EXCEPTION
 * are set only by the worker.
 */
package net.sf.garreno;

public enum DownloadState {
    IDLE,
    CONNECTING,
    RUNNING,
    PAUSED,
    COMPLETE,
    EXCEPTION
}
