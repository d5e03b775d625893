/*
 * Keeps one MachOState record per parsed Mach-O image, in parse order, plus a pointer to the
 * latest one. addMachOBinaryState starts a new record and makes it current, and every other getter
 * and setter acts on that current record. Calling any of them before the first add therefore
 * throws NullPointerException.
 */
package utils.buildtools.osx.signer;

import java.util.ArrayList;

public class ParserState
{
	class MachOState 
	{
		public long pageUpToOffset;
		public long startOfMachOBinary;
		public long absoluteFilePointerOfSpecialSignatureBlob;
		public long codeLimit;
	}
	
	/**
	 * Points at the last record added to listOfMachOStates; getState reaches earlier records by
	 * index.
	 */
	private MachOState currentState;

	private ArrayList listOfMachOStates = new ArrayList();
	
	public void addMachOBinaryState( long startOfMachOBinary ) {
		currentState = new MachOState();
		currentState.startOfMachOBinary = startOfMachOBinary;
		listOfMachOStates.add( currentState );
	}
	
	public long getCurrentPageUpToOffset() {
		return currentState.pageUpToOffset;
	}

	public void setCurrentPageUpToOffset( long pageUpToOffset ) {
		currentState.pageUpToOffset = pageUpToOffset;
	}

	public long getCurrentStartOfMachOBinary() {
		return currentState.startOfMachOBinary;
	}
	
	public int getMachOStateCount() {
		return listOfMachOStates.size();
	}
	
	public MachOState getState( int item ) {
		return (MachOState)listOfMachOStates.get( item );
	}
	
	public void setCurrentSpecialSignatureBlobStart(long currentOffset) {
		currentState.absoluteFilePointerOfSpecialSignatureBlob = currentOffset;
	}
	
	public void setCodeLimit( long signatureOffset ) {
		currentState.codeLimit = signatureOffset;
	}

}
