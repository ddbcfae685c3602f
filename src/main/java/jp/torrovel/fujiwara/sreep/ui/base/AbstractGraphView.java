/*
 * Gives graph views a shared frame: the subclass's content component sits in a scroll pane, and a
 * popup menu with zoom, print and PDF-save items calls abstract methods that each subclass
 * implements. Saving goes through saveAs, which asks for a file with a chooser and hands its
 * stream to a DataWriter; saveAsPdf uses it with writePdfData.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/*
 * A scrolling view of a graph with a popup menu to zoom, print and save it as PDF.
 */
public abstract class AbstractGraphView extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Calls getContentView() before the subclass's field initializers run, so the fields it sets
	 * must have none.
	 */
	public AbstractGraphView() {
		super(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(getContentView());
		// The scroll pane and its viewport inherit the panel's popup, so a right-click anywhere
		// over the content opens it.
		scrollPane.setInheritsPopupMenu(true);
		scrollPane.getViewport().setInheritsPopupMenu(true);
		add(scrollPane, BorderLayout.CENTER);
		
		JPopupMenu popupMenu = new JPopupMenu();
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A menu item's action command defaults to its text, so the item texts below must
				// match these strings. Any other command, "Save As PDF..." included, saves as PDF.
				String command = e.getActionCommand();
				if (command.equals("Zoom In"))
					zoomIn();
				else if (command.equals("Zoom Out"))
					zoomOut();
				else if (command.equals("Print..."))
					printGraph();
				else
					saveAsPdf();
			}
		};
		for (String text : new String[] {"Zoom In", "Zoom Out", "Print...", "Save As PDF..."}) {
			JMenuItem item = new JMenuItem(text);
			item.addActionListener(listener);
			popupMenu.add(item);
		}
		// Runs after the four standard items are added, so subclass items follow them.
		initializePopupMenu(popupMenu);
		setComponentPopupMenu(popupMenu);
	}
	
	protected abstract Component getContentView();
	protected abstract void zoomIn();
	protected abstract void zoomOut();
	protected abstract void printGraph();
	protected abstract void writePdfData(OutputStream out) throws Exception;
	
	/** Subclasses add their own items. */
	protected void initializePopupMenu(JPopupMenu popupMenu) {
	}
	
	/** Writes a view's data; saveAs hands it the chosen file's stream. */
	interface DataWriter {
		void write(OutputStream out) throws Exception;
	}
	
	void saveAsPdf() {
		// The suggested file name is the view's name plus ".pdf".
		saveAs(getName() + ".pdf", new DataWriter() {
			public void write(OutputStream out) throws Exception {
				writePdfData(out);
			}
		});
	}
	
	void saveAs(String fileName, DataWriter writer) {
		// The chooser opens in a directory named "request", resolved against the working
		// directory.
		JFileChooser fileChooser = new JFileChooser("request");
		fileChooser.setSelectedFile(new File(fileName));
		
		// Only approval acts. Cancelling or a dialog error returns without writing anything.
		switch(fileChooser.showSaveDialog(null)) {
		case JFileChooser.APPROVE_OPTION:
			try {
				File selectedFile = fileChooser.getSelectedFile();
				// Refuses to overwrite an existing file.
				if (selectedFile.exists()) {
					JOptionPane.showMessageDialog(null, "Error: The file exists.", "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				OutputStream out = new FileOutputStream(selectedFile);
				// The stream is closed even when the writer throws; the exception then reaches the
				// handler below and is shown in a dialog.
				try {
					writer.write(out);
				} finally {
					out.close();
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error. " + ex.toString(), "", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
