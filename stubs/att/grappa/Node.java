// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

public class Node extends Element
{
	// The subgraph that declares the node; others may hold it too.
	Subgraph subgraph;
	
	public Node(Subgraph subgraph, String name) {
		super(name);
		this.subgraph = subgraph;
		subgraph.nodes.add(this);
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
