package com.example.schedulerapp;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;

/**
 * The grid has one row per half hour from 08:00, with row 0 left for headers.
 */
public class ScheduleView extends GridPane implements ModelSubscriber{
    Model model;
    ArrayList<Label> times;

    Popup dropShift;
    Shift poppedShift;

    // 1 shows today, 7 shows Monday to Sunday of this week
    int days = 1;

    DateTimeFormatter dateFormat;
    DateTimeFormatter timeFormat;

    // fills the view with the shifts of today, or of this week from Monday when it shows 7 days
    public void draw() {
        getChildren().clear();
        LocalDate first = days == 7 ? LocalDate.now().with(DayOfWeek.MONDAY) : LocalDate.now();
        for (int day = 0; day < days; day++) {
            add(new Label(first.plusDays(day).format(dateFormat)), day + 1, 0);
        }
        for (int i = 0; i < times.size(); i++) {
            add(times.get(i), 0, i + 1);
        }
        for (String entry : model.getShiftsByWeek(first.toString(), first.plusDays(days - 1).toString())) {
            Shift shift = new Shift(entry);
            int column = (int) ChronoUnit.DAYS.between(first, shift.getStart().toLocalDate()) + 1;
            add(formatShiftButton(shift), column, shiftGetRow(shift), 1, shiftGetLength(shift));
        }
    }

    public ScheduleView() {
        times = new ArrayList<Label>();

        // This builds 32 labels, "0800" through "2330". Hours below 10 are zero-padded so every
        // label has four digits.
        for(int i = 8; i < 24; i++) {
            String hour = i + "00";
            String halfHour = i + "30";
            if(i < 10) {
                hour = "0" + hour;
                halfHour = "0" + halfHour;
            }
            Label hourLabel = new Label(hour);
            Label halfHourLabel = new Label(halfHour);

            times.add(hourLabel);
            times.add(halfHourLabel);

        }

        for(Label label : times) {
            label.setPrefHeight(20);
        }

        dateFormat = DateTimeFormatter.ofPattern("MMM dd, yyyy");
        // "kk" is the 1 to 24 clock hour, so midnight displays as 24:00.
        timeFormat = DateTimeFormatter.ofPattern("kk:mm");
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setModel(Model newModel) {
        model = newModel;
        model.addSubscriber(this);

        draw();
    }

    public void drawPopUp(Shift shift) {
        // A new popup is built on every click; the old one is replaced, not reused.
        dropShift = new Popup();
        poppedShift = shift;
        dropShift.setHeight(300);
        dropShift.setWidth(300);

        VBox details = new VBox();
        details.setStyle("-fx-background-color: papayawhip; -fx-border-color: black");
        details.setPadding(new Insets(20, 20, 20, 20));
        details.setSpacing(20);

        // display shift details
        Label name = new Label("Name: " + model.getEmployeeByID(shift.getEmployeeID()));
        Label date = new Label("Date: " + shift.getStart().format(dateFormat));
        Label start = new Label("Start: " + shift.getStart().format(timeFormat));
        Label end = new Label("End: " + shift.getEnd().format(timeFormat));

        // create the buttons
        HBox buttons = new HBox();
        buttons.setSpacing(10);
        Button cancel = new Button("Cancel");
        cancel.setCancelButton(true);
        cancel.setOnAction(cancelDrop);
        Button drop = new Button("Drop Shift");
        drop.setDefaultButton(true);
        drop.setOnAction(dropShiftConfirm);
        buttons.getChildren().addAll(cancel, drop);

        details.getChildren().addAll(name, date, start, end, buttons);
        dropShift.getContent().add(details);
        // Auto-hide closes the popup when focus leaves it, just as Cancel does.
        dropShift.setAutoHide(true);
    }

    // Updates everything to the new model representation
    public void modelChanged() {
        // lists arrive on the receiving thread, the grid is drawn on the JavaFX thread
        Platform.runLater(this::draw);
    }

    // formats the text on the button for the shift representation
    public String formatShiftTimeLabel(Shift shift) {
        String text = shift.getStart().format(timeFormat);

        text += "\n" + "   -   " + "\n";

        text += shift.getEnd().format(timeFormat);

        return text;
    }


    // Sets up the buttons to be used to represent the shift
    public ShiftButton formatShiftButton(Shift shift) {
        ShiftButton shiftRep = new ShiftButton(formatShiftTimeLabel(shift), shift);
        shiftRep.setMaxHeight(700);
        shiftRep.setPrefWidth(60);

        GridPane.setFillHeight(shiftRep, true);
        GridPane.setFillWidth(shiftRep, true);

        // add styles for the pretty

        shiftRep.setStyle("-fx-background-color: skyblue");

        // add the methods to make the button work
        shiftRep.setOnAction(dropShiftPopUp);

        return shiftRep;
    }

    /**
     * Example: 09:30 gives (9 - 8) * 2 + 1 + 1 = 4. Only a minute of exactly 30 moves the row, and
     * hours before 8 give rows below 1.
     */
    public int shiftGetRow(Shift shift) {
        int row = (shift.getStart().getHour() - 8) * 2 + 1;

        if (shift.getStart().getMinute() == 30) {
            row++;
        }

        return row;
    }

    /**
     * Length in half-hour rows. Example: 09:30 to 12:00 gives 6 - 1 = 5. Minutes other than 0 and
     * 30 are ignored.
     */
    public int shiftGetLength(Shift shift) {
        int length = (shift.getEnd().getHour() - shift.getStart().getHour()) * 2;

        if (shift.getStart().getMinute() == 30) {
            length--;
        }

        if (shift.getEnd().getMinute() == 30) {
            length++;
        }

        return length;
    }


    // Event handlers for the shift buttons and the drop shift pop up
    EventHandler<ActionEvent> dropShiftPopUp = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            // The cast only holds for ShiftButton sources; this handler is attached only in
            // formatShiftButton.
            ShiftButton shiftButton = (ShiftButton) event.getSource();

            // create pop up here
            drawPopUp(shiftButton.getShift());

            // show the pop up with the select information
            dropShift.show(shiftButton, shiftButton.localToScreen(shiftButton.getBoundsInLocal()).getMaxX(),
                    shiftButton.localToScreen(shiftButton.getBoundsInLocal()).getMaxY());
        }
    };

    // drop the shift and remove the pop up
    EventHandler<ActionEvent> dropShiftConfirm = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            model.removeShift(poppedShift.getEmployeeID(), poppedShift.getStart().toLocalDate().toString(),
                    poppedShift.getStart().getHour() * 100 + poppedShift.getStart().getMinute(),
                    poppedShift.getEnd().getHour() * 100 + poppedShift.getEnd().getMinute());

            // close the pop up window when we are done
            dropShift.hide();
        }
    };

    // close the drop up with no impact
    EventHandler<ActionEvent> cancelDrop = new EventHandler<ActionEvent>() {
        public void handle(ActionEvent event) {
            dropShift.hide();
        }
    };
}
