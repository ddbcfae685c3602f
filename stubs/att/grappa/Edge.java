// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

public class Edge extends Element
{
	Node tail;
	Node head;
	
	public Edge(Subgraph subgraph, Node tail, Node head) {
		super(null);
		this.tail = tail;
		this.head = head;
		subgraph.edges.add(this);
	}
}
