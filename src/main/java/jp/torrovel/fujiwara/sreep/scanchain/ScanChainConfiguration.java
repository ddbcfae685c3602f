package jp.torrovel.fujiwara.sreep.scanchain;

import jp.torrovel.fujiwara.sreep.circuit.CircuitConfiguration;

/*
 * A scan chain built as the flip-flop chain of a CircuitConfiguration.
 */
public class ScanChainConfiguration
{
	CircuitConfiguration circuitConfiguration;
	
	public ScanChainConfiguration(CircuitConfiguration circuitConfiguration) {
		this.circuitConfiguration = circuitConfiguration;
	}
	
	public CircuitConfiguration getCircuitConfiguration() {
		return circuitConfiguration;
	}
	
	@Override
	public String toString() {
		return circuitConfiguration.toString();
	}
}
