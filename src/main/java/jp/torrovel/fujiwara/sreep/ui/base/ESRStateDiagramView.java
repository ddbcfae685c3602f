/*
 * Draws the state diagram of a circuit in a Grappa panel, laid out by GraphViz dot. For each
 * stage, a template graph of plain state numbers is built from the de Bruijn model. It is ordered
 * into ranks by shortest distance from the all-zero and all-one states, laid out by an external
 * dot process and cached as dot text. setCircuitConfiguration parses that text into the displayed
 * graph and relabels every state node with its assigned state value, keeping a value-to-node map
 * for lookups. getContentView must run first, since it creates the graph the other methods use.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import att.grappa.Edge;
import att.grappa.Graph;
import att.grappa.GrappaAdapter;
import att.grappa.GrappaPanel;
import att.grappa.GrappaSupport;
import att.grappa.Node;
import att.grappa.Parser;
import att.grappa.Subgraph;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;
import jp.torrovel.fujiwara.sreep.debruijn.ExtendedDeBruijnGraphModel;

/*
 * A view class which shows the state diagram of a CircuitConfiguration.
 */
public class ESRStateDiagramView extends AbstractGraphView
{
	private static final long serialVersionUID = 1L;
	JScrollPane graphViewPanel;
	GrappaPanel graphView;
	Graph graph;
	
	/**
	 * Layout key of one state: its shortest distances from the all-zero and all-one states, -1
	 * while unreached. Sorting puts the smaller all-zero distance first and, on a tie, the larger
	 * all-one distance first.
	 */
	static class LayoutHint
		implements Comparable<LayoutHint>
	{
		long stateNumber;
		int distanceFromAllZeroState = -1;
		int distanceFromAllOneState = -1;
		
		public LayoutHint(long stateNumber) {
			this.stateNumber = stateNumber;
		}
		
		/**
		 * Hints with equal distances share a rank name, e.g. "2-1", and so share a column. A state
		 * unreached from all-zero gives a name such as "-1-3".
		 */
		public String getRankName() {
			return distanceFromAllZeroState + "-" + distanceFromAllOneState;
		}
		
		public int compareTo(LayoutHint o) {
			if (distanceFromAllZeroState < o.distanceFromAllZeroState)
				return -1;
			if (distanceFromAllZeroState > o.distanceFromAllZeroState)
				return 1;
			if (distanceFromAllOneState < o.distanceFromAllOneState)
				return 1;
			if (distanceFromAllOneState > o.distanceFromAllOneState)
				return -1;
			return 0;
		}
	}
	
	@Override
	protected Component getContentView() {
		if (graphView == null) {
			graph = new Graph("graphview");
			
			graphView = new GrappaPanel(graph);
			graphView.addGrappaListener(new GrappaAdapter());
			graphView.setBackground(Color.WHITE);
			graphView.setInheritsPopupMenu(true);
		}
		return graphView;
	}
	
	String name;
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Filled only for the displayed graph and cleared for every new circuit.
	 */
	Map<Long,Node> stateValueToNode = new HashMap<Long, Node>();
	ExtendedDeBruijnGraphModel model;
	/**
	 * Resets the graph and the map, then shows one of three things: nothing for null, a message
	 * node when the circuit is not SR-equivalent or has more than 8 cells, or the cached layout
	 * for the model's stage relabelled with this circuit's state values. A parse failure is only
	 * printed, and relabelling still runs on whatever was parsed.
	 */
	public void setCircuitConfiguration(CircuitConfiguration circuit) {
		graph.reset();
		
		stateValueToNode.clear();
		
		if (circuit == null) {
			graph.repaint();
			name = null;
			return;
		}
		
		name = circuit.toString()+"-state-diagram";

		if (! circuit.isSREquivalent()) {
			Node node = new Node (graph, "The circuit is not SR-equivalent.");
			node.setAttribute("color", "white");
			graph.repaint();
			
			return;
		}

		if (circuit.getSize() > 8) {
			Node node = new Node (graph, "The circuit size is too large to draw.");
			node.setAttribute("color", "white");
			graph.repaint();
			
			return;
		}
		
		model= ExtendedDeBruijnGraphModel.createExtendedDeBruijnGraphWithCircuit(circuit);
		
		// The cached text already carries dot's positions, so no layout process runs per circuit.
		StringReader reader = new StringReader(getBaseGraphDataForStage(model.getStage()));
		Parser parser = new Parser (reader, graph.getErrorWriter(), graph);
		try {
			parser.parse();
		} catch(Exception e){
			e.printStackTrace();
		}
		applyStateValueToGraph(graph, model);
		
		graph.repaint();
	}
	
	public ExtendedDeBruijnGraphModel getModel() {
		return model;
	}
	
	/**
	 * In Java this is S, a backslash and n, so node names hold a literal backslash-n, which dot
	 * reads as a line break in a label.
	 */
	static final String STATENUMBER_PREFIX = "S\\n";
	/**
	 * Replaces each template name "S\nN" with the bit string of the assigned state value and the
	 * bit string of state number N, joined by "\nIO". Nodes whose two strings differ get blue
	 * text.
	 */
	void applyStateValueToGraph(Graph g, ExtendedDeBruijnGraphModel model) {
		int stage = model.getStage();
		// 1 selects the node elements of the graph
		Vector<?> vector = g.vectorOfElements(1);
		for (Object o : vector) {
			Node node = (Node)o;
			String n = node.getName();
			if (n.startsWith(STATENUMBER_PREFIX)) {
				long stateNumber = Long.parseLong(n.substring(STATENUMBER_PREFIX.length()));
				long stateValue = model.getAssignedStateValue(stateNumber);
				// Only the displayed graph feeds the lookup map, so relabelling an export copy
				// leaves it untouched.
				if (g == graph)
					stateValueToNode.put(stateValue, node);

				String slabel = toBitLRString(stateValue, stage);
				String ilabel = toBitLRString(stateNumber, stage);
				node.setName(slabel + "\\nIO" + ilabel);
				if (! slabel.equals(ilabel))
					node.setAttribute("fontcolor", "blue");
			}
		}
	}
	
	/**
	 * Translates the number to its assigned value through the model, then looks up the node; the
	 * result is null when no node was recorded for that value.
	 */
	public Node getStateNodeByStateNumber(long stateNumber) {
		return stateValueToNode.get(model.getAssignedStateValue(stateNumber));
	}
	public Node getStateNodeByStateValue(long stateValue) {
		return stateValueToNode.get(stateValue);
	}

	/**
	 * Dot text per stage, filled on first request and shared by all views; Hashtable synchronizes
	 * each get and put.
	 */
	static Map<Integer,String> baseGraphs = new Hashtable<Integer, String>();
	private static String getBaseGraphDataForStage(int stage) {
		String baseGraph = baseGraphs.get(stage);
		if (baseGraph != null)
			return baseGraph;
		
		// Whatever layoutGraph leaves in g is printed and cached, including its message graph when
		// dot cannot be started.
		Graph g = createBaseGraphDataForStage(stage);
		layoutGraph(g);
		StringWriter writer = new StringWriter();
		g.printGraph(writer);
		baseGraph = writer.toString();
		
		baseGraphs.put(stage, baseGraph);
		
		return baseGraph;
	}
	
	/**
	 * Builds an unpositioned graph. It has an invisible chain of rank marker nodes in the "ranks"
	 * subgraph, one per distinct rank name in sorted order, with the first forced to the minimum
	 * rank and the last to the maximum. Each state node sits in a same-rank subgraph with its
	 * marker, and each state has two labelled edges.
	 */
	private static Graph createBaseGraphDataForStage(int stage) {
		ExtendedDeBruijnGraphModel model = ExtendedDeBruijnGraphModel.getDeBruijnGraph(stage);
		
		Graph g = new Graph("state diagram");
		g.setAttribute("rankdir", "LR");	// left to right layout

		g.setAttribute("fontstyle", "bold");
		g.setAttribute("fontsize", "12");
		g.setAttribute("fontname", "Helvetica");
		g.setNodeAttribute("fontname", "Helvetica");
		g.setEdgeAttribute("fontname", "Helvetica");

		Node firstNode = null;
		Node lastNode = null;
		int pos = 10;
		
		// generate cluster
		Subgraph cluster = new Subgraph(g, "ranks");
		cluster.setNodeAttribute("color", "white");
		cluster.setEdgeAttribute("color", "white");
		cluster.setNodeAttribute("fontcolor", "white");
		cluster.setNodeAttribute("shape", 2);
		
		List<LayoutHint> l = createLayoutHintForStates(model);
		// The hints are sorted, so equal rank names are adjacent and each marker is created once,
		// with edges linking the markers in sort order.
		for (LayoutHint hint: l) {
			String rankName = hint.getRankName();
			Node node = g.findNodeByName(rankName);
			if (node == null) {
				pos += 10;
				node = new Node (cluster, rankName);
				if (lastNode != null) 
					new Edge (cluster, lastNode, node);	// order cluster-nodes
				else
					firstNode = node;
				lastNode = node;
			}
		}
		
		Subgraph ranking = new Subgraph(cluster, "_anonymous_min");
		ranking.setAttribute("rank", "min");
		ranking.addNode(firstNode);
		ranking = new Subgraph(cluster, "_anonymous_max");
		ranking.setAttribute("rank", "max");
		ranking.addNode(lastNode);

		Subgraph states = new Subgraph(g, "_anonymous_cluster_layer");
		for (LayoutHint hint: l) {
			String name = "_anonymous_XXX" + hint.getRankName();
			ranking = g.findSubgraphByName(name);
			// The first hint of a rank creates its subgraph and pulls in the marker; later hints
			// of that rank reuse it.
			if (ranking == null) {
				ranking = new Subgraph(states, name);
				ranking.setAttribute("rank", "same");
				ranking.addNode(g.findNodeByName(hint.getRankName()));
			}
			
			Node node = new Node(ranking, STATENUMBER_PREFIX + hint.stateNumber);
			node.setAttribute("shape", 13);
		}
		
		for (long stateNumber: model.stateNumberSet()) {
			createStateTransitionEdge(g, model, false, stateNumber);
			createStateTransitionEdge(g, model, true, stateNumber);
		}
		
		return g;
	}

	/**
	 * Adds one edge from state N to its successor under the given input, labelled input/output,
	 * e.g. "1/0" for input 1 producing output 0.
	 */
	static void createStateTransitionEdge(Graph g, 
			ExtendedDeBruijnGraphModel model, 
			boolean inputValue,
			long stateNumber) {
		long nextStateNumber = model.calculateNextStateNumber(inputValue, stateNumber);
		boolean outputValue = model.calculateNextOutput(inputValue, stateNumber);
		
		Node fromNode = g.findNodeByName(STATENUMBER_PREFIX + stateNumber);
		Node toNode = g.findNodeByName(STATENUMBER_PREFIX + nextStateNumber);
		Edge edge = new Edge (g, fromNode, toNode);
		edge.setAttribute("label", 
				(inputValue? "1": "0") +
				(outputValue? "/1": "/0"));
	}
	
	/**
	 * Writes the number in binary, least significant bit first, padded with zeros on the right to
	 * stage digits. Example: 6 with stage 4 gives "110", reversed to "011", padded to "0110".
	 * Longer strings are not cut.
	 */
	public static String toBitLRString(long stateNumber, int stage) {
		StringBuffer buffer = new StringBuffer(Long.toString(stateNumber, 2));
		buffer.reverse();
		while (buffer.length() < stage)
			buffer.append("0");
		return buffer.toString();
	}
	
	/**
	 * Pipes the graph through a dot process so that GrappaSupport.filterGraph reads positions back
	 * into g. /usr/local/bin/dot is tried first, then dot on the PATH; if neither starts, g is
	 * replaced by a single message node.
	 */
	private static void layoutGraph(Graph g) {
		Object proc = null;
		try {
			proc = Runtime.getRuntime().exec("/usr/local/bin/dot");	
		} catch (Exception ex) {
			proc= null;	
		}
		if (proc == null) {
			try {
				proc = Runtime.getRuntime().exec("dot");				
			} catch (Exception ex) {
				System.err.println("Exception while setting up Process: "+ex.getMessage()+"\n"+"Trying URLConnection...");
				proc= null;
			}
		}
		if (proc != null) {
			if (! GrappaSupport.filterGraph(g,proc)) 
				System.err.println("ERROR: somewhere in filterGraph");
			if (proc instanceof Process) try {
				// Waiting reaps the finished process; a nonzero exit status is only reported.
				int status = ((Process)proc).waitFor(); // don't want Zombie proc
				if (status != 0) 
					System.err.println("WARNING: proc exit code is: "+status);
			} catch (InterruptedException ex) {
				System.err.println("Exception while closing down proc: "+ex.getMessage());
				ex.printStackTrace(System.err);
			}
		} else {
			g.reset();
			new Node
				(g, "GraphViz is not installed or not supported.");
		}
	}
	
	/* 
	 * generate hint for layout.
	 * all-0 node is start of rank. the rank is determined by their shortest distance from all-0 node.
	 * second key of the rank is the shortest distance from all-1 node.
	 */
	private static List<LayoutHint> createLayoutHintForStates(ExtendedDeBruijnGraphModel model) {
		// Every state starts with both distances at -1; states never reached keep -1.
		Map<Long,LayoutHint> map = new HashMap<Long, LayoutHint>();
		for (long stateNumber: model.stateNumberSet()) {
			map.put(stateNumber, new LayoutHint(stateNumber));
		}
		
		try {
			calculateDistanceForState(model, map, 0L, false, 0);
			// The all-one state number is 2^stage - 1, e.g. 7 for stage 3. Any Exception or Error
			// is printed, and the distances found so far are still sorted and used.
			calculateDistanceForState(model, map, (long)(Math.pow(2, model.getStage())-1), true, 0);
		}catch (Exception ex) {
			System.err.print("State Diagram: " + ex.toString());
		}catch (Throwable ex) {
			System.err.print("State Diagram: " + ex.toString());
		}
		
		List<LayoutHint> list = new ArrayList<LayoutHint>(map.values());
		Collections.sort(list);
		
		return list;
	}
	
	/**
	 * Depth-first relaxation: it records the distance when the state has none or a larger one,
	 * then visits both successors with distance+1. A state already holding an equal or smaller
	 * distance stops the walk, so each reached state ends with its shortest distance and cycles
	 * terminate.
	 */
	private static void calculateDistanceForState(ExtendedDeBruijnGraphModel model,
			Map<Long,LayoutHint> map, long stateNumber, boolean fromAllOne, int distance) {
		LayoutHint hint = map.get(stateNumber);
		if (fromAllOne) {
			if (hint.distanceFromAllOneState != -1 && hint.distanceFromAllOneState <= distance)
				return;
			hint.distanceFromAllOneState = distance;
		}
		else {
			if (hint.distanceFromAllZeroState != -1 && hint.distanceFromAllZeroState <= distance)
				return;
			hint.distanceFromAllZeroState = distance;
		}
		
		// calculate next recursively.
		long nextStateNumber = model.calculateNextStateNumber(false, stateNumber);
		calculateDistanceForState(model, map, nextStateNumber, fromAllOne, distance+1);
		
		nextStateNumber = model.calculateNextStateNumber(true, stateNumber);
		calculateDistanceForState(model, map, nextStateNumber, fromAllOne, distance+1);
	}

	protected void zoomIn() {
		// Fit and fixed-size scaling are turned off so the multiplied factor takes effect. 1.25
		// and 0.8 are reciprocals, so one zoom in followed by one zoom out restores the scale.
		graphView.setScaleToFit(false);
		graphView.setScaleToSize(null);
		graphView.multiplyScaleFactor(1.25);
		graphView.clearOutline();
		graphView.repaint();
	}
	protected void zoomOut() {
		graphView.setScaleToFit(false);
		graphView.setScaleToSize(null);
		graphView.multiplyScaleFactor(0.8);
		graphView.clearOutline();
		graphView.repaint();
	}
	
	protected void printGraph() {
		PageFormat pf = new PageFormat();
		// Landscape is chosen when the graph's bounding box is wider than it is tall.
		Rectangle2D bb = graphView.getSubgraph().getBoundingBox();
		if (bb.getWidth() > bb.getHeight())
			pf.setOrientation(PageFormat.LANDSCAPE);

		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(getName());
			job.setPrintable(graphView, pf);
			// Prints only when the user confirms the dialog; any error is shown in a message box.
			if (job.printDialog())
				job.print();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error. " + ex.toString(), "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	protected void initializePopupMenu(JPopupMenu popupMenu) {
		JMenuItem item = new JMenuItem("Save As GraphViz...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsGraphViz();
			}
		});
		popupMenu.add(item);
	};
	
	protected void writePdfData(OutputStream out) throws DocumentException {
		PdfWriter writer = null;
		Document doc = null;
		// The page is sized to the panel's current bounds, one PDF unit per pixel, and the panel
		// paints itself into a PDF Graphics2D.
		Rectangle bb = graphView.getBounds();
		com.lowagie.text.Rectangle pageSize =new com.lowagie.text.Rectangle(
			0, 0, (int)bb.getWidth(), (int)bb.getHeight()
		);
		
		doc = new Document(pageSize);
		try {
			writer = PdfWriter.getInstance(doc, out);
			
			doc.open();
			PdfContentByte cb = writer.getDirectContent();
			cb.saveState();
	        Graphics2D g2 = cb.createGraphics(
	        	(int)bb.getWidth(), (int)bb.getHeight(), new DefaultFontMapper()
	        );
			graphView.paint(g2);
			g2.dispose();
			cb.restoreState();
			
		} finally {
			// Closing in finally ends the document even when painting throws.
			doc.close();
		}
	}

	void saveAsGraphViz() {
		saveAs(name + ".gv", new DataWriter() {
			public void write(OutputStream out) {
				writeGraphVizData(out);
			}
		});
	}
	
	/**
	 * Builds a fresh template for the model's stage instead of copying the displayed graph,
	 * relabels it with the current state values and writes it as dot text. This template has not
	 * been through layoutGraph. A circuit must have been set so that model is non-null.
	 */
	void writeGraphVizData(OutputStream out) {
		Graph g = createBaseGraphDataForStage(model.getStage());
		applyStateValueToGraph(g, model);
		g.printGraph(out);
	}
}
