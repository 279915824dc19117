/*
 * Callback through which AudioService forwards play/pause, next and previous presses.
 */
package com.example.proplayer;

public interface ActionPlaying {
    void playPauseButtonClicked();
    boolean nextButtonClicked();
    void prevButtonClicked();
}
