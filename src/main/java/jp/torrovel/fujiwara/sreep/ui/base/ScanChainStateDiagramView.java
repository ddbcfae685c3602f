package jp.torrovel.fujiwara.sreep.ui.base;

import jp.torrovel.fujiwara.sreep.scanchain.ScanChainConfiguration;

/*
 * A view class which shows the state diagram of the CircuitConfiguration of a ScanChain.
 */
public class ScanChainStateDiagramView extends ESRStateDiagramView
{
	private static final long serialVersionUID = 1L;
	
	ScanChainConfiguration scanChain;
	
	/**
	 * configuration must not be null, unlike the parent method, because its circuit is read before
	 * delegating.
	 */
	public void setScanChainConfiguration(ScanChainConfiguration configuration) {
		scanChain = configuration;
		setCircuitConfiguration(configuration.getCircuitConfiguration());
	}
}
