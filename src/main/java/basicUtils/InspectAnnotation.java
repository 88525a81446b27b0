/*
 * Parses tab-separated search-result lines into InspectAnnotation records and loads them from
 * files or directories into several shapes: plain arrays, arrays sorted by SpecProb or FScore, and
 * hashtables keyed by spectrum and scan, by peptide or by protein. The constructor reads every
 * field by its fixed position from InspectColumns. The loaders that build records skip empty and
 * '#' lines and keep a record only when its Length ends up positive, which is how they detect a
 * failed parse. The sorted loaders grow their list by binary insertion, and the "TwoVotes" loaders
 * then keep at most one decoy and one non-decoy record per spectrum. toString and toStringMinimal
 * turn a record back into a tab-separated line and copy some raw columns from OriginalLine.
 */
package basicUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class InspectAnnotation {
	/**
	 * Shared default for the optional text columns. It is a non-final static, so assigning to it
	 * would change the default for every later record.
	 */
	public static String EMPTY_STRING = "";
	public String SpectrumFile;
	public int ScanNumber;
	/**
	 * Holds the column text unchanged. Annotation gets the same text with two characters cut from
	 * each end, so "K.PEPTIDE.R" becomes "PEPTIDE".
	 */
	public String AnnotationWithFlanking;
	public String Annotation;
	public String ProteinName;
	public int Charge;
	public double MQScore;
	/**
	 * Stays 0 until parsed. Every loader that builds records treats Length > 0 as "this line
	 * parsed", so each early exit from the constructor leaves it at 0.
	 */
	public int Length;
	public int NTT;
	public double FDR;
	public double FScore;
	public double DeltaScoreAny;
	public double DeltaScore;
	public int ProteinID;
	public int TrieDBPos;
	public int SpecFileOffset;
	public double ParentMZ;
	public double MZError;
	
	/**
	 * Zero-based positions of the fields produced by splitting a line on tabs. Positions 0 through
	 * 19 are required, and every position from ParentMZ on is read only when the line is long
	 * enough.
	 */
	static public class InspectColumns {
		/**
		 * A line needs at least 20 fields, so columns 0 through SpecFileOffset (19) must be
		 * present, and ParentMZ (20) is the first optional one.
		 */
		static public int MinElements = 20;
		static public int SpectrumFile = 0;
		static public int ScanNumber = 1;
		static public int Annotation = 2;
		static public int ProteinName = 3;
		static public int Charge = 4;
		static public int MQScore = 5;
		static public int Length = 6;
		static public int TotalPRMScore = 7;
		static public int MedianPRMScore = 8;
		static public int FractionY = 9;
		static public int FractionB = 10;
		static public int Intensity = 11;
		static public int NumTrypTermini = 12;
		static public int FDR = 13;
		static public int FScore = 14;
		static public int DeltaScoreAny = 15;
		static public int DeltaScore = 16;
		static public int ProteinID = 17;
		static public int TrieDBPos = 18;
		static public int SpecFileOffset = 19;
		static public int ParentMZ = 20;
		static public int MZError = 21;
		static public int Chromosome = 22;
		static public int Strand = 23;
		static public int GenomicPos = 24;
		static public int SplicedSequence = 25;
		static public int Splices = 26;
		static public int SearchDB = 27;
		static public int OriginalFileName = 28;
		static public int LocalFDR = 29;
		static public int DeltaKnown = 30;
		static public int DeltaKnownAnn = 31;
		static public int IsNovel = 32;
		static public int SpecProb = 33;
	}

	/**
	 * Defaults for the optional columns. toString and toStringMinimal check the -1 of LocalFDR and
	 * SpecProb, the NaN of DeltaKnown and the null of DeltaKnownAnn, and write an empty field or
	 * no field for them, while Chromosome and Strand are written as -1.
	 */
	public int Chromosome = -1;
	public int Strand = -1;
	public String GenomicPos = EMPTY_STRING;
	public String SplicedSequence = EMPTY_STRING;
	public String Splices = EMPTY_STRING;
	public String SearchDB = EMPTY_STRING;
	public double SpecProb = -1;
	public double LocalFDR = -1;
	public double DeltaKnown = Double.NaN;
	public String DeltaKnownAnn = null;
	public boolean IsNovel;
	
	
	/**
	 * Assigned only when the constructor reaches its last step. toString, toStringMinimal and
	 * DebugPrint split it to copy columns 7 to 11, so they need a record built from a complete
	 * line.
	 */
	public String OriginalLine;
	/**
	 * The loaders overwrite this with the path they read, and the directory loader then replaces
	 * that with the bare entry name.
	 */
	public String OriginalFileName = EMPTY_STRING;
	public boolean IsUnique = false;
	
	public static String HeaderLine = "#SpectrumFile\tScan#\tAnnotation\tProtein\tCharge\tMQScore\tLength\tTotalPRMScore\tMedianPRMScore\tFractionY\tFractionB\tInstensity\tNTT\tp-value\tF-Score\tDeltaScore\tDeltaScoreOther\tRecordNumber\tDBFilePos\tSpecFilePos\tFileMZ\tMZError\tUnModdedAnnotation\n";
	/**
	 * The fields follow InspectColumns positions 0 through 33, one header name for each of the 34
	 * columns. The NoSpecProb variant stops after IsNovel, matching toString output when SpecProb
	 * is -1.
	 */
	public static String SplicedHeaderLine = "#SpectrumFile\tScan#\tAnnotation\tProtein\tCharge\tMQScore\tLength\tTotalPRMScore\tMedianPRMScore\tFractionY\tFractionB\tInstensity\tNTT\tp-value\tF-Score\tDeltaScore\tDeltaScoreOther\tRecordNumber\tDBFilePos\tSpecFilePos\tFileMZ\tMZError\tChromosome\tStrand\tGenomicPos\tSplicedSequence\tSplices\tSearchDB\tOriginalFile\tLocalFDR\tDeltaKnown\tDeltaKnownAnn\tIsNovel\tSpecProb\n";
	public static String SplicedHeaderLineNoSpecProb = "#SpectrumFile\tScan#\tAnnotation\tProtein\tCharge\tMQScore\tLength\tTotalPRMScore\tMedianPRMScore\tFractionY\tFractionB\tInstensity\tNTT\tp-value\tF-Score\tDeltaScore\tDeltaScoreOther\tRecordNumber\tDBFilePos\tSpecFilePos\tFileMZ\tMZError\tChromosome\tStrand\tGenomicPos\tSplicedSequence\tSplices\tSearchDB\tOriginalFile\tLocalFDR\tDeltaKnown\tDeltaKnownAnn\tIsNovel\n";


	public InspectAnnotation() { };

	public InspectAnnotation(String FileLine) {
		// Empty and '#' lines return at once with every field at its default, so Length stays 0
		// and the loaders drop the record.
		if (FileLine.length() == 0 || FileLine.charAt(0) == '#') {
			System.out.println("AA");
			return;
		}

		// The limit of -1 keeps trailing empty fields, so empty optional columns at the end still
		// count toward Elements.length. "a\tb\t\t" gives 4 fields this way, and only 2 with a
		// plain split.
		String[] Elements = FileLine.split("\t", -1);

		// A short line returns before any field is set, so it is rejected the same way as a header
		// line.
		if (Elements.length < InspectColumns.MinElements) {
			System.out.println("ShortLine: " + FileLine);
			return;
		}

		SpectrumFile = Elements[InspectColumns.SpectrumFile];

		// A scan number that is not numeric ends the parse with Length still 0.
		try {
			ScanNumber = Integer.parseInt(Elements[InspectColumns.ScanNumber]);
		}
		catch (NumberFormatException E) {
			System.err.println("ERROR: Unable to parse scan number from " + Elements[InspectColumns.ScanNumber]);
			return;
		}

		Annotation = Elements[InspectColumns.Annotation];
		AnnotationWithFlanking = Elements[InspectColumns.Annotation];
		// The column must be at least four characters long, or substring throws out of the
		// constructor.
		Annotation = Annotation.substring(2, Annotation.length() - 2);

		ProteinName = Elements[InspectColumns.ProteinName];
		if(ProteinName == null)
		{
			System.out.println("PROTEIN NAME IS NULL!!");
			System.out.println(FileLine);
		}
		// Charge and MQScore here, and FScore, the two delta scores, ProteinID, TrieDBPos and
		// SpecFileOffset below, are parsed without a catch. A non-numeric value therefore throws
		// NumberFormatException out of the constructor and out of whichever loader called it.
		Charge = Integer.parseInt(Elements[InspectColumns.Charge]);
		MQScore = Double.parseDouble(Elements[InspectColumns.MQScore]);

		// Integer text is tried first, then decimal text truncated toward zero: "12" and "12.7"
		// both give 12. If both fail, the parse ends with Length 0.
		try {
			Length = Integer.parseInt(Elements[InspectColumns.Length]);
		}
		catch (NumberFormatException e) {
			try {
				Length = (int)Double.parseDouble(Elements[InspectColumns.Length]);
			}
			catch (Exception E) {
				System.err.println("ERROR: Unable to parse length from " + Elements[InspectColumns.Length]);
				return;
			}
		}

		// Accepts the same integer or decimal forms as Length. On failure Length is forced back to
		// 0 so the loaders reject the record, even though Length has already been parsed.
		try {
			NTT = Integer.parseInt(Elements[InspectColumns.NumTrypTermini]);
		}
		catch (NumberFormatException e) {
			try {
				NTT = (int)Double.parseDouble(Elements[InspectColumns.NumTrypTermini]);
			}
			catch (Exception E) {
				System.err.println("ERROR: Unable to parse NTT from " + Elements[InspectColumns.NumTrypTermini]);
				Length = 0;
				return;
			}
		}

		try {
			NTT = Integer.parseInt(Elements[InspectColumns.NumTrypTermini]);
		}
		catch (Exception E) {
			try {
				NTT = (int)Double.parseDouble(Elements[InspectColumns.NumTrypTermini]);
			}
			catch (Exception E2) {
				E2.printStackTrace();
				Length = 0;
				return;
			}
			
		}

		// Text that cannot be parsed counts as FDR 1 instead of aborting the record.
		try {
			FDR = Double.parseDouble(Elements[InspectColumns.FDR]);
		}
		catch (Exception E) {
			FDR = 1;
		}

		FScore = Double.parseDouble(Elements[InspectColumns.FScore]);

		DeltaScoreAny = Double.parseDouble(Elements[InspectColumns.DeltaScoreAny]);
		DeltaScore = Double.parseDouble(Elements[InspectColumns.DeltaScore]);

		ProteinID = Integer.parseInt(Elements[InspectColumns.ProteinID]);
		TrieDBPos = Integer.parseInt(Elements[InspectColumns.TrieDBPos]);
		SpecFileOffset = Integer.parseInt(Elements[InspectColumns.SpecFileOffset]);
		
		// MZError is read only inside this block, so it can be set only when ParentMZ is present.
		// An unparsable value becomes 0, and toString treats a ParentMZ of 0 as absent and writes
		// blank fields for both.
		if(Elements.length > InspectColumns.ParentMZ)
		{
			
			try {
			ParentMZ = Double.parseDouble(Elements[InspectColumns.ParentMZ]);
			} catch (Exception E)
			{
				ParentMZ = 0;
			}
			if(Elements.length > InspectColumns.MZError)
			{
				try {
					MZError = Double.parseDouble(Elements[InspectColumns.MZError]);
				} catch (Exception E) {
					MZError = 0;
				}
			}
		}
		
		// From here on, each optional column is read only if the line reaches it. If a number
		// cannot be parsed, the field gets back its declared default, so a record from a short
		// line and one with garbled trailing fields look the same.
		if(Elements.length > InspectColumns.Chromosome)
		{
			try{
				Chromosome = Integer.parseInt(Elements[InspectColumns.Chromosome]);
			} catch(Exception E) {
				Chromosome = -1; 
			}
		}
		
		if(Elements.length > InspectColumns.Strand)
		{
			try{
				Strand = Integer.parseInt(Elements[InspectColumns.Strand]);
			} catch(Exception E){
				Strand = -1; 
			}
		}
		
		if(Elements.length > InspectColumns.GenomicPos)
		{
			try{
				GenomicPos = Elements[InspectColumns.GenomicPos];
				if(GenomicPos.length() == 0)
					GenomicPos = EMPTY_STRING;
			} catch(Exception E) {
				GenomicPos = EMPTY_STRING;
			}
		}
		
		if(Elements.length > InspectColumns.SplicedSequence)
		{
			try{
				SplicedSequence = Elements[InspectColumns.SplicedSequence];
				if(SplicedSequence.length() == 0)
					SplicedSequence = EMPTY_STRING;
			} catch(Exception E) {
				SplicedSequence = EMPTY_STRING;
			}
		}
		
		if(Elements.length > InspectColumns.Splices)
		{
			try{
				Splices = Elements[InspectColumns.Splices];
				// An empty value or the literal text "null" is stored as a single space. The
				// written field is then non-empty, unlike the other empty text columns, which stay
				// empty.
				if(Splices.length() == 0 || Splices.compareTo("null") == 0)
					Splices = " ";
			} catch(Exception E) {
				Splices = EMPTY_STRING;
			}
		}
		
		if(Elements.length > InspectColumns.SearchDB)
		{
			try{
				SearchDB = Elements[InspectColumns.SearchDB];
				if(SearchDB.length() == 0)
					SearchDB = EMPTY_STRING;
			} catch(Exception E) {
				SearchDB = EMPTY_STRING;
			}
		}
		
		if(Elements.length > InspectColumns.OriginalFileName)
		{
			try{
				OriginalFileName = Elements[InspectColumns.OriginalFileName];
				if(OriginalFileName.length() == 0)
					OriginalFileName = EMPTY_STRING;
			} catch(Exception E) {
				OriginalFileName = EMPTY_STRING;
			}
		}
		
		if(Elements.length > InspectColumns.LocalFDR)
		{
			try{
				LocalFDR = Double.parseDouble(Elements[InspectColumns.LocalFDR]);
			} catch(Exception E) {
				LocalFDR = -1; 
			}
		}
		
		if(Elements.length > InspectColumns.DeltaKnown)
		{
			try{
				DeltaKnown = Double.parseDouble(Elements[InspectColumns.DeltaKnown]);
			} catch(Exception E) {
				DeltaKnown = Double.NaN; 
			}
		}
		
		if(Elements.length > InspectColumns.DeltaKnownAnn)
		{
			try{
				DeltaKnownAnn = Elements[InspectColumns.DeltaKnownAnn];
			} catch(Exception E) {
				DeltaKnownAnn = null; 
			}
		}
		
		if(Elements.length > InspectColumns.IsNovel)
		{
			try{
				// parseBoolean does not throw. Any text other than "true" in any letter case,
				// including an empty field, gives false.
				IsNovel = Boolean.parseBoolean(Elements[InspectColumns.IsNovel]);
			} catch(Exception E) {
				IsNovel = false; 
			}
		}
		
		if(Elements.length > InspectColumns.SpecProb)
		{
			try{
				SpecProb = Double.parseDouble(Elements[InspectColumns.SpecProb]);
			} catch(Exception E) {
				SpecProb = -1; 
			}
		}
		
		// Set last, so OriginalLine is non-null only for lines that passed every earlier check.
		OriginalLine = FileLine;
	}
	
	
	
	/**
	 * When the path is not a directory, it is loaded as a single results file. Otherwise each
	 * directory entry is loaded in the order File.list returns it, and the results are joined.
	 */
	public static InspectAnnotation[] LoadInpsectResultsDir(String Dir)
	{
		File DirFile = new File(Dir);
		if(!DirFile.isDirectory())
			return InspectAnnotation.LoadInspectResultsFile(Dir);
		System.out.println("We are loading from a directory: "+Dir);
		ArrayList Annotations = new ArrayList();
		String[] Files = DirFile.list();
		for(int i=0;i<Files.length;i++)
		{
			System.out.println("Loading from " + Files[i]);
			// An entry that cannot be opened or read, such as a subdirectory, makes
			// LoadInspectResultsFile return null. The null test in the inner loop then skips that
			// entry.
			InspectAnnotation[] Temp = InspectAnnotation.LoadInspectResultsFile(DirFile.getAbsolutePath()+File.separator+Files[i]);
			for(int j=0;Temp != null && j<Temp.length;j++)
			{
				// Replaces the full path set by LoadInspectResultsFile with the bare entry name.
				Temp[j].OriginalFileName = Files[i];
				Annotations.add(Temp[j]);
			}
		}
		System.out.println("Loaded "+Annotations.size() + " annotations from directory " + Dir);
		InspectAnnotation[] Ret = new InspectAnnotation[Annotations.size()];
		for(int i=0;i<Ret.length;i++)
		{
			Ret[i] = (InspectAnnotation)Annotations.get(i);
		}
		return Ret;
	}
	
	/**
	 * Collects the distinct values from Utils.GetUnModded across every file in the directory, or
	 * from a single file when the path is not a directory. Each distinct value is kept once, in
	 * the order it is first seen.
	 */
	public static String[] LoadPeptidesDir(String Dir)
	{
		File DirFile = new File(Dir);
		if(!DirFile.isDirectory())
			return InspectAnnotation.LoadPeptidesFile(Dir);
		System.out.println("We are loading from a directory: "+Dir);
		ArrayList Annotations = new ArrayList();
		String[] Files = DirFile.list();
		for(int i=0;i<Files.length;i++)
		{
			System.out.println("Loading from " + Files[i]);
			String[] Temp = InspectAnnotation.LoadPeptidesFile(DirFile.getAbsolutePath()+File.separator+Files[i]);
			for(int j=0;Temp != null && j<Temp.length;j++)
			{
				String UnModded = Utils.GetUnModded(Temp[j]);
				// LoadPeptidesFile already removes duplicates within one file. This check removes
				// duplicates between files. ArrayList.contains scans the whole list, so each check
				// takes time linear in the number of values kept so far.
				if(!Annotations.contains(UnModded))
					Annotations.add(UnModded);
			}
		}
		System.out.println("Loaded "+Annotations.size() + " annotations from directory " + Dir);
		return Utils.ConvertArraylistToStringArray(Annotations);
	}
	
	/**
	 * Returns the distinct values from Utils.GetUnModded for the Annotation column of each data
	 * line, in order of first appearance. The parameter name hides java.io.File inside this
	 * method.
	 */
	public static String[] LoadPeptidesFile(String File)
	{
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			// An open failure returns null, and so does a read failure later on, which discards
			// anything collected so far. The directory loader skips null results.
			return null;
		}
		
		ArrayList Annotations = new ArrayList();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
				String[] Bits = Line.split("\t");
				// Only three fields are needed here, because Annotation is column 2. The full
				// constructor is never run, so no other column is checked.
				if (Bits.length > InspectColumns.Annotation) {
					String UnModded = Utils.GetUnModded(Bits[InspectColumns.Annotation]);
					if (!Annotations.contains(UnModded)) {
						Annotations.add(UnModded);
					}
				}
			}

			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}
		
		return Utils.ConvertArraylistToStringArray(Annotations);
	}
	
	/**
	 * Builds a record from each data line and keeps it only when Length > 0, in file order. The
	 * record's OriginalFileName is set to the path exactly as given.
	 */
	public static InspectAnnotation[] LoadInspectResultsFile(String File)
	{
		boolean LocalDebug = false;
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		if (LocalDebug)
			System.out.println("Loading InsPecT results from " + File);
		ArrayList Annotations = new ArrayList();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
				if (LocalDebug) {
					System.out.println("Adding annotation:");
					System.out.println(Line);
				}
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				if (NewAnnotation.Length > 0) {		// Test to make sure we got an annotation
					NewAnnotation.OriginalFileName = File;
					Annotations.add(NewAnnotation);
					if (LocalDebug)
						System.out.println("Added the new annotation!!");
				}
				else
				{
					if (LocalDebug)
						System.out.println("Did not add the new annotation!!");
				}
				if (LocalDebug)
					Utils.WaitForEnter();
			}

			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}
		
		InspectAnnotation[] Ret = new InspectAnnotation[Annotations.size()];
		for (int i = 0; i < Annotations.size(); i++)
			Ret[i] = (InspectAnnotation)Annotations.get(i);
		
		return Ret;
	}
	
	/**
	 * Loads the same records as LoadInspectResultsFile, ordered ascending by SpecProb or FScore.
	 * Any other column makes it print a warning and return the records in file order instead.
	 */
	public static InspectAnnotation[] LoadInspectResultsFileIncreasingOrder(String File, int Column) {
		if (Column != InspectColumns.SpecProb && Column != InspectColumns.FScore) {
			System.out.println("WARNING: Cannot sort by anything but SpecProb or FScore!!");
			return InspectAnnotation.LoadInspectResultsFile(File);
		}
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		ArrayList<InspectAnnotation> Annotations = new ArrayList<InspectAnnotation>();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				if (NewAnnotation.Length > 0) {
					NewAnnotation.OriginalFileName = File;
					// Each record is placed by binary search into the list kept so far, so the
					// list stays sorted after every insert. The call returns the same list, or
					// null for an unsupported column, which the check above rules out.
					Annotations = InsertIncreasingOrder(Annotations, NewAnnotation, 0,Annotations.size(),Column);
				}
			}
			
			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}
		
		InspectAnnotation[] Ret = new InspectAnnotation[Annotations.size()];
		for (int i = 0; i < Annotations.size(); i++)
			Ret[i] = Annotations.get(i);
		
		return Ret;
	}
	
	/**
	 * Sorts ascending like LoadInspectResultsFileIncreasingOrder. It then keeps only the first
	 * decoy record and the first non-decoy record for each SpectrumFile and ScanNumber pair.
	 * Because the list is ascending, the records kept hold the lowest values of the chosen score.
	 */
	public static InspectAnnotation[] LoadInspectResultsFileIncreasingOrderTwoVotes(String File, int Column) {
		if (Column != InspectColumns.SpecProb && Column != InspectColumns.FScore) {
			System.out.println("WARNING: Cannot sort by anything but SpecProb or FScore!!");
			return InspectAnnotation.LoadInspectResultsFile(File);
		}

		
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		ArrayList Annotations = new ArrayList();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				if (NewAnnotation.Length > 0) {
					NewAnnotation.OriginalFileName = File;
					Annotations = InsertIncreasingOrder(Annotations, NewAnnotation, 0,Annotations.size(),Column);
				}
			}
			
			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}

		int Index = 0;
		
		Hashtable ScanHash = new Hashtable();
		
		boolean LocalDebug = false;
		
		System.out.println("Loaded " + Annotations.size() + " anns");
		// FoundInfo[0] marks that a non-decoy record was kept for this key, and FoundInfo[1] marks
		// the same for a decoy. For example, a scan with target SpecProb 1e-9 and 1e-5 and decoy
		// 1e-4 keeps the 1e-9 target and the 1e-4 decoy.
		while ((Index < Annotations.size())) {
			InspectAnnotation CurrAnn = (InspectAnnotation)Annotations.get(Index);
			String HashKey = CurrAnn.SpectrumFile + "_" + CurrAnn.ScanNumber;
			if (LocalDebug)
				System.out.println("CurrAnn: " + HashKey + " - " + CurrAnn.SpecProb + " - " + CurrAnn.ProteinName);
			boolean[] FoundInfo = null;
			if (ScanHash.containsKey(HashKey)) {
				FoundInfo = (boolean[])ScanHash.get(HashKey);
				if (LocalDebug) {
					System.out.println("We've seen this guy before!!");
					System.out.println("Seen true: " + FoundInfo[0]);
					System.out.println("Seen false: " + FoundInfo[1]);
				}
			}
			else {
				FoundInfo = new boolean[2];
				FoundInfo[0] = false;
				FoundInfo[1] = false;
				if (LocalDebug) {
					System.out.println("We've NEVER seen this guy before!!");
				}
			}
			
			if ((Utils.IsDecoyProtein(CurrAnn.ProteinName) && FoundInfo[1]) || (!Utils.IsDecoyProtein(CurrAnn.ProteinName) && FoundInfo[0])) {
				// We have seen this version of this guy before - not going to re-add it to the list!!
				Annotations.remove(Index);
				if (LocalDebug) {
					System.out.println("We've seen the same version of this guy before, removing it from list!!");
					Utils.WaitForEnter();
				}
			}
			else { // This is a new variation on the theme - adding it!!
				if (Utils.IsDecoyProtein(CurrAnn.ProteinName)) {
					FoundInfo[1] = true;
				}
				else {
					FoundInfo[0] = true;
				}
				// The array is stored by reference, so changing FoundInfo on a later visit updates
				// the hashed entry directly. The put here matters only for a key seen for the
				// first time.
				ScanHash.put(HashKey,FoundInfo);
				Index++;
				if (LocalDebug) {
					System.out.println("We're adding new info about this guy!!");
					System.out.println("Seen true: " + FoundInfo[0]);
					System.out.println("Seen false: " + FoundInfo[1]);
					Utils.WaitForEnter();
				}
			}
		}

		System.out.println("Reduced to " + Annotations.size() + " anns of extreme values only");
		InspectAnnotation[] Ret = new InspectAnnotation[Annotations.size()];
		for (int i = 0; i < Annotations.size(); i++)
			Ret[i] = (InspectAnnotation)Annotations.get(i);
		
		return Ret;

	}
	
	/**
	 * Mirrors LoadInspectResultsFileIncreasingOrderTwoVotes with the list sorted descending, so
	 * the decoy and non-decoy records kept for each spectrum hold the highest values of the chosen
	 * score.
	 */
	public static InspectAnnotation[] LoadInspectResultsFileDecreasingOrderTwoVotes(String File, int Column) {
		if (Column != InspectColumns.SpecProb && Column != InspectColumns.FScore) {
			System.out.println("WARNING: Cannot sort by anything but SpecProb or FScore!!");
			return InspectAnnotation.LoadInspectResultsFile(File);
		}

		
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		ArrayList Annotations = new ArrayList();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				if (NewAnnotation.Length > 0) {
					NewAnnotation.OriginalFileName = File;
					Annotations = InsertDecreasingOrder(Annotations, NewAnnotation, 0,Annotations.size(),Column);
				}
			}
			
			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}

		int Index = 0;
		
		Hashtable ScanHash = new Hashtable();
		
		boolean LocalDebug = false;
		
		System.out.println("Loaded " + Annotations.size() + " anns");
		while ((Index < Annotations.size())) {
			InspectAnnotation CurrAnn = (InspectAnnotation)Annotations.get(Index);
			String HashKey = CurrAnn.SpectrumFile + "_" + CurrAnn.ScanNumber;
			if (LocalDebug)
				System.out.println("CurrAnn: " + HashKey + " - " + CurrAnn.SpecProb + " - " + CurrAnn.ProteinName);
			boolean[] FoundInfo = null;
			if (ScanHash.containsKey(HashKey)) {
				FoundInfo = (boolean[])ScanHash.get(HashKey);
				if (LocalDebug) {
					System.out.println("We've seen this guy before!!");
					System.out.println("Seen true: " + FoundInfo[0]);
					System.out.println("Seen false: " + FoundInfo[1]);
				}
			}
			else {
				FoundInfo = new boolean[2];
				FoundInfo[0] = false;
				FoundInfo[1] = false;
				if (LocalDebug) {
					System.out.println("We've NEVER seen this guy before!!");
				}
			}
			
			if ((Utils.IsDecoyProtein(CurrAnn.ProteinName) && FoundInfo[1]) || (!Utils.IsDecoyProtein(CurrAnn.ProteinName) && FoundInfo[0])) {
				// We have seen this version of this guy before - not going to re-add it to the list!!
				Annotations.remove(Index);
				if (LocalDebug) {
					System.out.println("We've seen the same version of this guy before, removing it from list!!");
					Utils.WaitForEnter();
				}
			}
			else { // This is a new variation on the theme - adding it!!
				if (Utils.IsDecoyProtein(CurrAnn.ProteinName)) {
					FoundInfo[1] = true;
				}
				else {
					FoundInfo[0] = true;
				}
				ScanHash.put(HashKey,FoundInfo);
				Index++;
				if (LocalDebug) {
					System.out.println("We're adding new info about this guy!!");
					System.out.println("Seen true: " + FoundInfo[0]);
					System.out.println("Seen false: " + FoundInfo[1]);
					Utils.WaitForEnter();
				}
			}
		}

		System.out.println("Reduced to " + Annotations.size() + " anns of extreme values only");
		InspectAnnotation[] Ret = new InspectAnnotation[Annotations.size()];
		for (int i = 0; i < Annotations.size(); i++)
			Ret[i] = (InspectAnnotation)Annotations.get(i);
		
		return Ret;

	}

	/**
	 * Maps each SpectrumFile_ScanNumber key to a double[2], with the best non-decoy value in [0]
	 * and the best decoy value in [1]. Records are never built here, so only the chosen column is
	 * parsed.
	 */
	public static Hashtable LoadInspectScoresTwoVotes(String File, int Column) {
		boolean LowIsBetter = true;
		// SpecProb, FDR and LocalFDR count lower values as better. MQScore, FScore and both delta
		// scores count higher values as better. Any other column prints a warning and is treated
		// as higher is better.
		if (Column == InspectColumns.SpecProb || Column == InspectColumns.FDR || Column == InspectColumns.LocalFDR)
			LowIsBetter = true;
		else if (Column == InspectColumns.MQScore || Column == InspectColumns.FScore || Column == InspectColumns.DeltaScore || Column == InspectColumns.DeltaScoreAny)
			LowIsBetter = false;
		else {
			System.out.println("WARNING: You are trying to rank Inspect results by a non-canonical column.  We assume that a higher value is better\n");
			LowIsBetter = false;
		}
		
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		Hashtable ScanHash = new Hashtable();
		
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				String[] Bits = Line.split("\t");
				// The key uses the scan text exactly as written, so "5" and "05" form different
				// keys.
				String HashKey = Bits[InspectColumns.SpectrumFile] + "_" + Bits[InspectColumns.ScanNumber];
					
				double[] FoundInfo = null;
				if (ScanHash.containsKey(HashKey)) {
					FoundInfo = (double[])ScanHash.get(HashKey);
				}
				else {
					FoundInfo = new double[2];
					
					// Start target and decoy from the worst possible score
					if(LowIsBetter == true)
					{
						FoundInfo[0] = Double.POSITIVE_INFINITY;
						FoundInfo[1] = Double.POSITIVE_INFINITY;
					} else {
						FoundInfo[0] = Double.NEGATIVE_INFINITY;
						FoundInfo[1] = Double.NEGATIVE_INFINITY;
					}
				}
				
				// The split has no limit, so a column past the last non-empty field is missing.
				// Reading it then throws ArrayIndexOutOfBoundsException, and text that is not a
				// number throws NumberFormatException. A NaN value fails both comparisons below
				// and is never stored.
				double CurrVal = Double.parseDouble(Bits[Column]);
				
				int Index = 0;
				if (Utils.IsDecoyProtein(Bits[InspectColumns.ProteinName])) {
					Index = 1;
				}
				
				if(LowIsBetter && CurrVal < FoundInfo[Index])
					FoundInfo[Index] = CurrVal;
				else if (!LowIsBetter && CurrVal > FoundInfo[Index]) 
					FoundInfo[Index] = CurrVal;
						
				ScanHash.put(HashKey,FoundInfo);
			}
			
			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}

		return ScanHash;

	}
	
	/**
	 * Recursive binary search over the half-open range [Start, End) of a list that must already be
	 * ascending by the chosen score. For example, inserting SpecProb 0.4 into [0.1, 0.3, 0.5]
	 * checks index 1 (0.3), moves to [2, 3), checks index 2 (0.5), reaches [2, 2) and inserts at
	 * 2.
	 */
	private static ArrayList InsertIncreasingOrder(ArrayList CurrList, InspectAnnotation NewAnn, int Start, int End,int ScoreColumn) {
		boolean LocalDebug = false;
		if (LocalDebug)
			System.out.println("[" + Start + "-" + End + "]");
		// An empty range is the insertion point. Start can equal size(), and add then appends the
		// record at the end.
		if (Start == End) {
			if (LocalDebug) {
				System.out.println("Start = End (" + Start + "): adding NewAnn with value " + NewAnn.SpecProb + " here");
				Utils.WaitForEnter();
			}
			CurrList.add(Start, NewAnn);
			return CurrList;
		}
		
		
		// This form of the midpoint avoids computing Start + End, which could overflow.
		int MidIndex = Start + (End - Start) / 2;
		InspectAnnotation CurrAnn = (InspectAnnotation)CurrList.get(MidIndex);
		
		double NewScore, CurrScore;
		
		if (ScoreColumn == InspectColumns.SpecProb) {
			NewScore = NewAnn.SpecProb;
			CurrScore = CurrAnn.SpecProb;
		}
		else if (ScoreColumn == InspectColumns.FScore) {
			NewScore = NewAnn.FScore;
			CurrScore = CurrAnn.FScore;
		}
		else {
			// Scores come only from the SpecProb and FScore fields. Any other column returns null
			// instead of the list.
			System.err.println("ERROR: Unsupported score type for p-Value computation!!");
			return null;
		}
		
		if (NewScore < CurrScore) {
			if (LocalDebug) {
				System.out.println("New Ann < CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " < " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			return InsertIncreasingOrder(CurrList, NewAnn, Start, MidIndex, ScoreColumn);
		}
		else if (NewScore > CurrScore) {
			if (LocalDebug) {
				System.out.println("New Ann > CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " > " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			return InsertIncreasingOrder(CurrList, NewAnn, MidIndex + 1, End, ScoreColumn);
		}
		else {
			if (LocalDebug) {
				System.out.println("New Ann = CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " = " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			// A record with an equal score goes in at the midpoint, ahead of the equal record
			// found there, so the order among ties depends on where the search lands.
			CurrList.add(MidIndex, NewAnn);
			return CurrList;
		}
	}
	
	/**
	 * Same search as InsertIncreasingOrder on a list sorted descending, so larger scores move
	 * left. For example, inserting 0.6 into [0.9, 0.5, 0.2] checks 0.5, moves to [0, 1), checks
	 * 0.9, reaches [1, 1) and inserts at 1.
	 */
	private static ArrayList InsertDecreasingOrder(ArrayList CurrList, InspectAnnotation NewAnn, int Start, int End,int ScoreColumn) {
		boolean LocalDebug = false;
		if (LocalDebug)
			System.out.println("[" + Start + "-" + End + "]");
		if (Start == End) {
			if (LocalDebug) {
				System.out.println("Start = End (" + Start + "): adding NewAnn with value " + NewAnn.SpecProb + " here");
				Utils.WaitForEnter();
			}
			CurrList.add(Start, NewAnn);
			return CurrList;
		}
		
		
		int MidIndex = Start + (End - Start) / 2;
		InspectAnnotation CurrAnn = (InspectAnnotation)CurrList.get(MidIndex);
		
		double NewScore, CurrScore;
		
		if (ScoreColumn == InspectColumns.SpecProb) {
			NewScore = NewAnn.SpecProb;
			CurrScore = CurrAnn.SpecProb;
		}
		else if (ScoreColumn == InspectColumns.FScore) {
			NewScore = NewAnn.FScore;
			CurrScore = CurrAnn.FScore;
		}
		else {
			System.err.println("ERROR: Unsupported score type for p-Value computation!!");
			return null;
		}
		
		if (NewScore > CurrScore) {
			if (LocalDebug) {
				System.out.println("New Ann < CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " < " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			return InsertDecreasingOrder(CurrList, NewAnn, Start, MidIndex, ScoreColumn);
		}
		else if (NewScore < CurrScore) {
			if (LocalDebug) {
				System.out.println("New Ann > CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " > " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			return InsertDecreasingOrder(CurrList, NewAnn, MidIndex + 1, End, ScoreColumn);
		}
		else {
			if (LocalDebug) {
				System.out.println("New Ann = CurrAnn[" + MidIndex + "], " + NewAnn.SpecProb + " = " + CurrAnn.SpecProb);
				Utils.WaitForEnter();
			}
			CurrList.add(MidIndex, NewAnn);
			return CurrList;
		}
	}
	
	/**
	 * Keeps one record for each base spectrum file name (from Utils.GetBaseNameNoExtension) and
	 * scan number, choosing the one with the highest MQScore.
	 */
	public static Hashtable LoadInspectResultsFileToHash(String File) {
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		Hashtable Annotations = new Hashtable();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				NewAnnotation.OriginalFileName = File;
				if (NewAnnotation.Length > 0) {
					String HashKey = Utils.GetBaseNameNoExtension(NewAnnotation.SpectrumFile) + "_" + NewAnnotation.ScanNumber;
					if(Annotations.containsKey(HashKey)) {
						InspectAnnotation OldAnnotation = (InspectAnnotation)Annotations.get(HashKey);
						// The comparison is strict, so on equal MQScore the record read first
						// stays in the map.
						if(OldAnnotation.MQScore < NewAnnotation.MQScore)
							Annotations.put(HashKey, NewAnnotation);
					}
					else
						Annotations.put(HashKey, NewAnnotation);
				}
			}

			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}
		return Annotations;
	}
	
	/**
	 * Keeps one record for each Annotation with its flanking characters removed, choosing the one
	 * with the lowest SpecProb. On equal SpecProb the record read first stays.
	 */
	public static Hashtable LoadInspectResultsFileToPeptideHash(String File) {
		BufferedReader Reader;
		String Line;
		
		try {
			Reader = new BufferedReader(new FileReader(File));
			Line = Reader.readLine();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
			return null;
		}
		
		Hashtable Annotations = new Hashtable();
		
		while (Line != null) {
			if (Line.length() > 0 && Line.charAt(0) != '#') {
				// We have a non-empty info line
			
				InspectAnnotation NewAnnotation = new InspectAnnotation(Line);
				NewAnnotation.OriginalFileName = File;
				if (NewAnnotation.Length > 0) {
					String HashKey = NewAnnotation.Annotation;
					if(Annotations.containsKey(HashKey)) {
						InspectAnnotation OldAnnotation = (InspectAnnotation)Annotations.get(HashKey);
						// A record from a line without the SpecProb column has -1, which is lower
						// than any real value, so it wins against records that have the column.
						if(OldAnnotation.SpecProb > NewAnnotation.SpecProb)
							Annotations.put(HashKey, NewAnnotation);
					}
					else
						Annotations.put(HashKey, NewAnnotation);
				}
			}

			try {
				Line = Reader.readLine();
			}
			catch (Exception E) {
				System.err.println(E.getMessage());
				return null;
			}

		}		
		try {
			Reader.close();
		}
		catch (Exception E) {
			System.err.println(E.getMessage());
		}
		return Annotations;
	}
	
	
	
	/**
	 * Maps each protein name to an Object[2]. Element [0] is an ArrayList of the distinct flanked
	 * Annotation strings, and [1] is an Integer counting every data line for that protein. For
	 * example, two lines naming protein P with the same peptide give a list of one peptide and a
	 * count of 2.
	 */
	public static Hashtable LoadIntoProteinHashtable(String FileName) {
		BufferedReader buf = null;
		String Line = null;
		
		Hashtable Result = new Hashtable();
		
		try {
			buf = new BufferedReader(new FileReader(FileName));
			Line = buf.readLine();
		}
		catch (IOException E) {
			// Any I/O error here or below ends the whole process with exit status -1 instead of
			// returning.
			E.printStackTrace();
			System.exit(-1);
		}
		
		while (Line != null) {
			// The line is trimmed before the empty and '#' checks, so a line of only whitespace is
			// skipped. A leading tab would also be removed, which moves every column one position
			// left.
			Line = Line.trim();
			if (Line.length() == 0 || Line.charAt(0) == '#') {
				try {
					Line = buf.readLine();
				}
				catch (IOException E) {
					E.printStackTrace();
					System.exit(-1);
				}
				continue;
			}
			
			String[] Bits = Line.split("\t");
			
			String ProteinName = Bits[InspectColumns.ProteinName];
			String Peptide = Bits[InspectColumns.Annotation];
			
			if(Result.containsKey(ProteinName))
			{
				Object[] Value = (Object[])Result.get(ProteinName);
				if(((ArrayList)Value[0]).contains(Peptide) == false)
				{
					((ArrayList)Value[0]).add(Peptide);
				}
				int NewSpecCount = ((Integer)Value[1]).intValue();
				NewSpecCount++;
				Value[1] = new Integer(NewSpecCount);
				Result.put(ProteinName,Value);
			} else {
				Object[] Value = new Object[2];
				Value[0] = new ArrayList();
				((ArrayList)Value[0]).add(Peptide);
				Value[1] = new Integer(1);
				Result.put(ProteinName,Value);
			}
			
			try {
				Line = buf.readLine();
			}
			catch (IOException E) {
				E.printStackTrace();
				System.exit(-1);
			}
		}
		
		try {
			buf.close();
		}
		catch (IOException E) {
			E.printStackTrace();
			System.exit(-1);
		}
		
		return Result;
	}
	
	
	/**
	 * Copies the list into an array in the same order. An element that is not an InspectAnnotation
	 * causes a ClassCastException.
	 */
	public static InspectAnnotation[] ArrayListToList(ArrayList Old) {
		InspectAnnotation[] Ret = new InspectAnnotation[Old.size()];
		for (int i = 0; i < Old.size(); i++)
			Ret[i] = (InspectAnnotation)Old.get(i);
		return Ret;
	}
	
	/**
	 * Returns true only when scan number, flanked annotation, charge, MQScore, FDR and SpecProb
	 * all match exactly, ignoring SpectrumFile. The doubles are compared with != rather than with
	 * a tolerance, so they match only when parsed from text with the same value.
	 */
	public boolean compareToNoSpecFile(InspectAnnotation Ann) {
		if (this.ScanNumber != Ann.ScanNumber)
			return false;
		if (this.AnnotationWithFlanking.compareTo(Ann.AnnotationWithFlanking) != 0)
			return false;
		if (this.Charge != Ann.Charge)
			return false;
		if (this.MQScore != Ann.MQScore)
			return false;
		if (this.FDR != Ann.FDR)
			return false;
		if (this.SpecProb != Ann.SpecProb)
			return false;
		return true;
	}
	
	/**
	 * Linear search that returns the first non-null element matching CurrAnn under
	 * compareToNoSpecFile, or -1 if none matches.
	 */
	public static int indexOfNoSpecFile(InspectAnnotation[] CurrList, InspectAnnotation CurrAnn) {
		for (int i = 0; i < CurrList.length; i++)
			if (CurrList[i] != null && CurrList[i].compareToNoSpecFile(CurrAnn))
				return i;
		return -1;
	}

	
	/**
	 * Rebuilds the line, but writes each group of optional columns only if the original line had
	 * that many fields. The column count of the output therefore follows the input. Numbers are
	 * written by Java's own formatting, so an MQScore read from "1.50" comes out as "1.5".
	 */
	public String toStringMinimal() {
		// This split has no limit, so trailing empty fields are dropped. A line whose last columns
		// are empty counts as shorter here, and those columns are left out of the output.
		String[] Bits = this.OriginalLine.split("\t");
		
		String Ret = "";
		
		Ret += SpectrumFile + "\t" + ScanNumber + "\t" + AnnotationWithFlanking + "\t" + ProteinName + "\t";
		Ret += Charge + "\t" + MQScore + "\t" + Length + "\t" + Bits[InspectColumns.TotalPRMScore] + "\t" + Bits[InspectColumns.MedianPRMScore] + "\t";
		Ret += Bits[InspectColumns.FractionY] + "\t" + Bits[InspectColumns.FractionB] + "\t" + Bits[InspectColumns.Intensity] + "\t" + NTT + "\t";
		Ret += FDR + "\t" + FScore + "\t" + DeltaScoreAny + "\t" + DeltaScore + "\t" + ProteinID + "\t" + TrieDBPos + "\t";
		Ret += SpecFileOffset;
		
		if(Bits.length > InspectColumns.ParentMZ)
		{
			// A ParentMZ of 0 (absent or unparsable) is written as two fields holding single
			// spaces, which keeps the column positions.
			if(ParentMZ != 0)
				Ret += "\t" + ParentMZ + "\t" + MZError;
			else
				Ret += "\t \t ";
		}
		
		// Chromosome through SearchDB are written together as six fields once the line reaches the
		// Chromosome position.
		if(Bits.length > InspectColumns.Chromosome)
		{
			Ret += "\t" + Chromosome;
			Ret += "\t" + Strand;
			Ret += "\t" + GenomicPos;
			Ret += "\t" + SplicedSequence;
			Ret += "\t" + Splices;
			Ret += "\t" + SearchDB;
		}
		
		if(Bits.length > InspectColumns.OriginalFileName)
		{
			Ret += "\t" + OriginalFileName;
		}
		
		
		if(Bits.length > InspectColumns.LocalFDR)
		{
			if(LocalFDR != -1)
				Ret += "\t" + LocalFDR;
			else
				Ret += "\t";
		}
		if(Bits.length > InspectColumns.DeltaKnown)
		{
			if(!Double.isNaN(DeltaKnown))
				Ret += "\t" + DeltaKnown;
			else
				Ret += "\t";
		}
		if(Bits.length > InspectColumns.DeltaKnownAnn)
		{
			if(DeltaKnownAnn != null)
				Ret += "\t" + DeltaKnownAnn;
			else
				Ret += "\t";
		}
		
		if(Bits.length > InspectColumns.IsNovel)
		{
			Ret += "\t" + IsNovel;
		}
		
		// When SpecProb is -1, no field is written at all, not even an empty one as for LocalFDR.
		if(Bits.length > InspectColumns.SpecProb && SpecProb != -1)
		{
			Ret += "\t" + SpecProb;
		}
		
		return Ret;
	}
	
	@Override
	public String toString() {
		// Columns 7 through 11 are copied as raw text from OriginalLine. All other columns are
		// rebuilt from the parsed fields.
		String[] Bits = this.OriginalLine.split("\t");
		
		String Ret = "";
		
		Ret += SpectrumFile + "\t" + ScanNumber + "\t" + AnnotationWithFlanking + "\t" + ProteinName + "\t";
		Ret += Charge + "\t" + MQScore + "\t" + Length + "\t" + Bits[InspectColumns.TotalPRMScore] + "\t" + Bits[InspectColumns.MedianPRMScore] + "\t";
		Ret += Bits[InspectColumns.FractionY] + "\t" + Bits[InspectColumns.FractionB] + "\t" + Bits[InspectColumns.Intensity] + "\t" + NTT + "\t";
		Ret += FDR + "\t" + FScore + "\t" + DeltaScoreAny + "\t" + DeltaScore + "\t" + ProteinID + "\t" + TrieDBPos + "\t";
		Ret += SpecFileOffset;
		
		// Unlike toStringMinimal, every optional column is written whatever the original line
		// held. The result has 33 fields, or 34 when SpecProb is not -1, matching
		// SplicedHeaderLineNoSpecProb or SplicedHeaderLine.
		if(ParentMZ != 0)
			Ret += "\t" + ParentMZ + "\t" + MZError;
		else
			Ret += "\t \t ";
		
		Ret += "\t" + Chromosome;
		Ret += "\t" + Strand;
		Ret += "\t" + GenomicPos;
		Ret += "\t" + SplicedSequence;
		Ret += "\t" + Splices;
		Ret += "\t" + SearchDB;
		Ret += "\t" + OriginalFileName;
		
		if(LocalFDR != -1)
			Ret += "\t" + LocalFDR;
		else
			Ret += "\t";
		if(!Double.isNaN(DeltaKnown))
			Ret += "\t" + DeltaKnown;
		else
			Ret += "\t";
		if(DeltaKnownAnn != null)
			Ret += "\t" + DeltaKnownAnn;
		else
			Ret += "\t";
		
		Ret += "\t" + IsNovel;
		
		if(SpecProb != -1)
			Ret += "\t" + SpecProb;
				
		return Ret;
	}
	
	/**
	 * Loads annotations from the files in Dir (or from Dir itself if it is
	 * a file) into a hash keyed by spectrum file base name and scan number.
	 */
	public static Hashtable LoadInspectAnnotationsIntoSpec2PeptideHash(String Dir) {
		String[] files;
		if(Utils.IsDir(Dir))
		{
			files = Utils.ListDir(Dir);
		}
		else {
			files = new String[1];
			files[0] = Dir;
		}
		
		
		// A single file and a directory both go through the array overload, so they follow the
		// same parsing rules.
		return InspectAnnotation.LoadInspectAnnotationsIntoSpec2PeptideHash(files);
	}
	
	/**
	 * Maps the base spectrum file name from Utils.GetBaseName, joined by "_" to the raw scan text,
	 * onto the flanked Annotation string. It does not use Utils.GetBaseNameNoExtension as
	 * LoadInspectResultsFileToHash does, so keys from the two maps are built differently.
	 */
	public static Hashtable LoadInspectAnnotationsIntoSpec2PeptideHash(String[] files) {
		Hashtable ret = new Hashtable();
		BufferedReader buf = null;
		String Line = null;
		// Files are read in array order, and any I/O error ends the process with exit status -1.
		for (int i = 0 ; i < files.length ; i++) {
			try {
				buf = new BufferedReader(new FileReader(files[i]));
				Line = buf.readLine();
			}
			catch (IOException E) {
				E.printStackTrace();
				System.exit(-1);
			}
			
			while (Line != null) {
				Line = Line.trim();
				if (Line.length() == 0 || Line.charAt(0) == '#') {
					try {
						Line = buf.readLine();
					}
					catch (IOException E) {
						E.printStackTrace();
						System.exit(-1);
					}
					continue;
				}
				
				String[] Bits = Line.split("\t");
				String fileName = Utils.GetBaseName(Bits[InspectColumns.SpectrumFile]);
				String scanNum = Bits[InspectColumns.ScanNumber];
				String hashKey = fileName + "_" + scanNum;
				// The first line seen for a key wins, including across files, so the order of the
				// files decides which annotation is kept.
				if (!ret.containsKey(hashKey)) {
					ret.put(hashKey, Bits[InspectColumns.Annotation]);
				}
				
				try {
					Line = buf.readLine();
				}
				catch (IOException E) {
					E.printStackTrace();
					System.exit(-1);
				}
			}
			
			try {
				buf.close();
			}
			catch (IOException E) {
				E.printStackTrace();
				System.exit(-1);
			}
			
			
			
		}
		return ret;
	}
	
	/**
	 * Prints the key fields and then toString, so it needs OriginalLine to be set just as toString
	 * does.
	 */
	public void DebugPrint()
	{
		System.out.println("FileName: "+this.SpectrumFile+ " Scan: " + this.ScanNumber);
		System.out.println("Peptide: "+ this.Annotation);
		System.out.println(this.toString());
		System.out.println("SpecProb: " + this.SpecProb);
	}


}
