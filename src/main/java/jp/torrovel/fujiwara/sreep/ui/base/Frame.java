/*
 * A window that is disposed on close and carries the shared Edit and View menu bar.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import javax.swing.JFrame;

public class Frame extends JFrame {
	private static final long serialVersionUID = 1L;

	public Frame (String title) {
		super(title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setJMenuBar(EditMenu.createMenuBar());
	}
}
