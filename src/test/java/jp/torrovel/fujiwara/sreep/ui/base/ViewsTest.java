/*
 * Drives the state-diagram and circuit-diagram views and the frame's menu bar with notations, then
 * checks what they show and write. The checks cover node names and DOT attributes, messages shown
 * in place of diagrams, icon sizes and pixels, and the PDF and DOT data. Several checks need the
 * dot program on the path.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;
import jp.torrovel.fujiwara.sreep.scanchain.ScanChainConfiguration;

import org.junit.Test;

public class ViewsTest
{
	static ScanChainConfiguration scanChain(String notation) {
		return new ScanChainConfiguration(new CircuitConfiguration(notation));
	}
	
	static String shownGraph(ESRStateDiagramView view) {
		StringWriter writer = new StringWriter();
		view.graph.printGraph(writer);
		return writer.toString();
	}
	
	/**
	 * Packs the view inside a frame before writing its PDF and disposes of the frame afterwards.
	 * ISO-8859-1 maps each byte to one char, so the "%PDF" header can be compared as text.
	 */
	static String pdfOf(AbstractGraphView view) throws Exception {
		Frame frame = new Frame("test");
		frame.add(view);
		frame.pack();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		view.writePdfData(out);
		frame.dispose();
		return out.toString("ISO-8859-1");
	}
	
	static int[] pixels(ESRCircuitDiagramView view) {
		// Pixels of the icon currently shown, used to compare two renderings.
		BufferedImage image = (BufferedImage)((ImageIcon)view.pdfView.getIcon()).getImage();
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
	
	@Test
	public void stateDiagramLabelsStatesWithAssignedValues() throws Exception {
		ScanChainStateDiagramView view = new ScanChainStateDiagramView();
		view.setScanChainConfiguration(scanChain("3 2-1 3-2"));
		assertEquals("3 2-1 3-2-state-diagram", view.getName());
		// Each expected label is a circuit value, then IO and the state number, both written bit 0
		// first. Number 4 holds value 5, giving 101 and IO001; number 1 holds value 1, giving 100
		// and IO100. The model test lists these values.
		assertEquals("101\\nIO001", view.getStateNodeByStateNumber(4).getName());
		assertEquals("100\\nIO100", view.getStateNodeByStateNumber(1).getName());
		
		String text = shownGraph(view);
		// Only number 4's node gets a blue font colour; number 1's node has no font colour at all.
		assertTrue(Pattern.compile("^\"101\\\\nIO001\" \\[.*\"fontcolor\"=\"blue\"", Pattern.MULTILINE).matcher(text).find());
		assertFalse(Pattern.compile("^\"100\\\\nIO100\" \\[.*fontcolor", Pattern.MULTILINE).matcher(text).find());
		// State number 4 goes to 0 on input 0, with output 1; laid out by dot.
		assertTrue(Pattern.compile("^\"101\\\\nIO001\" -> \"000\\\\nIO000\" \\[.*\"label\"=\"0/1\"", Pattern.MULTILINE).matcher(text).find());
		assertTrue(text.contains("\"pos\"="));
		assertTrue(view.graph.getBoundingBox().getWidth() > 0);
		assertTrue(pdfOf(view).startsWith("%PDF"));
		
		// Saved without layout, and read back by dot.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		view.writeGraphVizData(out);
		String saved = out.toString("UTF-8");
		// With layout attributes left out, the edge keeps only its label attribute.
		assertTrue(saved.contains("\"101\\nIO001\" -> \"000\\nIO000\" [\"label\"=\"0/1\"]"));
		assertFalse(saved.contains("\"pos\"="));
		assertTrue(view.graph.vectorOfElements(1).contains(view.getStateNodeByStateNumber(4)));
		File file = File.createTempFile("state", ".gv");
		Files.write(file.toPath(), out.toByteArray());
		// A zero exit status from dot rendering the file to SVG is taken to mean the file is valid
		// DOT. The output is discarded to /dev/null.
		assertEquals(0, new ProcessBuilder("dot", "-Tsvg", "-o/dev/null", file.getPath()).start().waitFor());
		file.delete();
	}
	
	@Test
	public void stateDiagramShowsMessagesInsteadOfDiagrams() {
		ScanChainStateDiagramView view = new ScanChainStateDiagramView();
		view.setScanChainConfiguration(scanChain("3 ~1"));
		assertEquals("The circuit is not SR-equivalent.", view.graph.vectorOfElements(1).get(0).getName());
		// The model test shows "9" is SR-equivalent, so this message comes from its size alone.
		view.setScanChainConfiguration(scanChain("9"));
		assertEquals("The circuit size is too large to draw.", view.graph.vectorOfElements(1).get(0).getName());
		assertEquals(1, view.graph.vectorOfElements(1).size());
		view.setCircuitConfiguration(null);
		assertTrue(view.graph.vectorOfElements(1).isEmpty());
		assertNull(view.getName());
	}
	
	@Test
	public void circuitDiagramDrawsPageZoomsAndClears() throws Exception {
		ScanChainCircuitDiagramView view = new ScanChainCircuitDiagramView();
		view.setCircuitConfiguration(scanChain("3 2-1 3-2 ~1"), false);
		int[] inputSide = pixels(view);
		int width = view.pdfView.getIcon().getIconWidth();
		assertEquals((int)view.pdfPage.getBBox().getWidth(), width);
		
		view.setCircuitConfiguration(scanChain("3 2-1 3-2 ~1"), true);
		// Moving the inverter bubbles to the output side changes the pixels but not the page
		// width.
		assertFalse(Arrays.equals(inputSide, pixels(view)));
		assertEquals(width, view.pdfView.getIcon().getIconWidth());
		view.zoomIn();
		assertEquals((int)(width * 1.25), view.pdfView.getIcon().getIconWidth());
		// Zooming in by 1.25 and back out by 0.8 returns the width to its value at scale 1.
		view.zoomOut();
		assertEquals(width, view.pdfView.getIcon().getIconWidth());
		assertTrue(pdfOf(view).startsWith("%PDF"));
		
		view.setCircuitConfiguration(null, false);
		assertNull(view.pdfView.getIcon());
		assertNull(view.getName());
	}
	
	@Test
	public void menuBarEditsTextAndHidesItself() {
		// The frame's first menu holds the text-editing actions; the first item of its second menu
		// hides the bar.
		JMenuBar bar = new Frame("test").getJMenuBar();
		String items = "";
		for (int i = 0; i < bar.getMenu(0).getItemCount(); i++) {
			items += bar.getMenu(0).getItem(i).getText() + ",";
			assertNotNull(bar.getMenu(0).getItem(i).getAction());
		}
		assertEquals("Cut,Copy,Paste,Select All,", items);
		bar.getMenu(1).getItem(0).doClick();
		assertFalse(bar.isVisible());
	}
}
