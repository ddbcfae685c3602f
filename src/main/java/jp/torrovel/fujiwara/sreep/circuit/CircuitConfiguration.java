package jp.torrovel.fujiwara.sreep.circuit;

import java.util.ArrayList;
import java.util.List;

import jp.torrovel.fujiwara.sreep.debruijn.ExtendedDeBruijnGraphModel;

/*
 * A chain of flip-flops FF1..FFn with XOR feedback and inverters, read from a notation such as
 * "3 2-1 ~3": three flip-flops, FF2's output XORed into FF1's input, an inverter at FF3's input.
 * A state is a long whose bit i-1 holds FFi.
 */
public class CircuitConfiguration
{
	String notation;
	int size;
	// Each {A, B}: FF A's output is XORed into FF B's input.
	List<int[]> xors = new ArrayList<int[]>();
	// Bit B-1 set: an inverter at FF B's input.
	long inverters;
	
	public CircuitConfiguration(String notation) {
		this.notation = notation.trim();
		String[] tokens = this.notation.split("\\s+");
		size = Integer.parseInt(tokens[0]);
		for (int i = 1; i < tokens.length; i++) {
			if (tokens[i].startsWith("~")) {
				inverters |= 1L << (Integer.parseInt(tokens[i].substring(1)) - 1);
			} else {
				String[] pair = tokens[i].split("-");
				xors.add(new int[] {Integer.parseInt(pair[0]), Integer.parseInt(pair[1])});
			}
		}
	}
	
	public int getSize() {
		return size;
	}
	
	public List<int[]> getXors() {
		return xors;
	}
	
	public boolean hasInverter(int flipFlop) {
		return (inverters >> (flipFlop - 1) & 1) == 1;
	}
	
	/**
	 * FF1 takes the input and each other FF its left neighbour, then the XORs and inverters apply.
	 */
	public long calculateNextState(long state, boolean input) {
		long next = (((state << 1) | (input ? 1 : 0)) & ((1L << size) - 1)) ^ inverters;
		for (int[] xor : xors)
			next ^= (state >> (xor[0] - 1) & 1) << (xor[1] - 1);
		return next;
	}
	
	/** The output z is FFn. */
	public boolean calculateOutput(long state) {
		return (state >> (size - 1) & 1) == 1;
	}
	
	public boolean isSREquivalent() {
		return ExtendedDeBruijnGraphModel.createExtendedDeBruijnGraphWithCircuit(this) != null;
	}
	
	@Override
	public String toString() {
		return notation;
	}
}
