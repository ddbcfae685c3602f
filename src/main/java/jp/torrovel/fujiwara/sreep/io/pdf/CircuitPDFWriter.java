package jp.torrovel.fujiwara.sreep.io.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;
import jp.torrovel.fujiwara.sreep.scanchain.ScanChainConfiguration;

/*
 * Draws a scan chain's circuit on a PDF page: input x, the flip-flops on one wire, output z, an
 * XOR before a flip-flop's input for each feedback, with its wire routed above the chain.
 */
public class CircuitPDFWriter
{
	// Sizes in points. The caption is written in the bottom margin.
	static final float MARGIN = 24, LABEL = 12, BOX = 40, GAP = 16, XOR_STEP = 24, XOR_RADIUS = 7,
		BUBBLE_RADIUS = 3, LEVEL = 10, WIRE_Y = MARGIN + BOX / 2;
	
	BaseFont font;
	Rectangle pageSize;
	Document document;
	PdfWriter writer;
	
	public CircuitPDFWriter(boolean embedFont) throws DocumentException, IOException {
		font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, embedFont);
	}
	
	public void setPageSizeForSingleCircuit(CircuitConfiguration circuit) {
		int xors = circuit.getXors().size();
		pageSize = new Rectangle(2 * (MARGIN + LABEL) + circuit.getSize() * (BOX + 2 * GAP) + xors * XOR_STEP + GAP,
			2 * MARGIN + BOX + xors * LEVEL);
	}
	
	public void open(OutputStream out) throws DocumentException {
		document = new Document(pageSize);
		writer = PdfWriter.getInstance(document, out);
		document.open();
	}
	
	public void close() {
		document.close();
	}
	
	public void write(ScanChainConfiguration scanChain, boolean outputSideInverters, String caption) {
		CircuitConfiguration circuit = scanChain.getCircuitConfiguration();
		int size = circuit.getSize();
		List<int[]> xors = circuit.getXors();
		
		// Places each flip-flop's box after the XORs before its input.
		float[] boxLeft = new float[size + 1];
		float[] xorX = new float[xors.size()];
		float x = MARGIN + LABEL;
		for (int ff = 1; ff <= size; ff++) {
			for (int k = 0; k < xors.size(); k++) {
				if (xors.get(k)[1] == ff)
					xorX[k] = x += XOR_STEP;
			}
			boxLeft[ff] = x += GAP;
			x += BOX + GAP;
		}
		float end = x + GAP;
		
		PdfContentByte cb = writer.getDirectContent();
		cb.moveTo(MARGIN + LABEL, WIRE_Y);
		cb.lineTo(end, WIRE_Y);
		cb.stroke();
		
		// Each feedback wire leaves FF A's output, runs on its own level and enters the XOR from
		// above; its part inside the circle and the chain's wire make the plus.
		for (int k = 0; k < xors.size(); k++) {
			float tap = boxLeft[xors.get(k)[0]] + BOX + GAP * 3 / 4;
			float level = WIRE_Y + BOX / 2 + LEVEL * (k + 1);
			cb.moveTo(tap, WIRE_Y);
			cb.lineTo(tap, level);
			cb.lineTo(xorX[k], level);
			cb.lineTo(xorX[k], WIRE_Y - XOR_RADIUS);
			cb.circle(xorX[k], WIRE_Y, XOR_RADIUS);
			cb.stroke();
			cb.circle(tap, WIRE_Y, 2);
			cb.fill();
		}
		
		cb.setColorFill(Color.WHITE);
		for (int ff = 1; ff <= size; ff++) {
			cb.rectangle(boxLeft[ff], WIRE_Y - BOX / 2, BOX, BOX);
			if (circuit.hasInverter(ff)) {
				float bubble = outputSideInverters ? boxLeft[ff] + BOX + BUBBLE_RADIUS : boxLeft[ff] - BUBBLE_RADIUS;
				cb.circle(bubble, WIRE_Y, BUBBLE_RADIUS);
			}
			cb.fillStroke();
		}
		
		cb.setColorFill(Color.BLACK);
		cb.beginText();
		cb.setFontAndSize(font, 10);
		cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "x", MARGIN, WIRE_Y - 3, 0);
		cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "z", end + 4, WIRE_Y - 3, 0);
		for (int ff = 1; ff <= size; ff++)
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "FF" + ff, boxLeft[ff] + BOX / 2, WIRE_Y - 3, 0);
		cb.showTextAligned(PdfContentByte.ALIGN_LEFT, caption, MARGIN, MARGIN / 3, 0);
		cb.endText();
	}
}
