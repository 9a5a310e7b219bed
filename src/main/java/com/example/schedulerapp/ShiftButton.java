package com.example.schedulerapp;

import javafx.scene.control.Button;

// The button that stands for a shift in the schedule grid.
public class ShiftButton extends Button {
    private final Shift shift;

    public ShiftButton(String text, Shift shift) {
        super(text);
        this.shift = shift;
    }

    /**
     * Tests find a button's employee through this.
     */
    public Shift getShift() {
        return shift;
    }
}
