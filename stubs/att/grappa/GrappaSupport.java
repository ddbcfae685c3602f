// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class GrappaSupport
{
	/**
	 * Writes the graph to the process (dot), then reads the laid-out graph it prints back into the
	 * same graph. False on failure.
	 */
	public static boolean filterGraph(Graph graph, Object process) {
		Process filter = (Process)process;
		try {
			Writer in = new OutputStreamWriter(filter.getOutputStream(), StandardCharsets.UTF_8);
			graph.printGraph(in);
			in.close();
			graph.reset();
			new Parser(new InputStreamReader(filter.getInputStream(), StandardCharsets.UTF_8),
				graph.getErrorWriter(), graph).parse();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
