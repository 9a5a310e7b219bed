/**
 * Declares the app's module, which needs JavaFX controls and FXML loading.
 */
module com.example.schedulerapp {
    requires javafx.controls;
    requires javafx.fxml;


    // Opening lets FXML loading reflectively inject the controller's non-public @FXML fields.
    opens com.example.schedulerapp to javafx.fxml;
    exports com.example.schedulerapp;
}
