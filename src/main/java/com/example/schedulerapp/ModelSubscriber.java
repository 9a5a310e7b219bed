package com.example.schedulerapp;

// Told by the model each time a list from the scheduling server has been put in.
public interface ModelSubscriber {
    /**
     * Runs on the receive thread, not the JavaFX thread, after every line.
     */
    void modelChanged();
}
