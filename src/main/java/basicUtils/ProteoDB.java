package basicUtils;

import java.util.Hashtable;

/**
 * A proteome database read from a file, in which peptides are looked up
 *
 */
public abstract class ProteoDB {
	
	/**
	 * The file the database is read from
	 */
	protected String DBFileName;
	
	/**
	 * Null until a subclass sets it; this class never assigns DBFileName.
	 */
	public String GetDBFileName() {
		return DBFileName;
	}
	
	/**
	 * Finds every location of each peptide in the database
	 * String Peptide->ArrayList Object[] Location
	 * 
	 * @param Peptides
	 * @return
	 */
	public abstract Hashtable GetAllLocations(String[] Peptides);
}
