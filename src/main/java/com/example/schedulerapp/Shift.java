/*
 * Splits a shift entry on dots into employee ID, date and two hhmm numbers, and turns each number
 * into a time on that date.
 */
package com.example.schedulerapp;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * One shift, made from the server's "ID.yyyy-mm-dd.hhmm.hhmm" entry, for example
 * "3.2026-12-14.900.1730".
 */
public class Shift {
    private final int employeeID;
    private final LocalDateTime start;
    private final LocalDateTime end;

    public Shift(String entry) {
        String[] parts = entry.split("\\.");
        LocalDate date = LocalDate.parse(parts[1]);
        int startTime = Integer.parseInt(parts[2]);
        int endTime = Integer.parseInt(parts[3]);
        employeeID = Integer.parseInt(parts[0]);
        // The time is read as a plain number, so 900 gives hour 900 / 100 = 9 and minute 900 % 100
        // = 0, and 1730 gives 17:30; a minute part over 59 makes atTime throw.
        start = date.atTime(startTime / 100, startTime % 100);
        end = date.atTime(endTime / 100, endTime % 100);
    }

    public int getEmployeeID() {
        return employeeID;
    }

    public LocalDateTime getStart() {
        return start;
    }

    public LocalDateTime getEnd() {
        return end;
    }
}
