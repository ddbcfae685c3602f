// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/*
 * The root subgraph; always directed.
 */
public class Graph extends Subgraph
{
	List<GrappaPanel> panels = new ArrayList<GrappaPanel>();
	
	public Graph(String name) {
		super(null, name);
	}
	
	public void reset() {
		attributes.clear();
		nodeAttributes.clear();
		edgeAttributes.clear();
		nodes.clear();
		subgraphs.clear();
		edges.clear();
	}
	
	public void repaint() {
		for (GrappaPanel panel : panels) {
			panel.revalidate();
			panel.repaint();
		}
	}
	
	public PrintWriter getErrorWriter() {
		return new PrintWriter(System.err, true);
	}
	
	/** The stand-in keeps only nodes, so every type gives all nodes, those of subgraphs included. */
	public Vector<Node> vectorOfElements(int types) {
		Set<Node> set = new LinkedHashSet<Node>();
		addNodesTo(set);
		return new Vector<Node>(set);
	}
	
	public void printGraph(Writer out) {
		StringBuilder text = new StringBuilder();
		print(text);
		PrintWriter writer = new PrintWriter(out);
		writer.print(text);
		writer.flush();
	}
	
	public void printGraph(OutputStream out) {
		printGraph(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}
}
