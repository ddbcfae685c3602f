/*
 * Builds an Edit menu whose Cut, Copy, Paste and Select All items run Swing's default text-editor
 * actions, so they act on the focused text component. Their accelerators use the platform's menu
 * shortcut modifier. createMenuBar pairs this menu with a View menu whose only item hides the bar.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class EditMenu extends JMenu
{
	private static final long serialVersionUID = 1L;
	
	public EditMenu() {
		super("Edit");
		// The platform's menu modifier, e.g. Command on macOS and Ctrl elsewhere.
		int platformShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// Select-all has no public action class in DefaultEditorKit, so the kit's actions are
		// indexed by name to fetch it.
		HashMap<String,Action> defaultActions = new HashMap<String, Action>();
		for (Action a : (new DefaultEditorKit()).getActions()) {
			defaultActions.put(a.getValue(Action.NAME).toString(), a);
		}
		
		JMenuItem menuItem = new JMenuItem(new DefaultEditorKit.CutAction());
		menuItem.setText("Cut");
		menuItem.setMnemonic(KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, platformShortcutKeyMask));
		add(menuItem);

		menuItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		menuItem.setText("Copy"); 
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, platformShortcutKeyMask));
		add(menuItem);
		
		menuItem = new JMenuItem(new DefaultEditorKit.PasteAction());
		menuItem.setText("Paste");
		menuItem.setMnemonic(KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, platformShortcutKeyMask));
		add(menuItem);
		
		menuItem = new JMenuItem(defaultActions.get(DefaultEditorKit.selectAllAction));
		menuItem.setText("Select All");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, platformShortcutKeyMask));
		add(menuItem);
	}
	
	/**
	 * Hides the bar given at construction.
	 */
	static class HideMenubarAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private JMenuBar menuBar;
		
		HideMenubarAction(JMenuBar menuBar) {
			this.menuBar = menuBar;
			putValue(Action.NAME, "Hide Menubar");
		}
		
		public void actionPerformed(ActionEvent e) {
			menuBar.setVisible(false);
		}
	}
	
	/**
	 * Each call builds a new bar with its own hide action bound to that bar.
	 */
	public static JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(new EditMenu());
		
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(new JMenuItem(new HideMenubarAction(menuBar)));
		menuBar.add(viewMenu);
		
		return menuBar;
	}
}
