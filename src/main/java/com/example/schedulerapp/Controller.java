package com.example.schedulerapp;

import java.io.IOException;
import java.time.LocalDate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * One controller class serves several FXML views; each load creates a new instance, so fields
 * injected by one view are null in handlers fired from another. The main window's root pane is
 * kept for them by initialize().
 */
public class Controller implements ModelSubscriber {
    private static BorderPane windowRootPane;

    @FXML
    BorderPane myBorderPane;
    @FXML
    VBox leftSideButtons;
    @FXML
    BorderPane rootBorderPane;
    @FXML
    TextArea employees;
    @FXML
    private TextField addFirstName;
    @FXML
    private TextField addLastName;
    @FXML
    private TextField removeID;

    // add shift values
    @FXML
    Button addShiftSubmitButton;
    @FXML
    DatePicker addShiftDatePicker;
    @FXML
    TextField addShiftStartTime;
    @FXML
    TextField addShiftEndTime;
    @FXML
    ComboBox addShiftEmployeeBox;
    @FXML
    HBox addShiftEmployeeHBox;
    @FXML
    ScheduleView scheduleView;

    Stage popupStage;
    Scene popupScene;

    /**
     * The connection is opened while the controller is constructed, so every FXML load that uses
     * this controller opens a new socket. If it fails, the model throws and the view does not
     * load. SCHEDULER_HOST, when set, names the server's host.
     */
    Model model = new Model(System.getenv().getOrDefault("SCHEDULER_HOST", "10.237.93.139"), 8989);

    /**
     * Staff changes made here go through this object to the model's server connection.
     */
    RafisWeirdClass rafisWeirdClass = new RafisWeirdClass(model);

    public void initialize() {
        if (rootBorderPane == null) {
            rootBorderPane = windowRootPane;
        } else {
            windowRootPane = rootBorderPane;
        }
        if (scheduleView != null) {
            scheduleView.setModel(model);
        }
        if (employees != null) {
            model.addSubscriber(this);
            modelChanged();
        }
    }

    // Shows the server's employees on the View Staff page, "ID First Last" one a line
    public void modelChanged() {
        Platform.runLater(() -> employees.setText(model.employees.stream().skip(1)
                .map(e -> e.replace('.', ' ')).collect(Collectors.joining("\n"))));
    }



    /**
     * The daily view is loaded before the side buttons are shown, so an IOException from the load
     * leaves them hidden.
     */
    public void scheduleButtonClicked() throws IOException{
        // when schedule button is clicked the schedule tab will show, and default to the daily schedule view
        System.out.println("schedule button clicked");
        dailyScheduleButtonClicked();
        leftSideButtons.setVisible(true);
    }

    /**
     * The paystub view has no use for the schedule side buttons, so they are hidden.
     */
    public void paystubButtonClicked() throws IOException{
        System.out.println("paystub button clicked");
        FXMLLoader fxmlLoader = new FXMLLoader(ScheduleApp.class.getResource("paystubView.fxml"));
        myBorderPane.setCenter(fxmlLoader.load());

        leftSideButtons.setVisible(false);
    }

    public void availabilityButtonClicked(){
        System.out.println("availability button clicked");

        // TODO: open availability tab
    }

    public void timeoffButtonClicked(){
        System.out.println("timeoff button clicked");

        // TODO: open time off tab
    }

    public void dailyScheduleButtonClicked() throws IOException{
        System.out.println("daily schedule button clicked");

        FXMLLoader fxmlLoader = new FXMLLoader(ScheduleApp.class.getResource("dailySchedule.fxml"));
        myBorderPane.setCenter(fxmlLoader.load());
    }

    public void weeklyScheduleButtonClicked() throws Exception{
        System.out.println("weekly schedule button clicked");

        FXMLLoader fxmlLoader = new FXMLLoader(ScheduleApp.class.getResource("weeklySchedule.fxml"));
        myBorderPane.setCenter(fxmlLoader.load());
    }

    public void pickupsButtonClicked(){
        System.out.println("pickups button clicked");

        // TODO: display the page showing pickups
    }

    public void prevButtonClicked(){
        // TODO: switch to the previous week or day
        System.out.println("prev button clicked");
    }

    public void jumpButtonClicked(){
        // TODO: jump to another week or day
        System.out.println("jump button clicked");
    }

    public void nextButtonClicked(){
        // TODO: switch to the next week or day
        System.out.println("next button clicked");
    }

    /**
     * Each click opens a separate window; the previous stage and scene references are overwritten,
     * not closed.
     */
    public void addShiftClicked() throws IOException {
        // this brings up the add shift pop up

        FXMLLoader popupLoader = new FXMLLoader(getClass().getResource("addShiftPopup.fxml"));
        popupScene = new Scene(popupLoader.load(), 500, 500);
        popupStage = new Stage();
        popupStage.setScene(popupScene);
        popupStage.show();
    }

    /**
     * The list is rebuilt on every mouse event, so it reflects the model's employee list at that
     * moment. The box is taken from the event source because the popup has its own controller
     * instance.
     */
    public void populateEmployeeBox(MouseEvent event) {
        // adds employees to the employee box in the popup
        ObservableList<String> list = FXCollections.observableArrayList();
        model.returnFormattedEmployeeNames().forEach(employee -> list.add(employee));
        ComboBox employeeBox = (ComboBox) event.getSource();
        employeeBox.setItems(list);
    }

    /**
     * The employee box value is null if nothing was chosen, and the date is null if no date was
     * picked; both are printed as "null", and then nothing is sent.
     */
    public void addShiftSubmitClicked(MouseEvent event) {
        // gets all the info from the popup, prints it and sends it to the server
        System.out.println("submit clicked");
        String employee = (String) addShiftEmployeeBox.getValue();
        System.out.println(addShiftEmployeeBox.getSelectionModel().getSelectedIndex());
        String startTime = addShiftStartTime.getText();
        String endTime = addShiftEndTime.getText();
        LocalDate date = addShiftDatePicker.getValue();

        System.out.println(employee + startTime + endTime + date);

        // the box lists the model's employees in order, after the marker
        String chosen = model.employees.get(addShiftEmployeeBox.getSelectionModel().getSelectedIndex() + 1);
        model.addShift(Integer.parseInt(chosen.split("\\.")[0]), date.toString(),
                Integer.parseInt(startTime), Integer.parseInt(endTime));
    }

    /**
     * All loaders are created before the pane is cleared, but loading happens after, so a failed
     * load leaves the root pane partly empty.
     */
    public void managerLoginClicked(MouseEvent mouseEvent) throws IOException {
        FXMLLoader gridLoader = new FXMLLoader(this.getClass().getResource("dailySchedManager.fxml"));
        FXMLLoader headerLoader = new FXMLLoader(this.getClass().getResource("headerManager.fxml"));
        FXMLLoader sideLoader = new FXMLLoader(this.getClass().getResource("schedSidePanel.fxml"));
        FXMLLoader bottomLoader = new FXMLLoader(this.getClass().getResource("schedBottomPanelManager.fxml"));

        clearRootBorderPane();

        // Regions are filled top, left, bottom, then center; a load failure stops at that region.
        rootBorderPane.setTop(headerLoader.load());
        rootBorderPane.setLeft(sideLoader.load());
        rootBorderPane.setBottom(bottomLoader.load());
        rootBorderPane.setCenter(gridLoader.load());
    }

    /**
     * The employee view only fills the center; the other regions stay empty from the clear.
     */
    public void employeeLoginClicked(MouseEvent mouseEvent) throws IOException{
        FXMLLoader employeeLoader = new FXMLLoader(getClass().getResource("employeeMainView.fxml"));
        clearRootBorderPane();
        rootBorderPane.setCenter(employeeLoader.load());
    }

    public void mangerLogoutClicked(MouseEvent mouseEvent) throws IOException {
        FXMLLoader loginLoader = new FXMLLoader(getClass().getResource("login.fxml"));
        clearRootBorderPane();
        rootBorderPane.setCenter(loginLoader.load());
    }

    /**
     * The staff manager screens share the header and side panel and differ only in the center
     * view.
     */
    public void staffManagerClicked(MouseEvent mouseEvent) throws IOException {
        FXMLLoader gridLoader = new FXMLLoader(this.getClass().getResource("addEmployee.fxml"));
        FXMLLoader headerLoader = new FXMLLoader(this.getClass().getResource("headerManager.fxml"));
        FXMLLoader sideLoader = new FXMLLoader(this.getClass().getResource("staffManagerSidePanel.fxml"));

        clearRootBorderPane();

        rootBorderPane.setTop(headerLoader.load());
        rootBorderPane.setLeft(sideLoader.load());
        rootBorderPane.setCenter(gridLoader.load());
    }

    /**
     * All five regions are cleared so panels from the previous screen do not remain beside the new
     * one.
     */
    private void clearRootBorderPane() {
        rootBorderPane.setCenter(null);
        rootBorderPane.setLeft(null);
        rootBorderPane.setRight(null);
        rootBorderPane.setTop(null);
        rootBorderPane.setBottom(null);
    }

    public void editStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException {
        FXMLLoader gridLoader = new FXMLLoader(this.getClass().getResource("editEmployee.fxml"));
        FXMLLoader headerLoader = new FXMLLoader(this.getClass().getResource("headerManager.fxml"));
        FXMLLoader sideLoader = new FXMLLoader(this.getClass().getResource("staffManagerSidePanel.fxml"));

        clearRootBorderPane();

        rootBorderPane.setTop(headerLoader.load());
        rootBorderPane.setLeft(sideLoader.load());
        rootBorderPane.setCenter(gridLoader.load());
    }

    public void removeStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException{
        FXMLLoader gridLoader = new FXMLLoader(getClass().getResource("removeEmployee.fxml"));
        FXMLLoader headerLoader = new FXMLLoader(getClass().getResource("headerManager.fxml"));
        FXMLLoader sideLoader = new FXMLLoader(getClass().getResource("staffManagerSidePanel.fxml"));

        clearRootBorderPane();

        rootBorderPane.setTop(headerLoader.load());
        rootBorderPane.setLeft(sideLoader.load());
        rootBorderPane.setCenter(gridLoader.load());
    }

    public void viewStaffSidePanelClicked(MouseEvent mouseEvent) throws IOException{
        FXMLLoader gridLoader = new FXMLLoader(this.getClass().getResource("viewEmployees.fxml"));
        FXMLLoader headerLoader = new FXMLLoader(this.getClass().getResource("headerManager.fxml"));
        FXMLLoader sideLoader = new FXMLLoader(this.getClass().getResource("staffManagerSidePanel.fxml"));

        clearRootBorderPane();

        rootBorderPane.setTop(headerLoader.load());
        rootBorderPane.setLeft(sideLoader.load());
        rootBorderPane.setCenter(gridLoader.load());
    }

    public void addEmployeeClicked(MouseEvent mouseEvent) {
        String firstName = addFirstName.getText();
        String lastName = addLastName.getText();
        rafisWeirdClass.staff.addEmployee(firstName,lastName);
        System.out.println("Employee " + firstName + " " + lastName + " added to Staff. Welcome "+ firstName + "!");
    }

    public void editEmployeeClicked(MouseEvent mouseEvent) {

    }

    /**
     * Non-numeric or empty input is reported, and nothing is removed.
     */
    public void removeEmployeeClicked(MouseEvent mouseEvent) {
        try {
            int id = Integer.parseInt(removeID.getText());
            rafisWeirdClass.staff.removeEmployee(id);
        } catch (NumberFormatException exception) {
            System.out.println("removeEmployeeClicked: the ID must be a number");
        }
    }

}
