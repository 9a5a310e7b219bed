package com.example.schedulerapp;

// Holds the staff: the model whose server connection adds and removes employees.
public class RafisWeirdClass {
    /**
     * The caller's own model object; this class keeps no other state.
     */
    final Model staff;

    public RafisWeirdClass(Model staff) {
        this.staff = staff;
    }
}
