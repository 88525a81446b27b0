package zalmeFen;

/**
 * A state of the Aho-Corasick automaton over peptides (see TrieDB.BuildTrieStruct)
 *
 */
public class TrieNode {
	
	public int StateNum;
	/**
	 * The next state for each letter A-Z, null where there is none
	 */
	public TrieNode[] Transitions = new TrieNode[26];
	public TrieNode FailureNode;
	/**
	 * The peptides that end at this state, null while there are none
	 */
	public String[] OutputPeptides;
	
	public TrieNode(int StateNum) {
		this.StateNum = StateNum;
	}
	
	public void AddNewOutputString(String Peptide) {
		AddNewOutputStrings(new String[] {Peptide});
	}
	
	/**
	 * Appends Peptides after the current outputs and keeps their order. A null array leaves the
	 * node unchanged.
	 */
	public void AddNewOutputStrings(String[] Peptides) {
		if(Peptides == null) {
			return;
		}
		int OldCount = 0;
		if(OutputPeptides != null) {
			OldCount = OutputPeptides.length;
		}
		String[] Temp = new String[OldCount + Peptides.length];
		for(int i = 0; i < OldCount; i++) {
			Temp[i] = OutputPeptides[i];
		}
		for(int i = 0; i < Peptides.length; i++) {
			Temp[OldCount + i] = Peptides[i];
		}
		// An empty, non-null Peptides still replaces a null OutputPeptides with a length-0 array.
		OutputPeptides = Temp;
	}
}
