package net.sf.garreno;

/** What a download passes to its observers: which of its values changed. */
public enum DownloadEvent {
    /**
     * Sent on every state change; DownloadsModel rewrites its saved list only on this event.
     */
    STATE_CHANGED,
    /**
     * Sent after each buffer is written, with the downloaded amount and speed already updated.
     */
    PROGRESS
}
