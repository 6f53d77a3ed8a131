/*
 * Builds the main window of a desktop tool that runs database operations picked from a Function
 * menu, each made by a FunctionFactory listed under a sub-menu. Picking a menu item makes
 * FunctionManager remember that factory. The Set up button then collects a ParamSet for it through
 * a ParamsDialog, and Execute asks FunctionManager for a new Function, marks the frame as running
 * and starts the function on its own thread. StateManager decides which menus, buttons and the
 * Rollback box are enabled from three shared facts: whether the SqlProcessor is connected, whether
 * LaunchManager is running, and what FunctionManager holds. ActionInterface is the one object
 * handed to actions and factories, and it routes their calls back to these managers, to the
 * message dialogs and to the ComboPanel that shows results.
 */
package dalbelio.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.hitachi_sk.hskbio.parameters.Param;
import jp.co.hitachi_sk.hskbio.parameters.ParamDefSet;
import jp.co.hitachi_sk.hskbio.parameters.ParamSet;
import jp.co.hitachi_sk.hskbio.parameters.ParamsDialog;

import dalbelio.action.ExitAction;
import dalbelio.action.Launchable;
import dalbelio.action.LoginAction;
import dalbelio.action.LogoutAction;
import dalbelio.action.NewWindowAction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.function.addcautionnote.AddCautionNoteFactory;
import dalbelio.function.addcomment.AddCommentFactory;
import dalbelio.function.adddataflow.AddDataflowFactory;
import dalbelio.function.adddblink.AddDBLINKFactory;
import dalbelio.function.addkeyword.AddKeywordFactory;
import dalbelio.function.addreference.AddReferenceFactory;
import dalbelio.function.addsetid.AddSetidFactory;
import dalbelio.function.addsubcon.AddSubconFactory;
import dalbelio.function.addworkingflag.AddWorkingFlagFactory;
import dalbelio.function.charge.ChargeFactory;
import dalbelio.function.checkcautionnote.CheckCautionNoteFactory;
import dalbelio.function.checkcharge.CheckChargeFactory;
import dalbelio.function.checkchargebyuser.CheckChargeBUFactory;
import dalbelio.function.checkcomment.CheckCommentFactory;
import dalbelio.function.checkcontact.CheckContactFactory;
import dalbelio.function.checkdblink.CheckDBLINKFactory;
import dalbelio.function.checkholddate.CheckHoldDateFactory;
import dalbelio.function.checkkeyword.CheckKeywordFactory;
import dalbelio.function.checklastdf.CheckLastDfFactory;
import dalbelio.function.checkorganism.CheckOrganismFactory;
import dalbelio.function.checksetid.CheckSetidFactory;
import dalbelio.function.checkstatus.CheckStatusFactory;
import dalbelio.function.checksubcon.CheckSubconFactory;
import dalbelio.function.checkworkingflag.CheckWorkingFlagFactory;
import dalbelio.function.chkreference.CheckReferenceFactory;
import dalbelio.function.delcautionnote.DeleteCautionNoteFactory;
import dalbelio.function.delcomment.DeleteCommentFactory;
import dalbelio.function.deldblink.DeleteDBLINKFactory;
import dalbelio.function.delkeyword.DeleteKeywordFactory;
import dalbelio.function.delreference.DeleteReferenceFactory;
import dalbelio.function.delsetid.DeleteSetidFactory;
import dalbelio.function.delsubcon.DeleteSubconFactory;
import dalbelio.function.delworkingflag.DeleteWorkingFlagFactory;
import dalbelio.function.discharge.DisChargeFactory;
import dalbelio.function.distribute.DistributeFactory;
import dalbelio.function.inscautionnote.InsertCautionNoteFactory;
import dalbelio.function.inscomment.InsertCommentFactory;
import dalbelio.function.insdblink.InsertDBLINKFactory;
import dalbelio.function.inskeyword.InsertKeywordFactory;
import dalbelio.function.insreference.InsertReferenceFactory;
import dalbelio.function.inssubcon.InsertSubconFactory;
import dalbelio.function.updcautionnote.UpdateCautionNoteFactory;
import dalbelio.function.updcomment.UpdateCommentFactory;
import dalbelio.function.updcontact.UpdateContactFactory;
import dalbelio.function.upddblink.UpdateDBLINKFactory;
import dalbelio.function.updholddate.UpdateHoldDateFactory;
import dalbelio.function.updkeyword.UpdateKeywordFactory;
import dalbelio.function.updorganism.UpdateOrganismFactory;
import dalbelio.function.updreference.UpdateReferenceFactory;
import dalbelio.function.updsetid.UpdateSetidFactory;
import dalbelio.function.updsubcon.UpdateSubconFactory;
import dalbelio.function.updworkingflag.UpdateWorkingFlagFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.parts.ComboPanel;

/**
 * Each instance builds its own managers, SqlProcessor, login dialog and result panel from field
 * initializers, so every window opened this way keeps its own connection, selected function and
 * parameters.
 */
public class MainFrame extends JFrame {

    // Managers
    LaunchManager launchManager = new LaunchManager();
    StateManager stateManager = new StateManager();
    /**
     * Stays null when the frame is built through the no-argument constructor, and is then returned
     * as null by ActionInterface.getFrameManager.
     */
    FrameManager frameManager = null;

    /**
     * With no FrameManager the close button is not redirected, so it keeps JFrame's default of
     * hiding the window.
     */
    public MainFrame() {
        this(null);
    }

    /**
     * The FrameManager opens the first frame, so that frame gets the close handling wired in the
     * constructor below.
     */
    public static void main(String[] args) {
        new FrameManager().openFrame();
    }

    public MainFrame(FrameManager frameManager) {
        // Any exception from these steps is printed and not rethrown, so the remaining steps are
        // skipped but the frame is still returned to the caller.
        try {
            this.frameManager = frameManager;
            if(this.frameManager != null) {
                // Map x-click to frameManager.
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                addWindowListener(this.frameManager);
            }
            // The order matters: widgets must exist before menus are filled. Login and Logout go
            // in before the function sub-menus so they sit at the top of the Function menu, and
            // the final update sets the first enabled states from whatever connection state the
            // processor reports.
            jbInit();
            initActions();
            initFunctions();
            initNotYet(); // NOT YET
            stateManager.update(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets texts, listeners and mnemonics on the widgets declared as fields below, then arranges
     * them in a GridBagLayout panel above the result panel. The login and function text fields are
     * read-only and are only filled by StateManager and FunctionManager.
     */
    private void jbInit() throws Exception  {
        setTitle("DalbeLio");

        glue1 = Box.createGlue();
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText("Function: ");
        jLabel2.setText("Login Info: ");
        textLoginInfo.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        textLoginInfo.setEditable(false);
        textLoginInfo.setColumns(15);
        textFunction.setEditable(false);
        textFunction.setColumns(15);
        buttonSetup.setText("Set up");
        buttonSetup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonSetup_actionPerformed(e);
            }
        });
        buttonExecute.setText("Execute");
        buttonExecute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonExecute_actionPerformed(e);
            }
        });
        jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        menuFile.setMnemonic('F');
        menuFile.setText("File");
        menuFunction.setMnemonic('U');
        menuFunction.setText("Function");
        menuWindow.setMnemonic('W');
        menuWindow.setText("Window");
        menuHelp.setMnemonic('H');
        menuHelp.setText("Help");

        // Rollback check box
        checkTest.setText("Rollback");

        // composition
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        // The grid puts the login row at row 0, with its text spanning columns 1 to 5. The
        // function row covers rows 1 and 2: label and text first, then glue above the Rollback box
        // in column 2, then Set up and Execute in columns 3 and 4.
        jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        jPanel1.add(textLoginInfo, new GridBagConstraints(1, 0, 5, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(textFunction, new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(buttonSetup, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(buttonExecute, new GridBagConstraints(4, 1, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The glue and the two text fields are the only cells with horizontal weight, so extra
        // width is shared among them while the buttons and check box keep their preferred size.
        jPanel1.add(glue1, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(checkTest, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The centre panel is where functions show their output, through
        // ActionInterface.setTableContents, setTextContents and addTextContents.
        getContentPane().add(comboPanel1, BorderLayout.CENTER);
        menuBar.add(menuFile);
        menuBar.add(menuFunction);
        menuBar.add(menuWindow);
        menuBar.add(menuHelp);
        setJMenuBar(menuBar);
    }
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField textLoginInfo = new JTextField();
    JTextField textFunction = new JTextField();
    JButton buttonSetup = new JButton();
    JButton buttonExecute = new JButton();

    //-----------Action
    ActionInterface ai = new ActionInterface();

    /**
     * Field initializers run in textual order, so ai, declared just above, already exists when
     * these actions, loginDialog and the factories in initFunctions receive it.
     */
    ExitAction exitAction = new ExitAction(ai);
    NewWindowAction newWindowAction = new NewWindowAction(ai);

    //-----------Function
    LoginAction loginAction = new LoginAction(ai);
    LogoutAction logoutAction = new LogoutAction(ai);
    FunctionManager funcManager = new FunctionManager();
    /**
     * Receives this frame while the frame is still being built, and is shown each time
     * getLoginInfo is called.
     */
    ConnectDialog loginDialog = new ConnectDialog(this, ai);

    Component glue1;

    /**
     * The one connection holder for this frame. StateManager asks it whether it is connected and
     * who is logged in, and ActionInterface hands it to actions and functions.
     */
    SqlProcessor processor = new SqlProcessor();

    JMenuBar menuBar = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenu menuFunction = new JMenu();
    JMenu menuWindow = new JMenu();
    JMenu menuHelp = new JMenu();

    ComboPanel comboPanel1 = new ComboPanel();
    /**
     * Its enabled state is set by StateManager from the selected factory's rollback support, and
     * getFunction reads both its enabled and selected states to choose the commit mode.
     */
    private JCheckBox checkTest = new JCheckBox();

    /**
     * Runs before initFunctions, so these entries and the trailing separator come before every
     * function sub-menu.
     */
    void initActions() {
        // File
        menuFile.add(exitAction);
        // Window
        menuWindow.add(newWindowAction);
        // Function Menu
        menuFunction.add(loginAction);
        menuFunction.add(logoutAction);
        menuFunction.addSeparator();
    }
    /**
     * Registers every function factory. A string first argument puts the item into a sub-menu of
     * that name, created and appended the first time the name is used, so the separators added
     * between groups fall exactly between the sub-menus created before and after them. Items
     * within a sub-menu appear in registration order.
     */
    void initFunctions() {
        //-----------Function Menu
        
        //-----------Charge
        CheckChargeFactory checkChargeFactory = new CheckChargeFactory(ai);
        funcManager.addFactory("Charge", checkChargeFactory);
        CheckChargeBUFactory checkChargeBUFactory = new CheckChargeBUFactory(ai);
        funcManager.addFactory("Charge", checkChargeBUFactory);
        ChargeFactory chargeFactory = new ChargeFactory(ai);
        funcManager.addFactory("Charge", chargeFactory);
        DisChargeFactory disChargeFactory = new DisChargeFactory(ai);
        funcManager.addFactory("Charge", disChargeFactory);

        menuFunction.addSeparator();
        //-----------STATUS
        CheckStatusFactory checkStatusFactory = new CheckStatusFactory(ai);
        funcManager.addFactory("Status", checkStatusFactory);
        // Set before the user can pick any item, because FunctionManager.actionPerformed writes
        // the chosen function name into this field.
        funcManager.setView(textFunction);

        //-----------Hold_date
        CheckHoldDateFactory checkHoldDateFactory = new CheckHoldDateFactory(ai);
        funcManager.addFactory("Hold_date", checkHoldDateFactory);
        UpdateHoldDateFactory updateHoldDateFactory = new UpdateHoldDateFactory(ai);
        funcManager.addFactory("Hold_date", updateHoldDateFactory);

        //-----------DATAFLOW
        CheckLastDfFactory checkLastDfFactory = new CheckLastDfFactory(ai);
        funcManager.addFactory("Dataflow", checkLastDfFactory);
        AddDataflowFactory addDataflowFactory = new AddDataflowFactory(ai);
        funcManager.addFactory("Dataflow", addDataflowFactory);

        //-----------CAUTION NOTE
        CheckCautionNoteFactory checkCautionNoteFactory = new CheckCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", checkCautionNoteFactory);
        UpdateCautionNoteFactory updateCautionNoteFactory = new UpdateCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", updateCautionNoteFactory);
        InsertCautionNoteFactory insertCautionNoteFactory = new InsertCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", insertCautionNoteFactory);
        AddCautionNoteFactory addCautionNoteFactory = new AddCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", addCautionNoteFactory);
        DeleteCautionNoteFactory deleteCautionNoteFactory = new DeleteCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", deleteCautionNoteFactory);

        //-----------WORKING FLAG
        CheckWorkingFlagFactory checkWorkingFlagFactory = new CheckWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", checkWorkingFlagFactory);
        AddWorkingFlagFactory addWorkingFlagFactory = new AddWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", addWorkingFlagFactory);
        UpdateWorkingFlagFactory updateWorkingFlagFactory = new UpdateWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", updateWorkingFlagFactory);
        DeleteWorkingFlagFactory deleteWorkingFlagFactory = new DeleteWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", deleteWorkingFlagFactory);

        //-----------SETID
        CheckSetidFactory checkSetidFactory = new CheckSetidFactory(ai);
        funcManager.addFactory("Set ID", checkSetidFactory);
        UpdateSetidFactory updateSetidFactory = new UpdateSetidFactory(ai);
        funcManager.addFactory("Set ID", updateSetidFactory);
        AddSetidFactory addSetidFactory = new AddSetidFactory(ai);
        funcManager.addFactory("Set ID", addSetidFactory);
        DeleteSetidFactory deleteSetidFactory = new DeleteSetidFactory(ai);
        funcManager.addFactory("Set ID", deleteSetidFactory);

        menuFunction.addSeparator();
        //-----------CONTACT
        CheckContactFactory checkContactFactory = new CheckContactFactory(ai);
        funcManager.addFactory("Contact", checkContactFactory);
        UpdateContactFactory updateContactFactory = new UpdateContactFactory(ai);
        funcManager.addFactory("Contact", updateContactFactory);

        //-----------REFERENCE
        CheckReferenceFactory checkReferenceFactory = new CheckReferenceFactory(ai);
        funcManager.addFactory("Reference", checkReferenceFactory);
        UpdateReferenceFactory updateReferenceFactory = new UpdateReferenceFactory(ai);
        funcManager.addFactory("Reference", updateReferenceFactory);
        InsertReferenceFactory insertReferenceFactory = new InsertReferenceFactory(ai);
        funcManager.addFactory("Reference", insertReferenceFactory);
        AddReferenceFactory addReferenceFactory = new AddReferenceFactory(ai);
        funcManager.addFactory("Reference", addReferenceFactory);
        DeleteReferenceFactory deleteReferenceFactory = new DeleteReferenceFactory(ai);
        funcManager.addFactory("Reference", deleteReferenceFactory);

        //-----------SUBCON
        CheckSubconFactory checkSubconFactory = new CheckSubconFactory(ai);
        funcManager.addFactory("SubCon", checkSubconFactory);
        UpdateSubconFactory updateSubconFactory = new UpdateSubconFactory(ai);
        funcManager.addFactory("SubCon", updateSubconFactory);
        InsertSubconFactory insertSubconFactory = new InsertSubconFactory(ai);
        funcManager.addFactory("SubCon", insertSubconFactory);
        AddSubconFactory addSubconFactory = new AddSubconFactory(ai);
        funcManager.addFactory("SubCon", addSubconFactory);
        DeleteSubconFactory deleteSubconFactory = new DeleteSubconFactory(ai);
        funcManager.addFactory("SubCon", deleteSubconFactory);

        //-----------COMMENT
        CheckCommentFactory checkCommentFactory = new CheckCommentFactory(ai);
        funcManager.addFactory("Comment", checkCommentFactory);
        UpdateCommentFactory updateCommentFactory = new UpdateCommentFactory(ai);
        funcManager.addFactory("Comment", updateCommentFactory);
        InsertCommentFactory insertCommentFactory = new InsertCommentFactory(ai);
        funcManager.addFactory("Comment", insertCommentFactory);
        AddCommentFactory addCommentFactory = new AddCommentFactory(ai);
        funcManager.addFactory("Comment", addCommentFactory);
        DeleteCommentFactory deleteCommentFactory = new DeleteCommentFactory(ai);
        funcManager.addFactory("Comment", deleteCommentFactory);

        //-----------KEYWORD
        CheckKeywordFactory checkKeywordFactory = new CheckKeywordFactory(ai);
        funcManager.addFactory("Keyword", checkKeywordFactory);
        UpdateKeywordFactory updateKeywordFactory = new UpdateKeywordFactory(ai);
        funcManager.addFactory("Keyword", updateKeywordFactory);
        InsertKeywordFactory insertKeywordFactory = new InsertKeywordFactory(ai);
        funcManager.addFactory("Keyword", insertKeywordFactory);
        AddKeywordFactory addKeywordFactory = new AddKeywordFactory(ai);
        funcManager.addFactory("Keyword", addKeywordFactory);
        DeleteKeywordFactory deleteKeywordFactory = new DeleteKeywordFactory(ai);
        funcManager.addFactory("Keyword", deleteKeywordFactory);

        //-----------DBLINK
        CheckDBLINKFactory checkDBLINKFactory = new CheckDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", checkDBLINKFactory);
        UpdateDBLINKFactory updateDBLINKFactory = new UpdateDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", updateDBLINKFactory);
        InsertDBLINKFactory insertDBLINKFactory = new InsertDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", insertDBLINKFactory);
        AddDBLINKFactory addDBLINKFactory = new AddDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", addDBLINKFactory);
        DeleteDBLINKFactory deleteDBLINKFactory = new DeleteDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", deleteDBLINKFactory);

        menuFunction.addSeparator();
        //-----------ORGANISM
        CheckOrganismFactory checkOrganismFactory = new CheckOrganismFactory(ai);
        funcManager.addFactory("Organism", checkOrganismFactory);
        UpdateOrganismFactory updateOrganismFactory = new UpdateOrganismFactory(ai);
        funcManager.addFactory("Organism", updateOrganismFactory);

        menuFunction.addSeparator();
        //-----------DISTRIBUTE
        DistributeFactory distributeFactory = new DistributeFactory(ai);
        // Registered without a group name, so it becomes a top-level item of the Function menu
        // after the last separator instead of a sub-menu entry.
        funcManager.addFactory(distributeFactory);

    }



    /**
     * Shows msg in a plain information dialog owned by this frame.
     */
    public void reportMessage(Object msg) {
        JOptionPane.showMessageDialog(this, msg);
    }
    /**
     * Builds the dialog body from whichever inputs are present and also prints the stack trace
     * when a Throwable is given. For example, StateManager passes "Failed to check connection."
     * with an SQLException and gets both lines shown.
     */
    public void reportError(String msg, Throwable t) {
        Object opt;
        if(msg!=null && t!=null) {
            // JOptionPane shows each element of an Object array as its own line, so the message
            // appears above the exception's toString text.
            opt = new Object[]{msg, t.toString()};
        } else if(msg!=null) {
            opt = msg;
        } else if(t!=null) {
            opt = t.toString();
        } else {
            opt = "Unknown error";
        }
        if(t!=null) {
            t.printStackTrace();
        }
        JOptionPane.showMessageDialog(this, opt, "Error", JOptionPane.ERROR_MESSAGE);
    }
    /**
     * Shows the connect dialog and returns whatever ConnectDialog.getResult reports after show
     * returns. Login actions reach this method through ActionInterface.getLoginInfo.
     */
    public ConnectInfo getLoginInfo() {
        loginDialog.show();
        return loginDialog.getResult();
    }

    /**
     * ai.getProcessor returns this frame's processor field, so both routes give the same object.
     */
    public SqlProcessor getProcessor() {
        return ai.getProcessor();
    }

    /**
     * Opens a parameter dialog built from the selected factory's definitions and filled with the
     * current or default values. The button is enabled only when a function is selected, so
     * getParamDefs and set_default_date see a non-null factory here.
     */
    void buttonSetup_actionPerformed(ActionEvent e) {
        ParamDefSet paramdefs = funcManager.getParamDefs();
        ParamSet paramset = set_default_date();
        ParamsDialog paramsDialog = new ParamsDialog(this, "Setup", true);
        paramsDialog.ready(paramdefs);
        paramsDialog.setParams(paramset);
        paramsDialog.pack();
        paramsDialog.show();
        // Any option other than 1 is treated as a cancel: the stored parameters stay as they were
        // and the states are not recomputed.
        if(paramsDialog.getOption() != 1) {
            return;
        }
        paramset = paramsDialog.getParams();
        funcManager.setParamSet(paramset);
        // Setting params does not go through LaunchManager, so refresh the state here.
        stateManager.update(null);
    }

    /**
     * Marks the frame as running before the thread starts, so Set up, Execute, Logout and the
     * Function menu are disabled while the function works. They stay disabled until setRunning is
     * called with false, which ActionInterface.setRunning makes possible. The button is enabled
     * only when isExecutable is true, which requires a factory and parameters, so getFunction
     * returns a function here.
     */
    void buttonExecute_actionPerformed(ActionEvent e) {
        Function function = funcManager.getFunction();
        Object status = function.getSigniture();
        launchManager.setRunning(status, true);
        launchManager.launch(function);
    }

    void notyet() {
        JOptionPane.showMessageDialog(this, "Sorry, NOT YET!");
    }
    void initNotYet() {
    }

    /**
     * Returns the stored parameters unchanged, except for the function named "Add WorkingFlag"
     * when no limit date is stored. In that case it returns a new set with a default limit date,
     * plus the stored Accessions if there are any.
     */
    ParamSet set_default_date() {
        ParamSet pset = funcManager.getParamSet();
        if(funcManager.curFactory.getFunctionName().equals("Add WorkingFlag")) {
            // 'Add WorkingFlag' and empty the PropName default YYYY-MM-DD
            if(pset==null ||
               pset.getParam("Limit Date (YYYY-MM-DD)") == null ||
               pset.getParam("Limit Date (YYYY-MM-DD)").getValue() == null) {
                // now + 3week -> YYYY-MM-DD
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Calendar c = java.util.Calendar.getInstance();
                // The default limit date is the current day plus 7*3 = 21 days, formatted as
                // yyyy-MM-dd.
                c.add(java.util.Calendar.DATE, 7*3);
                Param p = new Param("Limit Date (YYYY-MM-DD)", format.format(c.getTime()));
                // Only Accessions is carried into the new set, so any other stored parameter is
                // absent from what the dialog is filled with.
                ParamSet builder = new ParamSet();
                builder.putParam(p);
                // keep accessions
                if(pset!=null && pset.getParam("Accessions")!=null && pset.getParam("Accessions").getValue()!=null) {
                    builder.putParam(pset.getParam("Accessions"));
                }
                pset = builder;
            }
        }
        return pset;
    }

    //-------------------------------------------------------------------
    // [ImplClass] Manage essential UI states consistently.
    //-------------------------------------------------------------------
    class StateManager {
        /**
         * Recomputes every enabled flag and the login text from the connection state, the running
         * flag and the selected function. It is called after login and logout through
         * ActionInterface, after each setRunning, after a function is picked and after Set up is
         * confirmed. If the connection check throws, the error is reported and the frame is
         * treated as disconnected.
         */
        public void update(Object status) {
            boolean connected;
            try {
                connected = processor.isConnected();
            } catch(java.sql.SQLException ex) {
                reportError("Failed to check connection.", ex);
                connected = false;
            }
            boolean running = launchManager.isRunning();
            // First, set accessible parts
            menuFunction.setEnabled(!running);
            // Login stays enabled only while disconnected. Logout needs a connection and no
            // function running.
            loginAction.setEnabled(!connected);
            logoutAction.setEnabled(connected && !running);
            updateLoginDisplay(connected);
            boolean function_set = funcManager.isFunctionSet();
            boolean executable   = funcManager.isExecutable();
            boolean rollbackSupported = funcManager.isRollbackSupported();
            // Exception for CheckChargeByUser
            if(funcManager.curFactory != null && 
               funcManager.curFactory.getFunctionName().equals("Check Charge by LoginUser")) {
                if(funcManager.getParamSet() == null) {
                    funcManager.setParamSet(new ParamSet());
                }
                function_set = false;
                executable = true;
            }
            // Second, enable the buttons according to the state
            buttonSetup.setEnabled(connected && function_set && !running);
            // Example: connected, a function picked, no parameters yet, so Set up is enabled and
            // Execute is not. After Set up is confirmed with values that pass validation, Execute
            // becomes enabled as well.
            buttonExecute.setEnabled(connected && executable && !running);
            // Disabling the box also means getFunction leaves the commit mode unset for functions
            // without rollback support.
            checkTest.setEnabled(rollbackSupported);
        }
        /**
         * Shows the connected user, host and schema as "user@host - schema", or clears the field
         * when disconnected.
         */
        protected void updateLoginDisplay(boolean connect) {
            if(connect) {
                String userId = processor.getConnectedUser();
                String host = processor.getConnectedHost();
                String schema = processor.getConnectedSchema();
                String info = userId + "@" + host + " - " + schema;
                textLoginInfo.setText(info);
            } else {
                textLoginInfo.setText("");
            }
        }
    }

    //-------------------------------------------------------------------
    // [ImplClass] Manage launching and monitoring of functions.
    //-------------------------------------------------------------------
    class LaunchManager {
        /**
         * Set to true by buttonExecute and changed only through setRunning. StateManager reads it
         * on every update.
         */
        private boolean running = false;
        /**
         * Thread takes a Runnable, so Launchable must be one. Each call starts a new thread, and
         * nothing here waits for it or limits how many run at once.
         */
        public void launch(Launchable launchable) {
            new Thread(launchable).start();
        }
        /**
         * Shows the wait cursor over the frame while running, then recomputes all UI states so the
         * controls match the new flag.
         */
        public void setRunning(Object status, boolean running) {
            this.running = running;
            int cursor = running?Cursor.WAIT_CURSOR:Cursor.DEFAULT_CURSOR;
            setCursor(Cursor.getPredefinedCursor(cursor));
            stateManager.update(status);
        }
        public boolean isRunning() {
            return running;
        }
    }

    //-------------------------------------------------------------------
    // [ImplClass] Hold FunctionFactorys as selected function & parameters
    //-------------------------------------------------------------------
    class FunctionManager implements ActionListener {
        /**
         * Maps each function name to its factory. A later registration with the same name replaces
         * the earlier one, but both menu items stay and both select the later factory.
         */
        HashMap factories = new HashMap();
        /**
         * Null until the user picks a function. MainFrame reads it directly in set_default_date
         * and StateManager.update.
         */
        FunctionFactory curFactory = null;
        /**
         * Not cleared when another function is picked, so the previous function's parameters stay
         * stored and are validated against the new factory's definitions.
         */
        ParamSet curParams = null;
        JTextField view = null;

        public void setView(JTextField view) {
            this.view = view;
        }

        /**
         * Returns the sub-menu of menuFunction whose text equals str, creating it and appending it
         * to parent when none exists. If several sub-menus have the same text, the loop does not
         * stop early, so the last match is returned.
         */
        private JMenu getSubMenu(JMenu parent, String str) {
            JMenu submenu = null;
            for(int i=0; i < menuFunction.getMenuComponentCount(); i++) {
                Component comp = menuFunction.getMenuComponent(i);
                if(comp instanceof JMenu) {
                    JMenu t = (JMenu) comp;
                    if(str.equals(t.getText())) {
                        submenu = t;
                    }
                }
            }
            if(submenu == null) {
                submenu = new JMenu(str);
                parent.add(submenu);
            }
            return submenu;
        }

        /**
         * Every group call passes menuFunction as the parent, so the search and the append act on
         * the same menu.
         */
        public void addFactory(String sub, FunctionFactory factory) {
            addFactory(getSubMenu(menuFunction, sub), factory);
        }
        public void addFactory(FunctionFactory factory) {
            addFactory(menuFunction, factory);
        }

        /**
         * Uses the function name both as the menu item text and as the map key. The listener on
         * each item is this manager.
         */
        private void addFactory(JMenu menu, FunctionFactory factory) {
            String name = factory.getFunctionName();
            factories.put(name, factory);
            JMenuItem item = new JMenuItem(name);
            item.addActionListener(this);
            menu.add(item);
        }
        /**
         * A JMenuItem's action command defaults to its text, which is the function name, so it
         * looks up the factory registered under that name.
         */
        public void actionPerformed(ActionEvent e) {
            String name = e.getActionCommand();
            curFactory = (FunctionFactory)factories.get(name);
            view.setText(name);
            // Selecting a function does not go through LaunchManager, so refresh the state here.
            stateManager.update(null);
        }
        public boolean isFunctionSet() {
            return curFactory!=null;
        }
        /**
         * True only when a factory is selected, parameters are stored, and the factory's
         * definitions accept them. validate returning null counts as a pass.
         */
        public boolean isExecutable() {
            if(curFactory == null) {
                return false;
            }
            if(curParams == null) {
                return false;
            }
            return curFactory.createParamDefs().validate(curParams) == null;
        }
        /**
         * Reports false when nothing is selected, which also disables the Rollback box.
         */
        public boolean isRollbackSupported() {
             if(curFactory == null) {
                 return false;
             }
             return curFactory.isRollbackSupported();
        }
        /**
         * Returns null when no function is selected. Each call asks the factory for a new
         * definition set.
         */
        public ParamDefSet getParamDefs() {
            if(curFactory == null) {
                return null;
            }
            return curFactory.createParamDefs();
        }
        public ParamSet getParamSet() {
            return curParams;
        }
        public void setParamSet(ParamSet pset) {
            this.curParams = pset;
        }
        /**
         * Returns null unless both a factory and parameters exist. Otherwise it creates a new
         * Function on every call, giving it the stored ParamSet object itself.
         */
        public Function getFunction() {
            if(curFactory == null) {
                return null;
            }
            if(curParams == null) {
                return null;
            }
            Function function = curFactory.createFunction();
            function.setParams(curParams);
            // Commit mode is ROLLBACK when Rollback is ticked and COMMIT otherwise. Neither is set
            // when the selected function does not support rollback.
            if(checkTest.isEnabled()) {
                function.setCommitMode(checkTest.isSelected() ? Function.ROLLBACK : Function.COMMIT);
            }
            return function;
        }
    }

    //-------------------------------------------------------------------
    // [ImplClass] Interface for UI & functional components
    //-------------------------------------------------------------------
    // UI 操作インターフェース
    //  ExitAction, NewWindowAction などが利用する。
    //-------------------------------------------------------------------
    class ActionInterface implements UIFacade {
        // Window を扱う FrameManager への参照を返す。
        public FrameManager getFrameManager() {
            return frameManager;
        }
        // launchable を起動する。
        public void launch(Launchable launchable) {
            launchManager.launch(launchable);
        }
        // 現在動作 / 停止状態を切り替える。
        //  本体はカーソルの形を切り替えた後、stateManager.update() を呼ぶ。
        public void setRunning(Object status, boolean running) {
            launchManager.setRunning(status, running);
        }
        // 状態が変化したことを通知し、表示を更新させる。
        public void statusChanged(Object status) {
            stateManager.update(status);
        }
        // エラーを報告する。
        public void reportError(String msg, Throwable t) {
            MainFrame.this.reportError(msg, t);
        }
        // メッセージを報告する。
        public void reportMessage(Object msg) {
            MainFrame.this.reportMessage(msg);
        }
        // ログインダイアログを起動して、ログイン情報を入手する。
        public ConnectInfo getLoginInfo() {
            return MainFrame.this.getLoginInfo();
        }

        // Expose processor
        public SqlProcessor getProcessor() {
            return processor;
        }
        /**
         * These three methods let functions write their results into the centre panel, either as a
         * table of rows and column headers or as text that is replaced or appended.
         */
        public void setTableContents(Object[][] rows, Object[] columns) {
            comboPanel1.setTableContents(rows, columns);
        }
        public void setTextContents(String text) {
            comboPanel1.setTextContents(text);
        }
        public void addTextContents(String text) {
            comboPanel1.addTextContents(text);
        }
    }
}
