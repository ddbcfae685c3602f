package jp.torrovel.fujiwara.sreep.debruijn;

import java.util.LinkedHashSet;
import java.util.Set;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;

/*
 * The de Bruijn graph of a stage, the state diagram of a shift register of that many stages, with
 * a circuit state value assigned to each state number.
 */
public class ExtendedDeBruijnGraphModel
{
	int stage;
	long[] assignedStateValues;
	
	ExtendedDeBruijnGraphModel(int stage) {
		this.stage = stage;
		assignedStateValues = new long[1 << stage];
	}
	
	/** Each state number is assigned to itself. */
	public static ExtendedDeBruijnGraphModel getDeBruijnGraph(int stage) {
		ExtendedDeBruijnGraphModel model = new ExtendedDeBruijnGraphModel(stage);
		for (int s = 0; s < model.assignedStateValues.length; s++)
			model.assignedStateValues[s] = s;
		return model;
	}
	
	/**
	 * Assigns each circuit state to the state number spelt by its next n outputs, first output
	 * highest. Null where the circuit is not SR-equivalent: two states spell the same number, or
	 * the assignment does not carry the shift register's transitions and outputs.
	 */
	public static ExtendedDeBruijnGraphModel createExtendedDeBruijnGraphWithCircuit(CircuitConfiguration circuit) {
		ExtendedDeBruijnGraphModel model = new ExtendedDeBruijnGraphModel(circuit.getSize());
		boolean[] assigned = new boolean[model.assignedStateValues.length];
		for (long value = 0; value < assigned.length; value++) {
			long state = value;
			int s = 0;
			for (int t = 0; t < model.stage; t++) {
				s = (s << 1) | (circuit.calculateOutput(state) ? 1 : 0);
				state = circuit.calculateNextState(state, false);
			}
			if (assigned[s])
				return null;
			assigned[s] = true;
			model.assignedStateValues[s] = value;
		}
		for (long s : model.stateNumberSet()) {
			long value = model.getAssignedStateValue(s);
			for (boolean a : new boolean[] {false, true}) {
				if (model.getAssignedStateValue(model.calculateNextStateNumber(a, s)) != circuit.calculateNextState(value, a)
						|| model.calculateNextOutput(a, s) != circuit.calculateOutput(value))
					return null;
			}
		}
		return model;
	}
	
	public int getStage() {
		return stage;
	}
	
	public Set<Long> stateNumberSet() {
		Set<Long> set = new LinkedHashSet<Long>();
		for (long s = 0; s < assignedStateValues.length; s++)
			set.add(s);
		return set;
	}
	
	public long getAssignedStateValue(long stateNumber) {
		return assignedStateValues[(int)stateNumber];
	}
	
	public long calculateNextStateNumber(boolean input, long stateNumber) {
		return ((stateNumber << 1) | (input ? 1 : 0)) & (assignedStateValues.length - 1);
	}
	
	/** The shift register's output is its last stage. */
	public boolean calculateNextOutput(boolean input, long stateNumber) {
		return (stateNumber >> (stage - 1) & 1) == 1;
	}
}
