/*
 * Shows login.fxml, loaded from beside this class, in a 900 by 800 window titled Scheduler; main
 * calls launch, which makes this Application and calls start on the JavaFX thread.
 */
package com.example.schedulerapp;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

// Starts the program on the login screen.
public class ScheduleApp extends Application {
    @Override
    public void start(Stage stage) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(ScheduleApp.class.getResource("login.fxml"));
        stage.setScene(new Scene(fxmlLoader.load(), 900, 800));
        stage.setTitle("Scheduler");
        stage.show();
    }

    public static void main(String[] args) {
        launch();
    }
}
