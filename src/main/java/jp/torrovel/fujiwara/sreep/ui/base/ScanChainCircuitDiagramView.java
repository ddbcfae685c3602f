/*
 * Renders a scan chain as a circuit diagram into an in-memory PDF, parses its first page and hands
 * that page to the inherited display by rescaling.
 */
package jp.torrovel.fujiwara.sreep.ui.base;

import com.sun.pdfview.PDFFile;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import jp.torrovel.fujiwara.sreep.io.pdf.CircuitPDFWriter;
import jp.torrovel.fujiwara.sreep.scanchain.ScanChainConfiguration;

/*
 * A view class which shows a ScanChain as a PDF image of a CircuitConfiguration.
 */
public class ScanChainCircuitDiagramView extends ESRCircuitDiagramView
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null clears the image and the stored PDF state. Otherwise the page is sized for the chain's
	 * single circuit before writing, and the PDF bytes are kept in pdfData. Writer and parser
	 * errors propagate to the caller.
	 */
	public void setCircuitConfiguration(ScanChainConfiguration circuit, boolean outputSideInverters) throws Exception {
		if (circuit == null) {
			pdfView.setIcon(null);
			pdfPage = null;
			pdfData = null;
			name = null;
			return;
		}

		name = circuit.toString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CircuitPDFWriter writer = new CircuitPDFWriter(false);
		writer.setPageSizeForSingleCircuit(circuit.getCircuitConfiguration());
		writer.open(bytes);
		
		writer.write(circuit, outputSideInverters, "");
		writer.close();
		
		pdfData = bytes.toByteArray();
		PDFFile pdfFile = new PDFFile(ByteBuffer.wrap(pdfData));
		pdfPage = pdfFile.getPage(0);
		updateScale();
	}
}
