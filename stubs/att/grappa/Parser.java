// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Map;

/*
 * Reads DOT text as dot writes it into a Graph. A node named again, in another subgraph or in an
 * edge, is the same node.
 */
public class Parser
{
	Reader reader;
	PrintWriter errors;
	Graph graph;
	String text;
	int position;
	
	public Parser(Reader reader, PrintWriter errors, Graph graph) {
		this.reader = reader;
		this.errors = errors;
		this.graph = graph;
	}
	
	public void parse() throws IOException {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[8192];
		for (int n; (n = reader.read(buffer)) > 0;)
			builder.append(buffer, 0, n);
		text = builder.toString();
		// Skips "strict", "digraph" and the name; the graph keeps its own.
		while (! token().equals("{"))
			;
		parseBody(graph);
	}
	
	void parseBody(Subgraph subgraph) throws IOException {
		for (String token = token(); ! token.equals("}"); token = token()) {
			if (token.equals("graph"))
				parseAttributes(subgraph.attributes);
			else if (token.equals("node"))
				parseAttributes(subgraph.nodeAttributes);
			else if (token.equals("edge"))
				parseAttributes(subgraph.edgeAttributes);
			else if (token.equals("subgraph")) {
				Subgraph child = new Subgraph(subgraph, id(token()));
				token();	// {
				parseBody(child);
			} else if (peek().equals("=")) {
				token();
				subgraph.attributes.put(id(token), id(token()));
			} else if (! token.equals(";")) {
				Element element = node(subgraph, id(token));
				if (peek().equals("->")) {
					token();
					element = new Edge(subgraph, (Node)element, node(subgraph, id(token())));
				} else
					subgraph.addNode((Node)element);
				parseAttributes(element.attributes);
			}
		}
	}
	
	Node node(Subgraph subgraph, String name) {
		Node node = graph.findNodeByName(name);
		return node != null ? node : new Node(subgraph, name);
	}
	
	/** Reads any "[key=value, ...]" lists that come next. */
	void parseAttributes(Map<String,String> attributes) throws IOException {
		while (peek().equals("[")) {
			token();
			for (String key = token(); ! key.equals("]"); key = token()) {
				if (! key.equals(",") && ! key.equals(";")) {
					token();	// =
					attributes.put(id(key), id(token()));
				}
			}
		}
	}
	
	String peek() throws IOException {
		int start = position;
		String token = token();
		position = start;
		return token;
	}
	
	/**
	 * The next token: a punctuation mark, "->", a bare ID, or a quoted string marked by its
	 * opening quote. In a quoted string only an escaped quote and a backslash-newline change.
	 */
	String token() throws IOException {
		while (position < text.length() && Character.isWhitespace(text.charAt(position)))
			position++;
		if (position == text.length()) {
			errors.println("DOT: unexpected end of the text");
			throw new IOException("unexpected end of the DOT text");
		}
		int start = position;
		char c = text.charAt(position++);
		if (c == '"') {
			StringBuilder id = new StringBuilder("\"");
			for (char d; (d = text.charAt(position++)) != '"';) {
				if (d == '\\' && text.charAt(position) == '\n')
					position++;
				else if (d == '\\' && text.charAt(position) == '"')
					id.append(text.charAt(position++));
				else
					id.append(d);
			}
			return id.toString();
		}
		if (text.startsWith("->", start) || "{}[]=;,".indexOf(c) >= 0) {
			position = start + (c == '-' ? 2 : 1);
			return text.substring(start, position);
		}
		while (position < text.length() && ! Character.isWhitespace(text.charAt(position))
				&& "{}[]=;,\"".indexOf(text.charAt(position)) < 0)
			position++;
		return text.substring(start, position);
	}
	
	static String id(String token) {
		return token.startsWith("\"") ? token.substring(1) : token;
	}
}
