// Stand-in for the scheduling server, which is not part of this project and can't be had here.
// It keeps employees and shifts in memory and speaks the line protocol that Model writes, on
// port 8989 of this machine. Run it with: java stubs/SchedulingServer.java
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SchedulingServer {
    private static final List<String> employees = new ArrayList<>(); // "ID.First.Last"
    private static final List<String> shifts = new ArrayList<>(); // "ID.yyyy-mm-dd.hhmm.hhmm"
    private static final List<PrintWriter> clients = new ArrayList<>();
    private static int nextID = 1;

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(8989, 50, InetAddress.getLoopbackAddress());
        System.out.println("Scheduling server stand-in listening on port 8989");
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        PrintWriter out = null;
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out = new PrintWriter(socket.getOutputStream(), true);
            synchronized (clients) {
                clients.add(out);
                out.println(list("allEmployees", employees));
                out.println(list("allShifts", shifts));
            }
            String line;
            while ((line = in.readLine()) != null && !line.equals("logout")) {
                String[] fields = line.split("/");
                synchronized (clients) {
                    handle(fields, out);
                }
            }
        } catch (IOException | RuntimeException error) {
            System.out.println("Connection ended: " + error);
        } finally {
            synchronized (clients) {
                clients.remove(out);
            }
        }
    }

    private static void handle(String[] fields, PrintWriter out) {
        switch (fields[0]) {
            case "allEmployees" -> out.println(list("allEmployees", employees));
            case "allShifts" -> out.println(list("allShifts", shifts));
            case "addEmployee" -> {
                employees.add(nextID++ + "." + fields[1] + "." + fields[2]);
                sendToAll("allEmployees", employees);
            }
            case "removeEmployee" -> {
                String name = fields[1] + "." + fields[2];
                employees.stream().filter(e -> e.substring(e.indexOf('.') + 1).equals(name))
                        .findFirst().ifPresent(employees::remove);
                sendToAll("allEmployees", employees);
            }
            case "addShift" -> {
                shifts.add(String.join(".", fields[1], fields[2], fields[3], fields[4]));
                sendToAll("allShifts", shifts);
            }
            case "removeShift" -> {
                shifts.remove(String.join(".", fields[1], fields[2], fields[3], fields[4]));
                sendToAll("allShifts", shifts);
            }
            default -> System.out.println("Unknown message: " + String.join("/", fields));
        }
    }

    private static String list(String marker, List<String> entries) {
        List<String> line = new ArrayList<>(entries);
        line.add(0, marker);
        return String.join("/", line);
    }

    private static void sendToAll(String marker, List<String> entries) {
        clients.forEach(client -> client.println(list(marker, entries)));
    }
}
