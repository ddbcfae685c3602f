// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/*
 * Shows a graph as the image that "dot -Tpng" draws of its DOT text, at a scale factor. Where dot
 * can't run, it shows the node names as lines of text.
 */
public class GrappaPanel extends JComponent implements Printable
{
	private static final long serialVersionUID = 1L;
	static final int LINE_HEIGHT = 15, TEXT_WIDTH = 400;
	
	Graph graph;
	double scaleFactor = 1;
	String text;
	BufferedImage image;
	
	public GrappaPanel(Graph graph) {
		this.graph = graph;
		graph.panels.add(this);
	}
	
	/** Runs dot again only when the graph's text has changed; null where dot can't run. */
	BufferedImage image() {
		StringWriter writer = new StringWriter();
		graph.printGraph(writer);
		if (! writer.toString().equals(text)) {
			text = writer.toString();
			try {
				Process dot = Runtime.getRuntime().exec(new String[] {"dot", "-Tpng"});
				OutputStream in = dot.getOutputStream();
				in.write(text.getBytes(StandardCharsets.UTF_8));
				in.close();
				image = ImageIO.read(dot.getInputStream());
				dot.waitFor();
			} catch (Exception ex) {
				image = null;
			}
		}
		return image;
	}
	
	/** The size at scale 1. */
	Dimension drawingSize() {
		if (image() != null)
			return new Dimension(image.getWidth(), image.getHeight());
		return new Dimension(TEXT_WIDTH, LINE_HEIGHT * graph.vectorOfElements(1).size());
	}
	
	void draw(Graphics2D g) {
		g.setColor(Color.BLACK);
		if (image() != null) {
			g.drawImage(image, 0, 0, null);
			return;
		}
		int y = 0;
		for (Node node : graph.vectorOfElements(1))
			g.drawString(node.getName(), 0, y += LINE_HEIGHT);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = drawingSize();
		return new Dimension((int)(size.width * scaleFactor), (int)(size.height * scaleFactor));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.scale(scaleFactor, scaleFactor);
		draw(g2);
		g2.dispose();
	}
	
	/** One page, the drawing fitted to it. */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		Dimension size = drawingSize();
		double fit = Math.min(pf.getImageableWidth() / size.width, pf.getImageableHeight() / size.height);
		Graphics2D g2 = (Graphics2D)g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(fit, fit);
		draw(g2);
		return PAGE_EXISTS;
	}
	
	public void multiplyScaleFactor(double factor) {
		scaleFactor *= factor;
		revalidate();
	}
	
	public Graph getSubgraph() {
		return graph;
	}
	
	// The stand-in has no fit modes, outline or events, so these do nothing.
	public void setScaleToFit(boolean fit) {
	}
	public void setScaleToSize(Dimension size) {
	}
	public void clearOutline() {
	}
	public void addGrappaListener(GrappaListener listener) {
	}
}
