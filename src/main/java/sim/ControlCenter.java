package sim;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import sim.engine.EngineModule;
import sim.lib.memory.Ram;
import sim.lib.memory.Rom;
import sim.lib.others.Module;

/**
 * Window with one tab each for the grid's Module, ROM and RAM components. Editing a name or path
 * cell writes it straight to the component and repaints it on the grid.
 */
public class ControlCenter implements TableModelListener, ActionListener {

	private JFrame frame;
	private ArrayList<Module> modList;
	private ArrayList<Rom> romList;
	private ArrayList<Ram> ramList;
	private JTable modTable;
	private JTable romTable;
	private JTable ramTable;
	private JTextField modText;
	private JTextField romText;
	private JTextField ramText;

	public ControlCenter() {


		// Creates basic frame and instantiates arraylists
		this.initialiseList();

		this.frame = new JFrame("Control Center");
		this.frame.setSize(600, 600);
		this.frame.setLocation(MainWindow.getMiddleOfScreen(this.frame));
		this.frame.getContentPane().setLayout(new GridLayout(1, 1));

		// Creates tab
		JTabbedPane tab = new JTabbedPane();

		// Adds panes
		tab.addTab("Module", createModPane());
		tab.addTab("ROM", createRomPane());
		tab.addTab("RAM", createRamPane());

		// Adds Tabs to the frame
		this.frame.getContentPane().add(tab, BorderLayout.CENTER);

		// Frame is initially invisible
		this.frame.setVisible(false);

	}



	private void initialiseList() {

		// Instantiates all ArrayLists
		this.modList = new ArrayList<Module>();
		this.romList = new ArrayList<Rom>();
		this.ramList = new ArrayList<Ram>();

		// Finds out Start and End of Components from Grid
		int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
		int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
		int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
		int components = CentralPanel.ACTIVE_GRID.getNumberOfComponents();
		int total = junctions + wires + splitters + components;

		// Adds component to the correct list
		for (int loop = junctions + wires + splitters; loop < total; loop++) {
			EngineModule em = (EngineModule) CentralPanel.ACTIVE_GRID.getComponent(loop);
			String type = em.getClass().toString();

			// Matching is on the exact class name, so subclasses are not listed and every other
			// type is skipped.
			if (type.equals("class sim.lib.others.Module")) {
				this.modList.add((Module) em);
			} else if (type.equals("class sim.lib.memory.Rom")) {
				this.romList.add((Rom) em);
			} else if (type.equals("class sim.lib.memory.Ram")) {
				this.ramList.add((Ram) em);
			}

		}

	}


	private JPanel createModPane() {

		// Creates empty pane
	    JPanel panel = new JPanel(new BorderLayout());

	    // New default table model that ensures that the boolean column
	    // is checkbox based
	    DefaultTableModel model = new DefaultTableModel() {
			@Override
			public Class<?> getColumnClass(int col) {
				// Column 2 is the selection checkbox. Declaring it Boolean makes JTable draw and
				// edit it as one.
				if(col == 2) {
					return Boolean.class;
				} else {
					return String.class;
				}
			}
	    };

	    // Sets column headers
	    model.setColumnIdentifiers(new Object[] {"Module", "Module File Path", ""});

	    // Sets buttons and values in box all appropriate
	    for(int i = 0; i<this.modList.size(); i++) {
	    	// Row i is list entry i, and tableChanged and actionPerformed depend on that. No
	    	// sorter is installed, so view rows equal model rows.
	    	model.addRow(new Object[] {this.modList.get(i).getLabel(), this.modList.get(i).getPath(), false});
	    }

	    // Adds table model listener so we can be notified when values are changed
	    model.addTableModelListener(this);

		// Creates table with appropriate model
	    this.modTable = new JTable(model);
	    this.modTable.setRowHeight(30);

		// Creates scrollpane to contain table and adds to panel
		JScrollPane scroll = new JScrollPane(this.modTable);
		panel.add(scroll, BorderLayout.CENTER);

		// Starts creating control buttons and labels for pane
		JPanel p = new JPanel(new BorderLayout());
		JPanel p2 = new JPanel(new FlowLayout());

		// Creates select all button
		JButton modCheckAll = new JButton("Select ALL");
		// Action commands must match the strings tested in actionPerformed.
		modCheckAll.setActionCommand("Module All");
		modCheckAll.addActionListener(this);
		p2.add(modCheckAll);

		// Creates select none button
		JButton modCheckNone = new JButton("Select None");
		modCheckNone.setActionCommand("Module None");
		modCheckNone.addActionListener(this);
		p2.add(modCheckNone);

		// Adds buttons panel to the top of the pane
		p.add(p2, BorderLayout.NORTH);

		// Adds explanatory text box
		JLabel text = new JLabel("Change selected Module File Path to: ");
		p.add(text, BorderLayout.WEST);

		// Adds text field
		this.modText = new JTextField();
		p.add(this.modText, BorderLayout.CENTER);

		// Creates and adds the apply button
		JButton modApplyButton = new JButton("Apply");
		modApplyButton.setActionCommand("Module Apply");
		modApplyButton.addActionListener(this);
		p.add(modApplyButton, BorderLayout.EAST);

		// Adds bottom panel to the main pane
		panel.add(p, BorderLayout.SOUTH);

		return panel;

	}


	/**
	 * Same layout as the module pane. Rows come from each ROM's component name and file.
	 */
	private JPanel createRomPane() {

		// Creates empty pane
	    JPanel panel = new JPanel(new BorderLayout());

	    // New default table model that ensures that the boolean column
	    // is checkbox based
	    DefaultTableModel model = new DefaultTableModel() {
			@Override
			public Class<?> getColumnClass(int col) {
				if(col == 2) {
					return Boolean.class;
				} else {
					return String.class;
				}
			}
	    };

	    // Sets column headers
	    model.setColumnIdentifiers(new Object[] {"ROM", "ROM File Path", ""});

	    // Sets buttons and values in box all appropriate
	    for(int i = 0; i<this.romList.size(); i++) {
	    	model.addRow(new Object[] {this.romList.get(i).getComponentName(), this.romList.get(i).getFile(), false});
	    }

	    // Adds table model listener so we can be notified when values are changed
	    model.addTableModelListener(this);

		// Creates table with appropriate model
	    this.romTable = new JTable(model);
	    this.romTable.setRowHeight(30);

		// Creates scrollpane to contain table and adds to panel
		JScrollPane scroll = new JScrollPane(this.romTable);
		panel.add(scroll, BorderLayout.CENTER);

		// Starts creating control buttons and labels for pane
		JPanel p = new JPanel(new BorderLayout());
		JPanel p2 = new JPanel(new FlowLayout());

		// Creates select all button
		JButton romCheckAll = new JButton("Select ALL");
		romCheckAll.setActionCommand("Rom All");
		romCheckAll.addActionListener(this);
		p2.add(romCheckAll);

		// Creates select none button
		JButton romCheckNone = new JButton("Select None");
		romCheckNone.setActionCommand("Rom None");
		romCheckNone.addActionListener(this);
		p2.add(romCheckNone);

		// Adds buttons panel to the top of the pane
		p.add(p2, BorderLayout.NORTH);

		// Adds explanatory text box
		JLabel text = new JLabel("Change selected ROM File Path to: ");
		p.add(text, BorderLayout.WEST);

		// Adds text field
		this.romText = new JTextField();
		p.add(this.romText, BorderLayout.CENTER);

		// Creates and adds the apply button
		JButton romApplyButton = new JButton("Apply");
		romApplyButton.setActionCommand("Rom Apply");
		romApplyButton.addActionListener(this);
		p.add(romApplyButton, BorderLayout.EAST);

		// Adds bottom panel to the main pane
		panel.add(p, BorderLayout.SOUTH);

		return panel;

	}


	/**
	 * Same layout as the module pane. Rows come from each RAM's component name and file.
	 */
	private JPanel createRamPane() {

		// Creates empty pane
	    JPanel panel = new JPanel(new BorderLayout());

	    // New default table model that ensures that the boolean column
	    // is checkbox based
	    DefaultTableModel model = new DefaultTableModel() {
			@Override
			public Class<?> getColumnClass(int col) {
				if(col == 2) {
					return Boolean.class;
				} else {
					return String.class;
				}
			}
	    };

	    // Sets column headers
	    model.setColumnIdentifiers(new Object[] {"RAM", "RAM File Path", ""});

	    // Sets buttons and values in box all appropriate
	    for(int i = 0; i<this.ramList.size(); i++) {
	    	model.addRow(new Object[] {this.ramList.get(i).getComponentName(), this.ramList.get(i).getFile(), false});
	    }

	    // Adds table model listener so we can be notified when values are changed
	    model.addTableModelListener(this);

		// Creates table with appropriate model
	    this.ramTable = new JTable(model);
	    this.ramTable.setRowHeight(30);

		// Creates scrollpane to contain table and adds to panel
		JScrollPane scroll = new JScrollPane(this.ramTable);
		panel.add(scroll, BorderLayout.CENTER);

		// Starts creating control buttons and labels for pane
		JPanel p = new JPanel(new BorderLayout());
		JPanel p2 = new JPanel(new FlowLayout());

		// Creates select all button
		JButton ramCheckAll = new JButton("Select ALL");
		ramCheckAll.setActionCommand("Ram All");
		ramCheckAll.addActionListener(this);
		p2.add(ramCheckAll);

		// Creates select none button
		JButton ramCheckNone = new JButton("Select None");
		ramCheckNone.setActionCommand("Ram None");
		ramCheckNone.addActionListener(this);
		p2.add(ramCheckNone);

		// Adds buttons panel to the top of the pane
		p.add(p2, BorderLayout.NORTH);

		// Adds explanatory text box
		JLabel text = new JLabel("Change selected RAM File Path to: ");
		p.add(text, BorderLayout.WEST);

		// Adds text field
		this.ramText = new JTextField();
		p.add(this.ramText, BorderLayout.CENTER);

		// Creates and adds the apply button
		JButton ramApplyButton = new JButton("Apply");
		ramApplyButton.setActionCommand("Ram Apply");
		ramApplyButton.addActionListener(this);
		p.add(ramApplyButton, BorderLayout.EAST);

		// Adds bottom panel to the main pane
		panel.add(p, BorderLayout.SOUTH);

		return panel;

	}


	public void setVisible(boolean visible) {
		this.frame.setVisible(visible);
	}


	/**
	 * Runs for user edits and for every setValueAt made in actionPerformed, so the buttons update
	 * components through this method too.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {

		// Only the first row of the event is applied.
		int row = e.getFirstRow();
	    int column = e.getColumn();
	    TableModel model = (TableModel)e.getSource();

	    // Determines which table has been changed
	    String tableName = model.getColumnName(0);
	    Object data = model.getValueAt(row, column);

	    if (tableName.equals("Module")) {

	    	// Alters components label or file path depending on column parameter
	    	// Then repaints Grid
		    Module module = this.modList.get(row);
		    // A checkbox change (column 2) matches neither branch but still leads to the erase and
		    // repaint below.
		    if (column == 0) {
		    	System.out.println(data.toString());
		    	module.setLabel(data.toString());
		    } else if (column == 1) {
		    	module.setPath(data.toString());
		    }
		    CentralPanel.ACTIVE_GRID.eraseComponent(module, false);
		    CentralPanel.ACTIVE_GRID.paintComponent(module);

	    }

	    if (tableName.equals("ROM")) {

	    	// Alters components label or file path depending on column parameter
	    	// Then repaints Grid
		    Rom rom = this.romList.get(row);
		    if (column == 0) {
		    	System.out.println(data.toString());
		    	rom.setComponentName(data.toString());
		    } else if (column == 1) {
		    	rom.setFile(data.toString());
		    }
		    // initializeMemory runs on every change to the row, including a checkbox toggle.
		    rom.initializeMemory();
		    CentralPanel.ACTIVE_GRID.eraseComponent(rom, false);
		    CentralPanel.ACTIVE_GRID.paintComponent(rom);

	    }

	    if (tableName.equals("RAM")) {

	    	// Alters components label or file path depending on column parameter
	    	// Then repaints Grid
		    Ram ram = this.ramList.get(row);
		    if (column == 0) {
		    	System.out.println(data.toString());
		    	ram.setComponentName(data.toString());
		    } else if (column == 1) {
		    	ram.setFile(data.toString());
		    	// the contents are read again only with a new file
		    	ram.initializeMemory();
		    }
		    CentralPanel.ACTIVE_GRID.eraseComponent(ram, false);
		    CentralPanel.ACTIVE_GRID.paintComponent(ram);

	    }

	}


	/**
	 * The buttons only change table cells. Each cell change fires tableChanged, which updates the
	 * component.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Selects all module checkboxes
		if (e.getActionCommand().equals("Module All")) {
			for (int i = 0; i<this.modList.size(); i++) {
				this.modTable.setValueAt(true, i, 2);
			}
		}

		// Deselects all module checkboxs
		if (e.getActionCommand().equals("Module None")) {
			for (int i = 0; i<this.modList.size(); i++) {
				this.modTable.setValueAt(false, i, 2);
			}
		}

		// Apply new file value to all selected checkboxes
		if (e.getActionCommand().equals("Module Apply")) {

			// The field text is applied as it is, even when empty.
			String newFile = this.modText.getText();

			for (int i = 0; i<this.modList.size(); i++) {

				// Column 2 only ever holds Booleans, because rows start with false and only
				// booleans are set, so the unboxing cast does not fail.
				if ((boolean) this.modTable.getValueAt(i, 2) == true) {
					// Setting the path fires tableChanged for column 1. Clearing the checkbox
					// fires it once more for column 2.
					this.modTable.setValueAt(newFile, i, 1);
					this.modTable.setValueAt(false, i, 2);
				}
			}

		}

		// Selects all rom checkboxs
		if (e.getActionCommand().equals("Rom All")) {
			for (int i = 0; i<this.romList.size(); i++) {
				this.romTable.setValueAt(true, i, 2);
			}
		}

		// Deselects all rom checkboxes
		if (e.getActionCommand().equals("Rom None")) {
			for (int i = 0; i<this.romList.size(); i++) {
				this.romTable.setValueAt(false, i, 2);
			}
		}

		// Apply new file value to all selected checkboxes
		if (e.getActionCommand().equals("Rom Apply")) {

			String newFile = this.romText.getText();

			for (int i = 0; i<this.romList.size(); i++) {
				if ((boolean) this.romTable.getValueAt(i, 2) == true) {
					this.romTable.setValueAt(newFile, i, 1);
					this.romTable.setValueAt(false, i, 2);
				}
			}

		}

		// Selects all ram checkboxs
		if (e.getActionCommand().equals("Ram All")) {
			for (int i = 0; i<this.ramList.size(); i++) {
				this.ramTable.setValueAt(true, i, 2);
			}
		}

		// Deselects all ram checkboxes
		if (e.getActionCommand().equals("Ram None")) {
			for (int i = 0; i<this.ramList.size(); i++) {
				this.ramTable.setValueAt(false, i, 2);
			}
		}

		// Apply new file value to all selected checkboxes
		if (e.getActionCommand().equals("Ram Apply")) {

			String newFile = this.ramText.getText();

			for (int i = 0; i<this.ramList.size(); i++) {

				if ((boolean) this.ramTable.getValueAt(i, 2) == true) {
					this.ramTable.setValueAt(newFile, i, 1);
					this.ramTable.setValueAt(false, i, 2);
				}
			}

		}

	}

}
