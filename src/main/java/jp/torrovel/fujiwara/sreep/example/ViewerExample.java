/*
 * Builds a window where a notation typed into a text field is parsed into a circuit, wrapped in a
 * scan chain and shown in two views, the circuit diagram above the state diagram. One listener
 * serves both the field, on Enter, and the checkbox, so any change redraws both views from the
 * current text. The listener is also run once before the window appears.
 */
package jp.torrovel.fujiwara.sreep.example;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;
import jp.torrovel.fujiwara.sreep.scanchain.ScanChainConfiguration;
import jp.torrovel.fujiwara.sreep.ui.base.Frame;
import jp.torrovel.fujiwara.sreep.ui.base.ScanChainCircuitDiagramView;
import jp.torrovel.fujiwara.sreep.ui.base.ScanChainStateDiagramView;

/*
 * Shows the circuit and the state diagram of the notation typed in, as a host program would.
 */
public class ViewerExample
{
	public static void main(final String[] args) {
		// All Swing components are created and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Frame frame = new Frame("SR-equivalent circuit viewer");
				// Command-line arguments, if any, are joined with spaces into the starting
				// notation, so "3 2-1" may be passed as two arguments.
				final JTextField notation = new JTextField(args.length > 0 ? String.join(" ", args) : "3 2-1 3-2");
				final JCheckBox inverters = new JCheckBox("Output-side inverters");
				final ScanChainCircuitDiagramView circuitView = new ScanChainCircuitDiagramView();
				final ScanChainStateDiagramView stateView = new ScanChainStateDiagramView();
				
				ActionListener show = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							String text = notation.getText().trim();
							if (text.isEmpty()) {
								circuitView.setCircuitConfiguration(null, inverters.isSelected());
								// setScanChainConfiguration takes no null.
								stateView.setCircuitConfiguration(null);
								return;
							}
							ScanChainConfiguration scanChain = new ScanChainConfiguration(new CircuitConfiguration(text));
							circuitView.setCircuitConfiguration(scanChain, inverters.isSelected());
							stateView.setScanChainConfiguration(scanChain);
						} catch (Exception ex) {
							// A malformed notation, such as a non-numeric token, throws from the
							// CircuitConfiguration constructor before either view is touched, so
							// both keep what they showed before.
							JOptionPane.showMessageDialog(frame, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				notation.addActionListener(show);
				inverters.addActionListener(show);
				
				JPanel controls = new JPanel(new BorderLayout());
				controls.add(notation, BorderLayout.CENTER);
				controls.add(inverters, BorderLayout.EAST);
				frame.add(controls, BorderLayout.NORTH);
				JSplitPane views = new JSplitPane(JSplitPane.VERTICAL_SPLIT, circuitView, stateView);
				// The circuit view gets 30% of any extra height.
				views.setResizeWeight(0.3);
				frame.add(views, BorderLayout.CENTER);
				
				// Draws the starting notation. The listener never reads its event, so null can be
				// passed.
				show.actionPerformed(null);
				frame.setSize(1000, 750);
				frame.setVisible(true);
			}
		});
	}
}
