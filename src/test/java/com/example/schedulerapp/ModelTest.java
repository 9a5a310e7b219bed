/*
 * Checks Model against the scheduling server on localhost:8989, which TestServer starts once, and
 * in the last test against a silent local socket. Server answers arrive on another thread, so each
 * test sends a change and then polls with waitFor until the model's lists show it. The server's
 * lists outlive each test and may hold staff added by other tests, so the tests look employees up
 * by name with idOf rather than expecting fixed IDs.
 */
package com.example.schedulerapp;

import static com.example.schedulerapp.TestServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModelTest {
    @BeforeAll
    static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Takes the first entry ending in ".First.Last" and parses the part before its first dot,
     * giving -1 when none matches; the "allEmployees" marker at the head of the list never ends
     * that way.
     */
    static int idOf(Model model, String first, String last) {
        return model.employees.stream().filter(e -> e.endsWith("." + first + "." + last))
                .mapToInt(e -> Integer.parseInt(e.split("\\.")[0])).findFirst().orElse(-1);
    }

    @Test
    void consoleClientWaitsForTheServersData() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The autoflushing stream sends everything main prints into the byte buffer, and the
        // finally block puts the console back even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Model.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        // (?s) lets .* run across line breaks and \R matches any line break, so the output must
        // start with the connect line and end with the two ready lines in that order.
        assertTrue(printed.toString().matches("(?s)Connected to the scheduling server.*"
                + "Data retrieved.\\RScheduleClient is ready to use!\\R"), printed.toString());
    }

    @Test
    void employeesAndShiftsGoThroughTheServer() throws Exception {
        Model model = new Model("localhost", 8989);
        model.addEmployee("Jo", "Kay");
        model.addEmployee("Lu", "May");
        // Waiting on the second name alone is enough, since Jo Kay was sent first on the same
        // connection.
        waitFor(() -> idOf(model, "Lu", "May") > 0);
        int jo = idOf(model, "Jo", "Kay");
        // IDs are expected to be handed out one after another, so the later add gets jo + 1.
        assertEquals(jo + 1, idOf(model, "Lu", "May"));
        assertEquals("Jo Kay", model.getEmployeeByID(jo));
        assertEquals("No Employee with that ID", model.getEmployeeByID(9999));
        assertTrue(model.returnFormattedEmployeeNames().containsAll(List.of("Jo Kay", "Lu May")));

        model.removeEmployee(idOf(model, "Lu", "May"));
        waitFor(() -> idOf(model, "Lu", "May") < 0);
        assertEquals("Jo Kay", model.getEmployeeByID(jo));

        // The entry the server is expected to list: ID, date, then the times as plain numbers, 900
        // with no leading zero.
        String shift = jo + ".2030-01-13.900.1730";
        model.addShift(jo, "2030-01-13", 900, 1730);
        waitFor(() -> model.shifts.contains(shift));
        // 2030-01-07 is a Monday and 2030-01-13 the Sunday after, so the shift falls on the last
        // day of that range, which counts, and the following week holds nothing.
        assertEquals(List.of(shift), model.getShiftsByWeek("2030-01-07", "2030-01-13"));
        assertEquals(List.of(), model.getShiftsByWeek("2030-01-14", "2030-01-20"));
        model.removeShift(jo, "2030-01-13", 900, 1730);
        waitFor(() -> !model.shifts.contains(shift));
    }

    @Test
    void logOutEndsTheConnection() throws Exception {
        Model leaving = new Model("localhost", 8989);
        Model staying = new Model("localhost", 8989);
        leaving.logOut();
        staying.addEmployee("Ned", "Orr");
        waitFor(() -> idOf(staying, "Ned", "Orr") > 0);
        // After logOut the leaving model is expected to get no further lists, so the name added
        // through the other connection never shows there.
        assertEquals(-1, idOf(leaving, "Ned", "Orr"));
    }

    @Test
    void withoutTheServersDataThereAreNoEmployeesAndNothingIsSent() throws Exception {
        // Nothing is expected to listen on port 1, and the refused connection is expected to come
        // out of the constructor as UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> new Model("localhost", 1));
        // Port 0 picks a free port; this socket accepts but never writes, so the model never gets
        // a list.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The constructor can return before accept runs, because the connection completes in
            // the server socket's backlog.
            Model waiting = new Model("localhost", silent.getLocalPort());
            try (Socket server = silent.accept()) {
                assertEquals(List.of(), waiting.returnFormattedEmployeeNames());
                assertEquals("No Employees", waiting.getEmployeeByID(1));
                // With no employee list known, this call is expected to write nothing to the
                // server.
                waiting.removeEmployee(1);
                waiting.logOut();
                // the logout is the first line the server gets
                assertEquals("logout", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            }
        }
    }
}
