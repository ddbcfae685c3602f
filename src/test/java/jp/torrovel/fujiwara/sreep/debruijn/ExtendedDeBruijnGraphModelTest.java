/*
 * Checks which notations the de Bruijn model accepts as SR-equivalent. For accepted ones it also
 * checks the circuit value assigned to each state number, listed from number 0 up.
 */
package jp.torrovel.fujiwara.sreep.debruijn;

import static org.junit.Assert.*;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;

import org.junit.Test;

public class ExtendedDeBruijnGraphModelTest
{
	@Test
	public void assignsCircuitStatesOfSREquivalentCircuits() {
		String[][] cases = {
			{"3", "0 1 2 3 4 5 6 7"},
			{"3 ~1 ~2", "1 0 3 2 5 4 7 6"},
			{"3 2-1 3-2", "0 1 2 3 5 4 7 6"},
			{"3 1-1 2-1 2-2", "0 1 3 2 4 5 7 6"},
		};
		for (String[] c : cases) {
			CircuitConfiguration circuit = new CircuitConfiguration(c[0]);
			assertTrue(c[0], circuit.isSREquivalent());
			ExtendedDeBruijnGraphModel model = ExtendedDeBruijnGraphModel.createExtendedDeBruijnGraphWithCircuit(circuit);
			String values = "";
			for (long s : model.stateNumberSet())
				values += " " + model.getAssignedStateValue(s);
			assertEquals(c[0], c[1], values.trim());
		}
		// Size 9 checks a 512-state model.
		assertTrue(new CircuitConfiguration("9").isSREquivalent());
	}
	
	@Test
	public void rejectsCircuitsThatAreNotSREquivalent() {
		// "3 ~1" fails the transition check: state number 0 holds value 0, which steps to 1 on
		// input 0, while number 0 steps to itself.
		for (String notation : new String[] {"3 ~1", "3 1-3", "2 ~2"})
			assertFalse(notation, new CircuitConfiguration(notation).isSREquivalent());
	}
	
	@Test(expected = NumberFormatException.class)
	public void malformedNotationThrows() {
		new CircuitConfiguration("3 x-1");
	}
}
