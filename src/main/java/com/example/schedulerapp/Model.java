package com.example.schedulerapp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Client side of the scheduling server: sends slash-separated text commands and keeps the server's
 * replies in the shifts and employees lists.
 */
public class Model {
    private PrintWriter writer;
    private Socket socket;

    /**
     * The receiving thread puts in a new list for each reply; other threads read them, so they
     * are volatile.
     */
    protected volatile ArrayList<String> shifts = new ArrayList<>();
    protected volatile ArrayList<String> employees = new ArrayList<>();

    // told by the receiving thread after each list it puts in
    final List<ModelSubscriber> subscribers = new CopyOnWriteArrayList<>();

    // Constructor of the client.
    // Receives two arguments representing the scheduling server address.
    // Starts a receiving thread that handles the responses of the server
    // and opens a writer for sending messages to it.
    // Throws UncheckedIOException when it cannot connect.
    public Model(String hostname, int port) {
        try {
            InetAddress ip = InetAddress.getByName(hostname);
            socket = new Socket(ip, port);

            System.out.println("Connected to the scheduling server");

            // The receiver is started before the writer exists, so a reply could be handled before
            // any send is possible.
            new ReceiveThread(socket, this).start();

            OutputStream output = socket.getOutputStream();
            // Autoflush is on, so each println is sent to the server at once.
            writer = new PrintWriter(output, true);

        } catch (UnknownHostException error) {
            System.out.println("Server not found: " + error.getMessage());
            throw new UncheckedIOException(error);
        } catch (IOException error) {
            System.out.println("I/O Error: " + error.getMessage());
            throw new UncheckedIOException(error);
        }
    }

    void getAllEmployees() {

    }

    void updateAllShifts() {
        writer.println("allShifts");
    }

    void updateAllEmployees() {
        writer.println("allEmployees");
    }


    // Sends message to the server in the format: "addEmployee/First/Last"
    void addEmployee(String first_name, String last_name) {
        // Names containing "/" would add extra fields to the message.
        writer.println("addEmployee/" + first_name + "/" + last_name);

    }

    // Sends message to the server in the format: "removeEmployee/First/Last"
    void removeEmployee(String first_name, String last_name) {
        writer.println("removeEmployee/" + first_name + "/" + last_name);
    }

    // Removes the employee with that ID by name; an ID with no employee removes nothing
    void removeEmployee(int id) {
        String name = getEmployeeByID(id);
        if (!name.startsWith("No Employee")) {
            String[] names = name.split(" ");
            removeEmployee(names[0], names[1]);
        }
    }

    void addSubscriber(ModelSubscriber subscriber) {
        subscribers.add(subscriber);
    }


    // Prints out all employees from the client's ArrayList
    void printAllEmployees() {
        System.out.println(employees);
    }

    // Retrieves employee name for the corresponding ID number
    String getEmployeeByID(int id){
        if (!employees.isEmpty()) {
            for (String e: employees) {
                if (!e.equals("allEmployees")){
                    String[] eSplit = e.split("\\.");
                    try {
                        if (Integer.parseInt(eSplit[0]) == id){
                            return eSplit[1] + " " + eSplit[2];
                        }

                    } catch (NumberFormatException exception) {
                        System.out.println("getEmployeeByID: string cannot be integer parsed");
                    }

                }
            }

        } else {
            // An empty list gives "No Employees"; a non-empty list with no match gives the other
            // message.
            return "No Employees";
        }

        return "No Employee with that ID";
        }

    // Sends message to the server in the format: "addShift/ID/Date/StartTime/EndTime"
    void addShift(int id, String date, int start, int end) {
        writer.println("addShift/" + id + "/" + date + "/" + start + "/" + end);
    }

    // Sends message to the server in the format: "removeShift/ID/Date/StartTime/EndTime"
    void removeShift(int id, String date, int start, int end) {
        writer.println("removeShift/" + id + "/" + date + "/" + start + "/" + end);
    }

    void printAllShifts() {      // Prints all shifts into the console
        System.out.println(shifts);
    }

    // Retrieves shifts for the period of the week
    // Input: Start & End of the week, Output: List of all shifts from start to end of the week
    ArrayList<String> getShiftsByWeek(String startOfWeek, String endOfWeek) {
        String[] startSplit = startOfWeek.split("-");
        String[] endSplit = endOfWeek.split("-");

        ArrayList<String> output = new ArrayList<String>();
        for (String shift: shifts) {
            if (!shift.equals("allShifts")) {
                String[] shiftSplit = shift.split("\\.");
                String[] dateSplit = shiftSplit[1].split("-");
                try {
                    // dates as yyyymmdd numbers so they compare in calendar order
                    int start = Integer.parseInt(startSplit[0]) * 10000 + Integer.parseInt(startSplit[1]) * 100 + Integer.parseInt(startSplit[2]);
                    int end = Integer.parseInt(endSplit[0]) * 10000 + Integer.parseInt(endSplit[1]) * 100 + Integer.parseInt(endSplit[2]);
                    int date = Integer.parseInt(dateSplit[0]) * 10000 + Integer.parseInt(dateSplit[1]) * 100 + Integer.parseInt(dateSplit[2]);
                    if (start <= date && date <= end) {
                        output.add(shift);
                    }
                } catch (Exception e) {
                    System.out.println("Error: Parsing string to int");
                }
            }
        }

        return output;
    }

    String getEmployeeShiftsByWeek() {
        return "Need to implement";
    }

    // When user logs-out, sends message "logout" to the server
    // and closes the socket
    void logOut() {
        // The logout message is sent before closing, so the server sees it before the connection
        // ends.
        writer.println("logout");
        try {
            socket.close();
        } catch (IOException ex) {
            System.out.println("Error: Failed to close socket");
        }
    }

    // Connects client to the server and waits for response from the server to retrieve data about
    // all employees and shifts
    public static void main(String args[]) {

        String hostname = "localhost";
        int port = 8989;
        Model client = new Model(hostname, port);

        System.out.print("Retrieving Data");
        // The loop keeps waiting only while both lists are empty, so the first reply of either
        // kind ends it.
        while (client.employees.isEmpty() && client.shifts.isEmpty()) {
            System.out.print(".");

            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                System.out.println("Error: ScheduleClient main. Interrupted while retrieving data ");
            }
        }

        System.out.println();
        System.out.println("Data retrieved.");
        System.out.println("ScheduleClient is ready to use!");
    }

    /**
     * The first entry is assumed to be the marker line and is dropped. Each remaining
     * "id.first.last" becomes "first last", for example "3.Ann.Lee" gives "Ann Lee". An empty list,
     * before the server's reply, gives an empty result.
     */
    public ArrayList<String> returnFormattedEmployeeNames() {
        ArrayList<String> result = new ArrayList<String>();
        // work on a copy so the first entry is only dropped from the result
        ArrayList<String> temp = new ArrayList<String>(employees);
        String tempName = "";
        if (!temp.isEmpty()) {
            temp.remove(0);
        }
        for (int i = 0; i < temp.size(); i++) {
            String[] templist;
            templist = temp.get(i).split("\\.");
            for (int j = 0; j < 3; j++) {
                if (j==1||j==2) {
                    tempName += templist[j];
                }
                if (j==1) {
                    tempName += " ";
                }
            }
            result.add(tempName);
            tempName = "";
        }

        System.out.println(result);
        return result;
    }

}
