package jp.torrovel.fujiwara.sreep.ui.base;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPrintPage;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/*
 * A view class which shows a circuit diagram drawn as a one-page PDF.
 */
public class ESRCircuitDiagramView extends AbstractGraphView
{
	private static final long serialVersionUID = 1L;
	
	// Set by getContentView() from the parent's constructor, so it has no initializer.
	JLabel pdfView;
	PDFPage pdfPage;
	byte[] pdfData;
	String name;
	double scale = 1;
	
	@Override
	protected Component getContentView() {
		pdfView = new JLabel();
		pdfView.setInheritsPopupMenu(true);
		return pdfView;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	/** Renders the page at its size times the scale. */
	void updateScale() {
		Rectangle2D box = pdfPage.getBBox();
		pdfView.setIcon(new ImageIcon(pdfPage.getImage((int)(box.getWidth() * scale),
			(int)(box.getHeight() * scale), box, null, true, true)));
	}
	
	protected void zoomIn() {
		scale *= 1.25;
		updateScale();
	}
	protected void zoomOut() {
		scale *= 0.8;
		updateScale();
	}
	
	protected void printGraph() {
		// Landscape when the page is wider than tall, as PDFPrintPage fits the page to the paper.
		PageFormat pf = new PageFormat();
		if (pdfPage.getAspectRatio() > 1)
			pf.setOrientation(PageFormat.LANDSCAPE);
		
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(getName());
			job.setPrintable(new PDFPrintPage(new PDFFile(ByteBuffer.wrap(pdfData))), pf);
			if (job.printDialog())
				job.print();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error. " + ex.toString(), "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	protected void writePdfData(OutputStream out) throws Exception {
		out.write(pdfData);
	}
}
