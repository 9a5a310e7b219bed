/*
 * Each test starts from a fresh login screen on a new Stage after hiding every window, then drives
 * the program with helpers that do all scene-graph work on the JavaFX thread through onFx. find
 * searches every open window for a node by exact label text or "#fx:id", click fires a mouse click
 * and a button's action and then pauses, and type sets a text field's content. Changes that travel
 * through the server are awaited with waitFor, and names differ per test because the server keeps
 * earlier tests' staff and shifts.
 */
package com.example.schedulerapp;

import static com.example.schedulerapp.TestServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the program against the stand-in server and clicks through its screens.
class ScheduleAppTest {
    static Stage stage;

    @BeforeAll
    static void startToolkit() throws Exception {
        TestServer.start();
        // Starts the JavaFX toolkit without an Application; it may be started only once per JVM,
        // hence @BeforeAll.
        Platform.startup(() -> {});
    }

    @BeforeEach
    void startProgram() throws Exception {
        onFx(() -> {
            // The list is copied first because hiding a window removes it from Window.getWindows()
            // while the loop would still be walking it.
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            stage = new Stage();
            // Calling start directly, not through launch, lets every test get its own login screen
            // in a new stage.
            new ScheduleApp().start(stage);
            return null;
        });
    }

    // runs the action on the JavaFX thread and waits for it
    static <T> T onFx(Callable<T> action) {
        try {
            // Runs in place when already on the FX thread, so a nested call such as find inside
            // click does not queue a task behind itself and hang until the timeout.
            if (Platform.isFxApplicationThread()) {
                return action.call();
            }
            FutureTask<T> task = new FutureTask<>(action);
            Platform.runLater(task);
            // Waits at most ten seconds; a timeout, or an exception from the action wrapped in
            // ExecutionException, is rethrown inside a RuntimeException.
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // the node in any open window that shows this text, or has this fx:id written "#id"
    static Node find(String key) {
        // Windows are searched in Window.getWindows() order, so when two windows show the same
        // text the first one's node is returned.
        return onFx(() -> Window.getWindows().stream().map(window -> find(window.getScene().getRoot(), key))
                .filter(found -> found != null).findFirst().orElse(null));
    }

    static Node find(Node node, String key) {
        // A node with no id compares as "#null"; text must equal the label exactly, and only
        // Labeled nodes such as buttons and labels are matched by text.
        if (key.equals("#" + node.getId()) || node instanceof Labeled labeled && key.equals(labeled.getText())) {
            return node;
        }
        if (node instanceof Parent parent) {
            // Depth-first with children in order, so the first match in scene-graph order wins.
            for (Node child : parent.getChildrenUnmodifiable()) {
                Node found = find(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // clicks as the mouse does, then gives the server time to answer, as a person would
    static void click(String key) throws Exception {
        onFx(() -> {
            Node node = find(key);
            // A synthesized primary-button single click at 0,0 with the primary button marked
            // down, which reaches the node's mouse-clicked handlers.
            Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            // fire() runs a button's action handler, which a MOUSE_CLICKED event alone does not
            // trigger; a ComboBox is not a ButtonBase and gets only the mouse event.
            if (node instanceof ButtonBase button) {
                button.fire();
            }
            return null;
        });
        // Sleeping outside onFx keeps the FX thread free to handle server updates during the
        // pause.
        Thread.sleep(300);
    }

    static void type(String key, String text) {
        onFx(() -> {
            ((TextInputControl) find(key)).setText(text);
            return null;
        });
    }

    static Node center() {
        // Throws ClassCastException when the scene's root is not a BorderPane.
        return onFx(() -> ((BorderPane) stage.getScene().getRoot()).getCenter());
    }

    // the shift button of that employee on the grid, or null
    static ShiftButton shiftOf(int employeeID) {
        // Only direct children of the schedule view are searched; with no schedule view shown,
        // getChildren is called on null and onFx rethrows the error instead of giving null.
        return onFx(() -> (ShiftButton) ((ScheduleView) find("#scheduleView")).getChildren().stream()
                .filter(n -> n instanceof ShiftButton b && b.getShift().getEmployeeID() == employeeID)
                .findFirst().orElse(null));
    }

    @Test
    void managerScreensAndLogout() throws Exception {
        assertNotNull(find("Manager Login"));
        click("Manager Login");
        assertNotNull(find("Staff Manager"));
        assertNotNull(find("Add Shift"));
        assertNotNull(find("Next"));
        // The manager's first screen is expected to hold a ScheduleView as the BorderPane's
        // center.
        assertInstanceOf(ScheduleView.class, center());
        click("Staff Manager");
        click("Schedule");
        assertInstanceOf(ScheduleView.class, center());
        click("Logout");
        assertNotNull(find("Manager Login"));
        assertNull(find("Staff Manager"));
    }

    @Test
    void employeeScreens() throws Exception {
        click("Employee Login");
        Node sideButtons = find("#leftSideButtons");
        // The same node is checked again after each screen change, so it is expected to stay in
        // the scene.
        assertFalse(sideButtons.isVisible());
        click("Schedule");
        assertTrue(sideButtons.isVisible());
        // The employee schedule opens on one day, Weekly widens it to seven, Daily brings it back
        // to one.
        assertEquals(1, ((ScheduleView) find("#scheduleView")).getDays());
        click("Weekly");
        assertEquals(7, ((ScheduleView) find("#scheduleView")).getDays());
        click("Daily");
        assertEquals(1, ((ScheduleView) find("#scheduleView")).getDays());
        click("Paystub");
        assertNotNull(find("Paystub"));
        assertNull(find("#scheduleView"));
        assertFalse(sideButtons.isVisible());
    }

    @Test
    void staffManagerAddsViewsAndRemovesStaff() throws Exception {
        click("Manager Login");
        click("Staff Manager");
        type("#addFirstName", "Cara");
        type("#addLastName", "Diaz");
        click("Add");
        type("#addFirstName", "Dev");
        type("#addLastName", "Eno");
        click("Add");
        click("View Staff");
        TextInputControl staff = (TextInputControl) find("#employees");
        // The pattern expects "ID First Last" lines with Cara's directly above Dev's, other staff
        // allowed around them.
        waitFor(() -> staff.getText().matches("(?s).*\\d+ Cara Diaz\\n\\d+ Dev Eno.*"));
        // The lazy .*? stops just before the digits that are followed by " Dev Eno", and $1 keeps
        // only those digits, so a text of "1 Cara Diaz\n12 Dev Eno" gives "12".
        String devID = staff.getText().replaceAll("(?s).*?(\\d+) Dev Eno.*", "$1");

        click("Remove Staff");
        // No one is expected to have 9999, and the final wait checks that Cara Diaz is still
        // listed after removing it.
        type("#removeID", "9999");
        click("Remove");
        type("#removeID", devID);
        click("Remove");
        click("Edit Staff");
        assertNotNull(find("Edit"));
        click("View Staff");
        TextInputControl after = (TextInputControl) find("#employees");
        // Waits until the list shows Cara but no longer Dev.
        waitFor(() -> after.getText().contains("Cara Diaz") && !after.getText().contains("Dev Eno"));
    }

    @Test
    void addedShiftsShowOnTheirDaysGrid() throws Exception {
        // A second connection adds the staff, so the names can reach the program's screens only
        // through the server.
        Model setup = new Model("localhost", 8989);
        setup.addEmployee("Fay", "Gil");
        setup.addEmployee("Gus", "Hart");
        waitFor(() -> ModelTest.idOf(setup, "Gus", "Hart") > 0);
        int gus = ModelTest.idOf(setup, "Gus", "Hart");
        LocalDate today = LocalDate.now();

        click("Manager Login");
        click("Add Shift");
        click("#addShiftEmployeeBox");
        onFx(() -> {
            ComboBox<String> box = (ComboBox<String>) find("#addShiftEmployeeBox");
            assertTrue(box.getItems().contains("Fay Gil"));
            box.getSelectionModel().select("Gus Hart");
            ((DatePicker) find("#addShiftDatePicker")).setValue(today);
            return null;
        });
        // Times are typed with leading zeros; the span of 17 checked below equals the half hours
        // from 09:00 to 17:30.
        type("#addShiftStartTime", "0900");
        type("#addShiftEndTime", "1730");
        click("#addShiftSubmitButton");
        waitFor(() -> shiftOf(gus) != null);
        ShiftButton shift = shiftOf(gus);
        assertEquals(1, GridPane.getColumnIndex(shift));
        assertEquals(3, GridPane.getRowIndex(shift));
        assertEquals(17, GridPane.getRowSpan(shift));

        // with(DayOfWeek) stays within the current Monday-to-Sunday week, so this picks a day of
        // the shown week that is never today.
        LocalDate otherDay = today.with(today.getDayOfWeek() == DayOfWeek.WEDNESDAY ? DayOfWeek.THURSDAY
                : DayOfWeek.WEDNESDAY);
        int fay = ModelTest.idOf(setup, "Fay", "Gil");
        setup.addShift(fay, otherDay.toString(), 1000, 1200);
        click("Logout");
        click("Employee Login");
        click("Schedule");
        // The daily view shows only today, so Fay's shift on the other day appears only after
        // switching to Weekly.
        assertNull(shiftOf(fay));
        click("Weekly");
        waitFor(() -> shiftOf(fay) != null);
        // In the weekly grid the column is expected to be the ISO day number, Monday 1 through
        // Sunday 7.
        assertEquals(otherDay.getDayOfWeek().getValue(), GridPane.getColumnIndex(shiftOf(fay)));
    }

    @Test
    void clickedShiftIsDroppedOrKept() throws Exception {
        Model setup = new Model("localhost", 8989);
        setup.addEmployee("Hal", "Ivy");
        waitFor(() -> ModelTest.idOf(setup, "Hal", "Ivy") > 0);
        int hal = ModelTest.idOf(setup, "Hal", "Ivy");
        setup.addShift(hal, LocalDate.now().toString(), 1000, 1200);

        click("Manager Login");
        waitFor(() -> shiftOf(hal) != null);
        onFx(() -> {
            // fire() runs the shift button's action, which is expected to open the shift's details
            // with the employee's name.
            shiftOf(hal).fire();
            return null;
        });
        assertNotNull(find("Name: Hal Ivy"));
        click("Cancel");
        // Cancel is expected to close the details and keep the shift on the grid.
        assertNull(find("Drop Shift"));
        assertNotNull(shiftOf(hal));
        onFx(() -> {
            shiftOf(hal).fire();
            return null;
        });
        click("Drop Shift");
        waitFor(() -> shiftOf(hal) == null);
    }
}
