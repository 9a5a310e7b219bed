package com.example.schedulerapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the scheduling server's lines, such as "allEmployees/1.Ann.Lee/2.Bo.Kim", puts each list,
 * marker first, into the model and tells the model's subscribers. Ends when the connection closes.
 */
public class ReceiveThread extends Thread {
    private final BufferedReader reader;
    private final Model model;

    public ReceiveThread(Socket socket, Model model) throws IOException {
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        this.model = model;
        // the program may end while the connection is still open
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // a new list replaces the old one, so readers never see it half filled
                ArrayList<String> list = new ArrayList<>(Arrays.asList(line.split("/")));
                // An empty line splits to one empty string, so get(0) does not throw; other
                // markers change nothing but still notify.
                if (list.get(0).equals("allEmployees")) {
                    model.employees = list;
                } else if (list.get(0).equals("allShifts")) {
                    model.shifts = list;
                }
                // Only IOException is caught, so a subscriber that throws ends this thread.
                model.subscribers.forEach(ModelSubscriber::modelChanged);
            }
        } catch (IOException closed) {
            // the connection was closed
        }
    }
}
