// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * A named part of a graph with its DOT attributes.
 */
public class Element
{
	String name;
	Map<String,String> attributes = new LinkedHashMap<String, String>();
	
	Element(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAttribute(String key, Object value) {
		attributes.put(key, text(key, value));
	}
	
	/** The shapes given as numbers are 2, a box, and 13, an ellipse. */
	static String text(String key, Object value) {
		if (key.equals("shape") && value instanceof Integer)
			return value.equals(2) ? "box" : "ellipse";
		return value.toString();
	}
	
	static String quote(String id) {
		return "\"" + id.replace("\"", "\\\"") + "\"";
	}
	
	static void printAttributes(StringBuilder out, Map<String,String> attributes) {
		String separator = "";
		out.append(" [");
		for (Map.Entry<String,String> entry : attributes.entrySet()) {
			out.append(separator).append(quote(entry.getKey())).append('=').append(quote(entry.getValue()));
			separator = ", ";
		}
		out.append("]");
	}
}
