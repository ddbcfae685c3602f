// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Subgraph extends Element
{
	Map<String,String> nodeAttributes = new LinkedHashMap<String, String>();
	Map<String,String> edgeAttributes = new LinkedHashMap<String, String>();
	List<Node> nodes = new ArrayList<Node>();
	List<Subgraph> subgraphs = new ArrayList<Subgraph>();
	List<Edge> edges = new ArrayList<Edge>();
	
	public Subgraph(Subgraph parent, String name) {
		super(name);
		if (parent != null)
			parent.subgraphs.add(this);
	}
	
	public void setNodeAttribute(String key, Object value) {
		nodeAttributes.put(key, text(key, value));
	}
	
	public void setEdgeAttribute(String key, Object value) {
		edgeAttributes.put(key, text(key, value));
	}
	
	/** Makes a node of another subgraph a member of this one too. */
	public void addNode(Node node) {
		if (! nodes.contains(node))
			nodes.add(node);
	}
	
	public Node findNodeByName(String name) {
		for (Node node : nodes) {
			if (node.name.equals(name))
				return node;
		}
		for (Subgraph subgraph : subgraphs) {
			Node node = subgraph.findNodeByName(name);
			if (node != null)
				return node;
		}
		return null;
	}
	
	public Subgraph findSubgraphByName(String name) {
		for (Subgraph subgraph : subgraphs) {
			Subgraph found = subgraph.name.equals(name) ? subgraph : subgraph.findSubgraphByName(name);
			if (found != null)
				return found;
		}
		return null;
	}
	
	/** The "bb" attribute that dot writes, "llx,lly,urx,ury"; empty when there is none. */
	public Rectangle2D getBoundingBox() {
		String bb = attributes.get("bb");
		if (bb == null)
			return new Rectangle2D.Double();
		String[] c = bb.split(",");
		double x = Double.parseDouble(c[0]), y = Double.parseDouble(c[1]);
		return new Rectangle2D.Double(x, y, Double.parseDouble(c[2]) - x, Double.parseDouble(c[3]) - y);
	}
	
	void addNodesTo(Set<Node> set) {
		set.addAll(nodes);
		for (Subgraph subgraph : subgraphs)
			subgraph.addNodesTo(set);
	}
	
	/** A node's attributes go with it in the subgraph that declares it. */
	void print(StringBuilder out) {
		out.append(this instanceof Graph ? "digraph " : "subgraph ").append(quote(name)).append(" {\n");
		out.append("graph");
		printAttributes(out, attributes);
		out.append(";\nnode");
		printAttributes(out, nodeAttributes);
		out.append(";\nedge");
		printAttributes(out, edgeAttributes);
		out.append(";\n");
		for (Node node : nodes) {
			out.append(quote(node.name));
			if (node.subgraph == this)
				printAttributes(out, node.attributes);
			out.append(";\n");
		}
		for (Subgraph subgraph : subgraphs)
			subgraph.print(out);
		for (Edge edge : edges) {
			out.append(quote(edge.tail.name)).append(" -> ").append(quote(edge.head.name));
			printAttributes(out, edge.attributes);
			out.append(";\n");
		}
		out.append("}\n");
	}
}
