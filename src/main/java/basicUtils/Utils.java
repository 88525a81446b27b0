/*
 * Static helpers for a peptide and genome pipeline. The AAMasses table drives sequence mass sums,
 * single- and double-residue gap matching, and the decoding of mutated or modified peptide
 * strings. Other groups of methods complement and translate DNA, turn exon splice strings into
 * frame-tagged coordinates, and parse command lines into raw Hashtables. The rest are file,
 * directory, array and list helpers. Every method is static, and the shared state is the public
 * static tables, tolerances and stop-residue fields; GetPeptideFromMutated reads LTQFragTol and
 * AAMasses through GetClosestAAUnScaled.
 */
package basicUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Utils {

	//monoisotopic residue masses of amino acids, indexed by (letter - 'A'); NEGATIVE_INFINITY for letters that are not amino acids
	public static double[] AAMasses = {71.03711,Double.NEGATIVE_INFINITY,103.08406,115.02694,129.04259,147.06841,57.02146,137.05891,113.08406,Double.NEGATIVE_INFINITY,128.09496,113.08406,131.04049,114.04293,237.1,97.05276,128.05858,156.10111,87.03203,101.04768,Double.NEGATIVE_INFINITY,99.06841,186.07931,Double.NEGATIVE_INFINITY,163.06333};
	/**
	 * Each entry is the AAMasses value times 1000 with the fraction dropped, not rounded
	 * (128.09496 becomes 128094), and Integer.MIN_VALUE sits in the same non-residue slots.
	 */
	public static int[] AAMassesScaled = {71037,Integer.MIN_VALUE,103084,115026,129042,147068,57021,137058,113084,Integer.MIN_VALUE,128094,113084,131040,114042,237100,97052,128058,156101,87032,101047,Integer.MIN_VALUE,99068,186079,Integer.MIN_VALUE,163063};
	
	/**
	 * Any parse failure gives false, including null, empty strings, decimals and values outside
	 * the int range.
	 */
	public static boolean IsInteger(String SeqName) {
		try {
			Integer.parseInt(SeqName);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Builds year.month.day from the current time in the "PST" zone, with no zero padding;
	 * Calendar months count from 0, hence the +1.
	 */
	public static String GetVersion() {
		Calendar rightNow = new GregorianCalendar(TimeZone.getTimeZone("PST"));
		String Version = rightNow.get(Calendar.YEAR) + "." + (rightNow.get(Calendar.MONTH) + 1) + "." + rightNow.get(Calendar.DAY_OF_MONTH);
		return Version;
	}
	
	/**
	 * Sums residue masses letter by letter, and a bracketed number adds its value directly, so
	 * "G[10.5]A" gives 57.02146 + 10.5 + 71.03711 = 138.55857.
	 */
	public static double GetSeqMass(String Sequence) {
		double TotalMass = 0;
		for(int i=0; i< Sequence.length(); i++) {
			// The bracketed text goes to Double.parseDouble, so a sign such as "[+15.99]" is
			// accepted; the loop then resumes after the ']'.
			if(Sequence.charAt(i) == '[') {
				int End = Sequence.indexOf(']',i);
				String AAStr = Sequence.substring(i+1, End);
				TotalMass += Double.parseDouble(AAStr);
				i = End;
			}
			else {
				// Characters outside 'A'..'Y' (lowercase, 'Z', digits) print an error and return 0
				// for the whole sequence rather than a partial sum.
				int AAIndex = (Sequence.charAt(i) - 'A');
				if(AAIndex < 0 || AAIndex >= AAMasses.length) {
					System.err.println("ERROR: Unrecognized char in AA Sequence: " + Sequence.charAt(i) + " in " + Sequence);
					return 0;
				}
				double CurrMass = AAMasses[Sequence.charAt(i) - 'A'];
				// Letters inside the table range that are not residues (the NEGATIVE_INFINITY
				// slots) end the whole process with exit code 2.
				if(CurrMass == Double.NEGATIVE_INFINITY) {
					System.err.println("Utils.GetSeqMass: " + Sequence.charAt(i) + " is not a valid Amino Acid");
					System.exit(2);
				}
				else {
					TotalMass += CurrMass;
				}
			}
		}
		return TotalMass;
	}

	/**
	 * Blocks until at least one byte arrives on standard input, then reads whatever is already
	 * buffered so the rest of the typed line does not feed a later read.
	 */
	public static void WaitForEnter() {
		System.out.println("\nPress Enter:");
		try {
		  System.in.read();
		  while (System.in.available() > 0) {
			  System.in.read();
		  }
		} catch (IOException e) {
		  System.err.println(e.getMessage());
		}
	}
	
	/**
	 * Prepends each character in turn, so "abc" builds "a", "ba", "cba".
	 */
	public static String ReverseString(String ForwardString) {
		String Ret = "";
		for(int i=0; i< ForwardString.length(); i++) {
			Ret = ForwardString.charAt(i) + Ret;
		}
		return Ret;
	}
	
	//gets protein coordinate info for each exon of a protein
	public static int[][] GetSpliceInfo(String Splices, int Strand, int Start, int End) {
		// Returns one row {start, end, frame} per exon. With no splices the single exon spans
		// Start..End; its frame is Start % 3 on strand 1 and (End-1) % 3 otherwise.
		Splices = Splices.trim();
		if(Splices.compareTo(InspectAnnotation.EMPTY_STRING) == 0) {
			int[][] Ret = new int[1][3];
			Ret[0][0] = Start;
			Ret[0][1] = End;
			//if this sequence is on the positive strand, figure out the frame based on the start site
			if(Strand == 1) {
				Ret[0][2] = (Start) % 3;
			}
			//otherwise, fix the frame based on the final upstream nucleotide on the forward strand
			else {
				Ret[0][2] = (End-1) % 3;
			}
			return Ret;
		}

		// Each comma-separated entry "a-b" closes the current exon at a and opens the next at b,
		// so n entries yield n+1 exons.
		String[] SEBits = Splices.split(",");
		int[][] Ret = new int[SEBits.length+1][3];
		// Strand 1 walks forward from Start; strand 0 walks backward from End, with each entry's
		// first number being the lower bound of the current exon.
		int PrevEnd = Start;
		if(Strand == 0) {
			PrevEnd = End;
		}

		int Prefix = 0;
		int Suffix = 0;
		for(int i=0; i< SEBits.length; i++) {
			String[] B = SEBits[i].split("-");

			if(Strand == 1) {
				
				//note: keep track of how many nucs you're missing off the edge of this exon
				//	   from earlier exons, and the number of overhang nucs you must carry over 
				// to the NEXT exon
				Ret[i][0] = PrevEnd;
				Ret[i][1] = Integer.parseInt(B[0]);

				// Prefix is the count of nucleotides still owed to a codon begun in the previous
				// exon; shifting by it puts the frame on the first full codon. Example: Start=100,
				// End=400, Splices="150-200" gives row {100,150,1}; the leftover is 50 % 3 = 2, so
				// Prefix = 1 and the last row is {200,400,(200+1)%3=0}.
				Ret[i][2] = (PrevEnd+ Prefix)  % 3;

				// Suffix is the number of nucleotides left over after whole codons in this exon;
				// (3-Suffix)%3 maps a leftover of 0 to 0 rather than 3.
				Suffix = (Ret[i][1]-Ret[i][0]-Prefix)  % 3;
				Prefix = (3-Suffix) % 3;

				PrevEnd = Integer.parseInt(B[1]);
			}
			else {
				// Reverse-strand example: Start=100, End=400, Splices="350-300" gives row
				// {350,400,399%3=0}; 50 % 3 = 2 leaves Prefix = 1, and the final row is
				// {100,300,(300-1-1)%3=1}.
				Ret[i][0] = Integer.parseInt(B[0]);
				Ret[i][1] = PrevEnd;
				Ret[i][2] = (PrevEnd-1-Prefix ) % 3;

				Suffix = (PrevEnd-Prefix-Ret[i][0]) % 3  ;
				Prefix = (3-Suffix) % 3;

				PrevEnd = Integer.parseInt(B[1]);
			}
		}
		// The last exon runs from the final splice acceptor to End on strand 1, or from Start up
		// to it on the reverse strand, and uses the Prefix carried from the last entry.
		if(Strand == 1) {
			Ret[Ret.length-1][0] = PrevEnd;
			Ret[Ret.length-1][1] = End;
			Ret[Ret.length-1][2] = (PrevEnd+ Prefix) % 3;
		}
		else {
			Ret[Ret.length-1][0] = Start;
			Ret[Ret.length-1][1] = PrevEnd;
			Ret[Ret.length-1][2] = (PrevEnd-1-Prefix) % 3;
		}
		return Ret;
	}
	
	public static boolean IsDecoyProtein(String ProteinName) {
		// Names shorter than three characters make substring throw
		// StringIndexOutOfBoundsException.
		if(ProteinName.substring(0,3).compareTo("XXX") == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scans only the leading arguments that start with "-" and stops at the first one that does
	 * not. Unknown dash arguments are skipped without consuming a value, and a repeated option
	 * keeps its last value. Example: {"-i","in.txt","-v","file"} with options {"-i","-v"} and
	 * values {true,false} gives {-i=in.txt, -v=""} and stops at "file".
	 */
	public static Hashtable ParseCommandLine(String[] args, String[] options, boolean[] values) {
		int i=0;
		Hashtable returnArgs = new Hashtable();
		while(i < args.length && args[i].startsWith("-")) {
			String currArg = args[i];
			i++;
			for(int j=0; j< options.length; j++) {
				if(options[j].compareTo(currArg) == 0) {
					if(values[j]) {
						// The next argument is taken as the value even if it starts with "-"; when
						// the option is the last argument this index is past the end and throws.
						returnArgs.put(currArg, args[i]);
						i++;
					}
					else {
						returnArgs.put(currArg, "");
					}
					break;
				}
			}
		}
		return returnArgs;
	}
	
	//some args may occur more than once
	public static Hashtable ParseCommandLineMulti(String[] args, String[] options, boolean[] values) {
		// Value options map to an ArrayList of their values in command-line order, and flags map
		// to Integer 1, so callers must cast by option kind. The same stopping and skipping rules
		// as ParseCommandLine apply.
		int i=0;
		Hashtable returnArgs = new Hashtable();
		while(i < args.length && args[i].startsWith("-")) {
			String currArg = args[i];
			i++;
			for(int j=0; j< options.length; j++) {
				if(options[j].compareTo(currArg) == 0) {
					if(values[j]) {
						ArrayList Temp;
						// Reuses the list already stored for a repeated option so values
						// accumulate instead of replacing each other.
						if(returnArgs.containsKey(currArg)) {
							Temp = (ArrayList)(returnArgs.get(currArg));
						}
						else {
							Temp = new ArrayList();
						}
						Temp.add(args[i]);
						returnArgs.put(currArg, Temp);
						i++;
					}
					else {
						returnArgs.put(currArg, new Integer(1));
					}
					break;
				}
			}
		}
		return returnArgs;
	}
	
	/**
	 * Takes the last '/'-separated token, so "a/b/c.txt" gives "c.txt"; only '/' counts as a
	 * separator, and an empty or all-slash name makes nextToken throw NoSuchElementException.
	 */
	public static String GetBaseName(String FileName) {
		StringTokenizer sTok = new StringTokenizer(FileName,"/");
		while(sTok.countTokens() > 1) {
			sTok.nextToken();
		}
		return sTok.nextToken();
	}
	
	/**
	 * Strips the directory part the same way as GetBaseName and then the final extension, so
	 * "dir/x.tar.gz" gives "x.tar".
	 */
	public static String GetBaseNameNoExtension(String FileName) {
		StringTokenizer sTok = new StringTokenizer(FileName,"/");
		while(sTok.countTokens() > 1) {
			sTok.nextToken();
		}
		String TempName = sTok.nextToken();

		return GetFileNameNoExtension(TempName);
	}
	
	public static String GetFileExtension(String FileName) {
		FileName.split(".");
		
		// PrevIndex ends as the position just after the last '.': for "a.b.c" it steps -1 → 1 → 3,
		// and the result is ".c".
		int Index = FileName.indexOf(".");
		int PrevIndex=-1;
		while(Index >= 0) {
			PrevIndex += (Index+1);
			Index = (FileName.substring(PrevIndex)).indexOf(".");
		}
		// No '.' at all leaves PrevIndex at -1, which prints a warning and returns "".
		if(PrevIndex < 0) {
			System.out.println("WARNING: No extension on " + FileName);
			System.out.println("Index of . = " + FileName.indexOf("."));
			return "";
		}
		return "." + FileName.substring(PrevIndex);
	}
	
	//removes ()[] etc.
	//turn peptide all uppercase
	// 1	K.vvavS(0.90)PAVNmSGsQR.v	1	[S:0.90]	7	0.0058	2.4	2.22589	792.39148	792.91243
	public static String CleanUpPeptideString(String Peptide) {
		// Keeps only letters, uppercased, so "K.vvavS(0.90)PAVNmSGsQR.v" becomes
		// "KVVAVSPAVNMSGSQRV"; null gives "".
		if(Peptide == null) {
			return "";
		}
		Peptide = Peptide.trim();
		Peptide = Peptide.toUpperCase();
		for(int i=0; i< Peptide.length(); i++) {
			if(Peptide.charAt(i) < 'A' || Peptide.charAt(i) > 'Z') {
				// Every occurrence of the offending character is removed at once by mapping it to
				// '*' and then deleting all '*', which also removes any '*' already in the string.
				Peptide = Peptide.replace(Peptide.charAt(i), '*');
				Peptide = Peptide.replace("*","");
				//the character now at i has not been checked yet
				i--;
			}
		}
		
		int NullIndex = Peptide.indexOf((char)0);
		if(NullIndex < 0) {
			NullIndex = Peptide.length();
		}
		Peptide = Peptide.substring(0,NullIndex);
		return Peptide;
	}
	
	/**
	 * Drops only the last '.'-separated token, so "x.tar.gz" gives "x.tar". StringTokenizer skips
	 * empty tokens, so ".bashrc" (one token) is returned unchanged, and "a..b" gives "a".
	 */
	public static String GetFileNameNoExtension(String FileName) {
		String Ret = "";
		StringTokenizer sTok = new StringTokenizer(FileName,".");
		if(sTok.countTokens() < 2) {
			return FileName;
		}
		while(sTok.countTokens() > 1) {
			Ret = Ret + sTok.nextToken() + ".";
		}
		return Ret.substring(0, Ret.length()-1);
	}
	
	/**
	 * Returns everything before the last occurrence of the base name, slash included:
	 * "/data/run/x.raw" gives "/data/run/".
	 */
	public static String GetFilePath(String FileName) {
		String BaseName = GetBaseName(FileName);
		return FileName.substring(0, FileName.lastIndexOf(BaseName));
	}
	
	//+72-G+57
	public static String GetPeptideFromMutated(String Peptide) {
		// Rewrites only the first '+' or '-' found strictly inside the string. A mass shift "+n"
		// or "-n" after a residue swaps that residue for the one whose mass is closest to the
		// shifted mass within LTQFragTol, and "->" removes text. Example: "PEPG+57K" maps G
		// (57.02146) + 57 = 114.02146 to N (114.04293) and returns "PEPNK". With no sign found,
		// the input is returned uppercased.
		boolean LocalDebug = false;
		
		if(LocalDebug) System.out.println("Modified form of peptide: " + Peptide);
		String ret = "";
		// Starting at 1 and stopping before the last character keeps i-1 and i+1 in range, so a
		// sign at either end is left untouched.
		int i=1;
		while(i< (Peptide.length()-1)) {
			//+72-G+57 / -+ISR phosphorylation
			if(Peptide.charAt(i) == '-') {
				//not a deletion: a negative mass shift on the previous residue
				if(Peptide.charAt(i+1) != '>') {
					// The prefix stops before the modified residue at i-1, which is replaced
					// below.
					ret = Peptide.substring(0,i-1);
					if(LocalDebug) System.out.println("Prefix: " + ret);
					int AABeforeIndex = Peptide.charAt(i-1) - 'A';
					double AABeforeMass = Utils.AAMasses[AABeforeIndex];
					
					// Only digit characters are collected, so the shift is read as a whole number;
					// a '.' ends it and stays in the output.
					int endIndex = i+1;
					while(endIndex < Peptide.length()) {
						try {
							Integer.parseInt(Peptide.substring(endIndex,endIndex+1));
							endIndex++;
						}catch(NumberFormatException nfe) {break;}
					}
					// The substring starts at the sign itself, so "-18" parses as a negative
					// shift.
					double AdditionalMass = Double.parseDouble(Peptide.substring(i,endIndex));
					if(LocalDebug) System.out.println("Modified AA: " + (char)(AABeforeIndex + 'A') + ", Modded mass: " + AdditionalMass + ", new AA mass: " + (AdditionalMass + AABeforeMass));
					
					// GetClosestAAUnScaled returns '@' (one below 'A') when nothing lies within
					// tolerance, which the next check catches.
					char D = Utils.GetClosestAAUnScaled(AABeforeMass + AdditionalMass, Utils.LTQFragTol);
					//no residue has this mass: keep the modified residue
					if(D < 'A') D = Peptide.charAt(i-1);
					if(LocalDebug) System.out.println("Closest aa to Predicted mass " + (AdditionalMass + AABeforeMass) + " is " + D + " with mass " + Utils.AAMasses[D - 'A']);
					ret += D;
					ret  += Peptide.substring(endIndex,Peptide.length());
					break;
				}
				//found a deletion. remove deleted aas
				else {
					// Cuts the two characters before the '-' and the "->" pair itself: "ABC->DE"
					// gives "ADE".
					ret = Peptide.substring(0,i-2) + Peptide.substring(i+2,Peptide.length());
					break;
				}
			}
			//addition of a residue
			else if(Peptide.charAt(i) == '+') {
				// Same handling as a negative shift, with a positive mass added to the residue
				// before the '+'.
				ret = Peptide.substring(0,i-1);
				if(LocalDebug) System.out.println("Prefix: " + ret);
				int AABeforeIndex = Peptide.charAt(i-1) - 'A';
				double AABeforeMass = Utils.AAMasses[AABeforeIndex];
				int endIndex = i+1;
				while(endIndex < Peptide.length()) {
					try {
						Integer.parseInt(Peptide.substring(endIndex,endIndex+1));
						endIndex++;
					}catch(NumberFormatException nfe) {break;}
				}
				
				double AdditionalMass = Double.parseDouble(Peptide.substring(i,endIndex));
				if(LocalDebug) System.out.println("Modified AA: " + (char)(AABeforeIndex + 'A') + ", Modded mass: " + AdditionalMass);
				
				char D = Utils.GetClosestAAUnScaled(AABeforeMass + AdditionalMass, Utils.LTQFragTol);
				//no residue has this mass: keep the modified residue
				if(D < 'A') D = Peptide.charAt(i-1);
				if(LocalDebug) System.out.println("Closest aa to Predicted mass " + (AdditionalMass + AABeforeMass) + " is " + D + " with mass " + Utils.AAMasses[D - 'A']);
				ret += D;
				ret  += Peptide.substring(endIndex,Peptide.length());				
				break;
			}
			else {
				i++;
			}
		}
		// An empty result means no sign was found in the scanned range, so the input passes
		// through.
		if(ret.compareTo("") == 0) {
			ret = Peptide;
		}
		ret = ret.toUpperCase();
		if(LocalDebug) {
			System.out.println("Final peptide: " + ret);
			Utils.WaitForEnter();
		}
		return ret;
	}
	
	/**
	 * Returns the letter whose mass is nearest to target among those within tol; NEGATIVE_INFINITY
	 * slots never qualify. The strict < keeps the earlier letter on ties, so 113.08406 gives 'I',
	 * not 'L'. With no candidate ClosestIndex stays -1 and '@' is returned.
	 */
	private static char GetClosestAAUnScaled(double target, double tol) {
		int ClosestIndex = -1;
		double MassDelta = Double.MAX_VALUE;
		for(int i=0; i< AAMasses.length; i++) {
			if(Math.abs(AAMasses[i] - target) < MassDelta) {
				if(Math.abs(AAMasses[i] - target) <= tol) {
					ClosestIndex = i;
					MassDelta = Math.abs(AAMasses[i] - target);
				}
			}
		}
		return (char)(ClosestIndex + 'A');
	}
	
	public static boolean PeptidesAreILEquivalent(String pep1, String pep2) {
		if(pep1.indexOf('.')>= 0) {
			String[] split = pep1.split("[.]");
			pep1 = split[1];
		}
		if(pep2.indexOf('.')>= 0) {
			String[] split = pep2.split("[.]");
			pep2 = split[1];
		}
		if(pep1.length() != pep2.length()) return false;
		for(int i=0; i< pep1.length(); i++) {
			if(pep1.charAt(i) != pep2.charAt(i)) {
				if((pep1.charAt(i) == 'L' && pep2.charAt(i) == 'I') ||(pep2.charAt(i) == 'L' && pep1.charAt(i) == 'I')) {
					//I and L are treated as the same residue
				}
				else return false;
			}
		}
		return true;
	}
	
	public static String GetUnModded(String Peptide) {
		// Any '.' is taken to mean one flanking residue and a dot at each end, so two characters
		// are cut from each side: "K.M+16PEP.R" becomes "M+16PEP" and finally "MPEP".
		if(Peptide.indexOf(".") >= 0) {
			Peptide = Peptide.substring(2,Peptide.length()-2);
		}
		Peptide = Peptide.replace("+","");
		Peptide = Peptide.replace("phos","");
		Peptide = Peptide.replace("-","");
		Peptide = Peptide.replace("0","");
		Peptide = Peptide.replace("1","");
		Peptide = Peptide.replace("2","");
		Peptide = Peptide.replace("3","");
		Peptide = Peptide.replace("4","");
		Peptide = Peptide.replace("5","");
		Peptide = Peptide.replace("6","");
		Peptide = Peptide.replace("7","");
		Peptide = Peptide.replace("8","");
		Peptide = Peptide.replace("9","");
		return Peptide;
	}
	
	/**
	 * Each element must be a String; any other type throws ClassCastException.
	 */
	public static String[] ConvertArraylistToStringArray(ArrayList Input) {
		String[] Ret = new String[Input.size()];
		for(int i=0; i< Ret.length; i++) {
			Ret[i] = (String)Input.get(i);
		}
		return Ret;
	}
	
	/**
	 * Each element must be a non-null Integer, or the cast or unboxing throws.
	 */
	public static int[] ConvertArraylistToIntArray(ArrayList Input) {
		int[] Ret = new int[Input.size()];
		for(int i=0; i< Ret.length; i++) {
			Ret[i] = ((Integer)Input.get(i)).intValue();
		}
		return Ret;
	}

	/**
	 * Each element must be a non-null Double; an Integer element throws ClassCastException rather
	 * than widening.
	 */
	public static double[] ConvertArraylistToDoubleArray(ArrayList Input) {
		double[] Ret = new double[Input.size()];
		for(int i=0; i< Ret.length; i++) {
			Ret[i] = ((Double)Input.get(i)).doubleValue();
		}
		return Ret;
	}
	
	/**
	 * Treats the ranges as half-open, so [0,5) and [5,9) touch but do not overlap.
	 */
	public static boolean HasOverlap(int start1, int end1, int start2, int end2) {
		if(start1 < end2 && end1 > start2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Mass tolerances; GetPeptideFromMutated passes LTQFragTol (0.5) when mapping a shifted mass
	 * to a residue.
	 */
	public static double OrbiFragTol = 0.10;
	public static double LTQFragTol = 0.5;
	/**
	 * Slot 0 holds 0, so the array is meant to be indexed from 1.
	 */
	public static int ZeaMaysChromosomeSizes[] = new int[]{0,300239041,234752839,230558137,247095508,216915529,169254300,170974187,174515299,152350485,149686045,11,12,13};
	public static int MAX_STORED_PEPTIDES = 200000;
	public static final int MIN_PEPTIDE_LEN = 7;
	public static final String VERSION = "2010.08.03";
	public static final String ReservedDelim = "@";
	public static final char ReservedDelimChar = '@';
	public static final double HydrogenMass = 1.0078;
	public static final double WaterMass = 18.0;
	public static final double AmmoniaMass = 17.0;
	/**
	 * TranslateCodon returns this for stop codons and for any codon it does not recognise.
	 */
	public static char STOP_AA = 'X';
	/**
	 * Computed once at class load from STOP_AA's initial value; reassigning STOP_AA later leaves
	 * this string unchanged.
	 */
	public static String STOP_AA_STR = STOP_AA + "";
	
	/**
	 * Prefixes each entry name with InputDir and the platform separator. InputDir must be an
	 * existing directory: File.list returns null otherwise, and the length access then throws
	 * NullPointerException.
	 */
	public static String[] ListDir(String InputDir) {
		File d = new File(InputDir);
		String[] fList = d.list();
		for(int i=0; i< fList.length; i++) {
			fList[i] = InputDir + File.separator + fList[i];
		}
		return fList;
	}
	
	/**
	 * Writes one character per entry, so {true,false,true} gives "101".
	 */
	public static String BooleanArrayToString(boolean[] Input) {
		String Ret = "";
		for(int i=0; i< Input.length; i++) {
			if(Input[i]) {
				Ret += "1";
			}
			else {
				Ret += "0";
			}
		}
		return Ret;
	}

	/**
	 * Space-separated, with no trailing space; null or empty input gives "".
	 */
	public static String IntArrayToString(int[] Input) {
		if(Input == null || Input.length == 0) return "";
		String Ret = "" + Input[0];
		for(int i=1; i< Input.length ; i++) {
			Ret += " " + Input[i];
		}
		return Ret;
	}
	
	public static String DoubleArrayToString(double[] Input) {
		if(Input == null || Input.length == 0) return "";
		String Ret = "" + Input[0];
		for(int i=1; i< Input.length ; i++) {
			Ret += " " + Input[i];
		}
		return Ret;
	}
	
	public static boolean IntArrayContains(int[] List, int Value) {
		for(int i=0; i< List.length; i++) {
			if(Value == List[i]) return true;
		}
		return false;
	}
	
	/**
	 * Scans the whole list, so it need not be sorted, and returns the index of the peak nearest
	 * Value within the ppm window, or -1.
	 */
	public static int FindClosestPeakPPM(double[] peakList, double Value, double PPMTol) {
		int ClosestIndex = -1;
		double SmallestTol = Integer.MAX_VALUE;
		// The window scales with the mass: Value 1000 with PPMTol 10 gives 0.01.
		double Tol = Value/1000000.0 * PPMTol;
		
		for(int i=0; i< peakList.length; i++) {
			// Both tests are strict, so a peak exactly at the window edge is excluded, and on
			// equal distance the earlier index is kept.
			if(Math.abs(peakList[i] - Value) < Tol) {
				if(Math.abs(peakList[i] - Value) <  SmallestTol) {
					SmallestTol = Math.abs(peakList[i] - Value);
					ClosestIndex = i;
				}
			}
		}
		return ClosestIndex;
	}
	
	/**
	 * Puts delim only between elements: {"a","b"} with "," gives "a,b"; null or empty input gives
	 * "".
	 */
	public static String JoinStringArray(String[] array, String delim) {
		if(array == null || array.length == 0) return "";
		String Ret = "";
		Ret += array[0];
		for(int i=1; i< array.length; i++) {
			Ret += delim + array[i];
		}
		return Ret;
	}
	
	/**
	 * Assumes L is already ascending and inserts before the first element that is >= Value. An
	 * equal value therefore goes ahead of existing equals: [1,3,5] with 3 gives [1,3,3,5], with
	 * the new 3 at index 1. A null L yields a fresh one-element list, so callers must keep the
	 * returned reference.
	 */
	public static ArrayList InsertInAscendingOrder(ArrayList L, int Value) {
		if(L == null)  {
			L = new ArrayList();
			L.add(new Integer(Value));
			return L;
		}
		if(L.isEmpty()) {
			L.add(new Integer(Value));
			return L;
		}
		for(int i=0; i< L.size(); i++) {
			int CurrInt = ((Integer)(L.get(i))).intValue();
			if(Value <= CurrInt ) {
				L.add(i,new Integer(Value));
				return L;
			}
		}
		L.add(new Integer(Value));
		return L;
	}
	
	/**
	 * Same placement rule as InsertInAscendingOrder, applied to Double elements.
	 */
	public static ArrayList InsertDoubleInAscendingOrder(ArrayList L, double Value) {
		if(L == null)  {
			L = new ArrayList();
			L.add(new Double(Value));
			return L;
		}
		if(L.isEmpty()) {
			L.add(new Double(Value));
			return L;
		}
		for(int i=0; i< L.size(); i++) {
			double CurrInt = ((Double)(L.get(i))).doubleValue();
			if(Value <= CurrInt ) {
				L.add(i,new Double(Value));
				return L;
			}
		}
		L.add(new Double(Value));
		return L;
	}
	
	/**
	 * Linear scan; a non-Integer element throws ClassCastException.
	 */
	public static boolean IntegerArrayListContains(ArrayList IntList, int Value) {
		for(int i=0; i< IntList.size(); i++) {
			if(((Integer)IntList.get(i)).intValue() == Value) return true;
		}
		return false;
	}
	
	/**
	 * Keys come out in Hashtable enumeration order, which is not sorted, and each key must be a
	 * String.
	 */
	public static String[] GetHashtableKeysString(Hashtable Input) {
		String[] Ret = new String[Input.size()];
		Enumeration Keys = Input.keys();
		int Index = 0;
		while(Keys.hasMoreElements()) {
			Ret[Index] = (String)Keys.nextElement();
			Index++;
		}
		return Ret;
	}
	
	/**
	 * Returns a new reversed array and leaves the input untouched: {1,2,3,4} gives {4,3,2,1}.
	 */
	public static byte[] ReverseByteOrder(byte[] OldOrder) {
		byte[] Ret = new byte[OldOrder.length];
		for(int i=0; i< OldOrder.length; i++) {
			Ret[Ret.length-1-i] = OldOrder[i];
		}
		return Ret;
	}
	
	/**
	 * Deletes everything under Dir but keeps Dir itself; a missing path or a plain file is a
	 * no-op.
	 */
	public static void ClearDir(String Dir) {
		File D = new File(Dir);
		if(!D.exists() || !D.isDirectory()) {
			return;
		}
		String[] Files = D.list();
		for(int i=0; i< Files.length; i++) {
			File T = new File(D, Files[i]);
			// The subdirectory is emptied first because File.delete fails on a non-empty
			// directory; delete results are not checked.
			if(T.isDirectory()) {
				ClearDir(T.getPath());
				T.delete();
			}
			else  {
				T.delete();
			}
		}
	}
	
	/**
	 * Creates Dir with any missing parents. Returns true if it now exists as a directory, false if
	 * mkdirs fails or the path is an existing file.
	 */
	public static boolean MakeDir(String Dir) {
		File D = new File(Dir);
		if(!D.exists()) {
			return D.mkdirs();
		}
		if(D.isDirectory()) return true;
		return false;
	}
	
	public static boolean IsFile(String FileName) {
		File T = new File(FileName);
		return T.isFile();
	}
	
	public static boolean IsDir(String FileName) {
		File T = new File(FileName);
		return T.isDirectory();
	}
	
	/**
	 * Runtime.exec with a single String splits the command on whitespace and runs it without a
	 * shell, so pipes and quoting are not interpreted. A null env inherits this process's
	 * environment. Returns true only for exit code 0, and throws if the process cannot start or
	 * the wait is interrupted.
	 */
	public static boolean RunCommand(String Command, String[] env, String Dir) throws Exception {
		System.out.println("Issuing Command: " + Command + " from dir " + Dir);
		Runtime CurrRuntime = Runtime.getRuntime();
		Process P = CurrRuntime.exec(Command, env, new File(Dir));
		//read all that the command prints, so that it never waits on a full pipe
		new Thread(() -> {
			try {
				P.getErrorStream().transferTo(OutputStream.nullOutputStream());
			}catch(IOException E) {
				System.err.println(E.getMessage());
			}
		}).start();
		// The calling thread drains standard output while the helper thread drains standard error,
		// so neither pipe can fill while waitFor blocks.
		P.getInputStream().transferTo(OutputStream.nullOutputStream());
		// waitFor runs only after stdout reaches end of stream, which happens once the process
		// closes its output.
		int ExitValue = P.waitFor();
		System.out.println("Command finished");
		return ExitValue == 0;
	}
	
	/**
	 * Walks S from the end, complementing each base, so "AAC" gives "GTT".
	 */
	public static String ReverseComplement(String S) {
		String Ret = "";
		for(int i=S.length()-1; i>= 0; i--) {
			Ret += Complement(S.charAt(i));
		}
		return Ret;
	}
	
	/**
	 * Case-insensitive, but the result is always uppercase; any other character, such as 'N',
	 * gives 'X'.
	 */
	public static char Complement(char Nuc) {
		switch(Nuc) {
			case 'a':
			case 'A':
				return 'T';
			case 'c':
			case 'C':
				return 'G';
			case 'g':
			case 'G':
				return 'C';
			case 't':
			case 'T':
				return 'A';
		}
		return 'X';
	}
	
	/**
	 * Standard codon table over the first three characters, either case; "atg" gives 'M' and "TGA"
	 * gives STOP_AA. Any other character in a position, such as 'N' or 'U', falls through to
	 * STOP_AA, and an array shorter than three throws ArrayIndexOutOfBoundsException.
	 */
	public static char TranslateCodon(char[] Codon) {
		switch(Codon[0]) {
		case 'a' :
		case 'A' :
			switch(Codon[1]) {
			case 'a' :
			case 'A' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return 'K';
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return 'N';
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'g' :
				case 'G' :
					return 'M';
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return 'I';
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return 'R';
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return 'S';
				}
				break;
				
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					return 'T';
				}
				break;
			}
			break;
			
		case 'T' :
		case 't' :
			switch(Codon[1]) {
			case 'C' :
			case 'c' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always Serine
					return 'S';
				}
				break;
			case 'T' :
			case 't' :
				switch(Codon[2]) {
					case 'A' :
					case 'a' :
					case 'G' :
					case 'g' :
						return 'L';
					case 'C' :
					case 'c' :
					case 'T' :
					case 't' :
						return 'F';
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
					case 't' :
					case 'T' :
					case 'c' :
					case 'C' :
						return 'C';
					case 'G' :
					case 'g' :
						return 'W';
					case 'A' :
					case 'a' :
						return STOP_AA;
				}
				break;
				
			case 'A' :
			case 'a' :
				switch(Codon[2]) {
				case 't' :
				case 'T' :
				case 'C' :
				case 'c' :
					return 'Y';
				case 'G' :
				case 'g' :
				case 'A' :
				case 'a' :
					return STOP_AA;
				}
				break;
			}
			break;
			
		case 'G' :
		case 'g' :
			switch(Codon[1]) {
			case 'a' :
			case 'A' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return 'E';
					
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return 'D';
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always glycine
					return 'G';
				}
				break;
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always alanine
					return 'A';
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always valine
					return 'V';
				}
				break;
			}
			break;
			
		case 'C' :
		case 'c' :
			switch(Codon[1]) {
			case 'A' :
			case 'a' :
				//G -> Q, C-> H
				switch(Codon[2]) {
				case 'A' :
				case 'a' :
				case 'G' :
				case 'g' :
					return 'Q';
				case 'C' :
				case 'c' :
				case 'T' :
				case 't' :
					return 'H';
				}
				break;
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always proline
					return 'P';
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always arginine
					return 'R';
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always leucine
					return 'L';
				}
				break;
			}
			break;
		}
		// Reached whenever no inner case returned, so unrecognised codons read as stops.
		return STOP_AA;
	}
	/**
	 * Same table as the char[] overload but returns one-letter Strings, which lets Translate
	 * concatenate results directly; input shorter than three characters throws.
	 */
	public static String TranslateCodon(String CodonStr) {
		char[] Codon = CodonStr.toCharArray();
		
		switch(Codon[0]) {
		case 'a' :
		case 'A' :
			switch(Codon[1]) {
			case 'a' :
			case 'A' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return "K";
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return "N";
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'g' :
				case 'G' :
					return "M";
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return "I";
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return "R";
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return "S";
				}
				break;
				
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					return "T";
				}
				break;
			}
			break;
			
		case 'T' :
		case 't' :
			switch(Codon[1]) {
			case 'C' :
			case 'c' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always Serine
					return "S";
				}
				break;
			case 'T' :
			case 't' :
				switch(Codon[2]) {
					case 'A' :
					case 'a' :
					case 'G' :
					case 'g' :
						return "L";
					case 'C' :
					case 'c' :
					case 'T' :
					case 't' :
						return "F";
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
					case 't' :
					case 'T' :
					case 'c' :
					case 'C' :
						return "C";
					case 'G' :
					case 'g' :
						return "W";
					case 'A' :
					case 'a' :
						return STOP_AA_STR;
				}
				break;
				
			case 'A' :
			case 'a' :
				switch(Codon[2]) {
				case 't' :
				case 'T' :
				case 'C' :
				case 'c' :
					return "Y";
				case 'G' :
				case 'g' :
				case 'A' :
				case 'a' :
					return STOP_AA_STR;
				}
				break;
			}
			break;
			
		case 'G' :
		case 'g' :
			switch(Codon[1]) {
			case 'a' :
			case 'A' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'g' :
				case 'G' :
					return "E";
					
				case 'c' :
				case 'C' :
				case 't' :
				case 'T' :
					return "D";
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always glycine
					return "G";
				}
				break;
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always alanine
					return "A";
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always valine
					return "V";
				}
				break;
			}
			break;
			
		case 'C' :
		case 'c' :
			switch(Codon[1]) {
			case 'A' :
			case 'a' :
				//G -> Q, C-> H
				switch(Codon[2]) {
				case 'A' :
				case 'a' :
				case 'G' :
				case 'g' :
					return "Q";
				case 'C' :
				case 'c' :
				case 'T' :
				case 't' :
					return "H";
				}
				break;
			case 'c' :
			case 'C' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always proline
					return "P";
				}
				break;
			case 'g' :
			case 'G' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always arginine
					return "R";
				}
				break;
			case 't' :
			case 'T' :
				switch(Codon[2]) {
				case 'a' :
				case 'A' :
				case 'c' :
				case 'C' :
				case 'g' :
				case 'G' :
				case 't' :
				case 'T' :
					//always leucine
					return "L";
				}
				break;
			}
			break;
		}
		return STOP_AA_STR;
	}
	
	/**
	 * Reads codons from index 0 in frame 0, so "ATGTAAG" gives "MX".
	 */
	public static String Translate(String S) {
		String Ret = "";
		// The i+3 <= length bound drops one or two trailing nucleotides instead of reading past
		// the end.
		for(int i=0; i+3 <= S.length(); i+=3) {
			Ret += TranslateCodon(S.substring(i,i+3));
		}
		return Ret;
	}
	
	/**
	 * True when abs lies strictly within tol of any residue mass; 57.0 with tol 0.05 matches G.
	 */
	public static boolean IsSingleAAGap(double abs, double tol) {
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				if(Math.abs(abs - AAMasses[i]) < tol) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tries every ordered pair of residues, including a residue with itself, so 114.04 with tol
	 * 0.05 matches G+G (114.04292).
	 */
	public static boolean IsDoubleAAGap(double abs, double tol) {
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				for(int j=0; j< AAMasses.length; j++) {
					if(AAMasses[j] != Double.NEGATIVE_INFINITY) {
						if(Math.abs(abs - AAMasses[i] - AAMasses[j]) < tol) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	//returns null if no AA found
	public static String GetSingleAA(double abs, double tol) {
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				if(Math.abs(abs - AAMasses[i]) < tol) {
					return ("" + (char)(i + 'A'));
				}
			}
		}
		return null;
	}
	
	//returns null if no AA found
	public static String GetDoubleAA(double abs, double tol) {
		// Returns the queried mass itself in brackets rather than residue letters, e.g.
		// "[114.04]", the same bracket form GetSeqMass reads as a literal mass.
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				for(int j=0; j< AAMasses.length; j++) {
					if(AAMasses[j] != Double.NEGATIVE_INFINITY) {
						if(Math.abs(abs - AAMasses[i] - AAMasses[j]) < tol) {
							return ("[" + abs+"]");
						}
					}
				}
			}
		}
		return null;
	}
	
	//selection sort
	public static Comparable[] SortIncreasingOrder(Comparable[] list) {
		// Sorts the array in place by natural order, swapping in each remaining minimum, and
		// returns the same array. It is not stable, and a null element throws NullPointerException
		// in compareTo.
		for(int i=0; i< list.length; i++) {
			int currMinIndex = i;
			Comparable currMinVal = list[i];
			for(int j = i+1; j < list.length; j++) {
				if(list[j].compareTo(currMinVal) < 0) {
					currMinVal = list[j];
					currMinIndex = j;
				}
			}
			if(currMinIndex != i) {
				Comparable temp = list[i];
				list[i] = list[currMinIndex];
				list[currMinIndex] = temp;
			}
		}
		return list;
	}
	
	/**
	 * Creates new Integer objects in a new list, so later changes to either list do not affect the
	 * other.
	 */
	public static ArrayList DeepCopyIntArrayList(ArrayList arrayList) {
		ArrayList NewList = new ArrayList();
		for(int i=0; i< arrayList.size(); i++) {
			int currVal = ((Integer)arrayList.get(i)).intValue();
			NewList.add(new Integer(currVal));
		}
		return NewList;
	}
	
	/**
	 * Counts every K or R except in the last position, where cleavage is expected: "K.AKRLK.E" is
	 * trimmed to "AKRLK" and gives 2.
	 */
	public static int CountMissedCleavages(String Peptide) {
		// Same flank trimming as GetUnModded: two characters cut from each end whenever a '.'
		// appears.
		if(Peptide.indexOf(".") >= 0) {
			Peptide = Peptide.substring(2,Peptide.length()-2);
		}
		
		int CleavageCount = 0;
		for(int i=0; i< Peptide.length()-1; i++) {
			if(Peptide.charAt(i)=='R' || Peptide.charAt(i)=='K') {
				CleavageCount++;
			}
		}
		return CleavageCount;
	}
	
	/**
	 * In-place selection sort that returns the same array.
	 */
	public static double[] SortDoubleArrayIncreasing (double[] input) {
		for(int i=0; i< input.length; i++) {
			int MinIndex = i;
			double MinValue = input[i];
			for(int j=i+1; j < input.length; j++) {
				if(input[j] < MinValue) {
					MinValue = input[j];
					MinIndex = j;
				}
			}
			if(MinIndex != i) {
				double temp = input[i];
				input[i] = input[MinIndex];
				input[MinIndex] = temp;
			}
			
		}
		
		return input;
	}
	
	//returns the first single AA mass within tol, else the first double AA mass within tol
	// -1 if no matching AA found
	public static double GetClosestSingleOrDoubleAAMass(double abs, double tol) {
		// The single-residue pass runs first, so a single match wins even when a pair would be
		// closer. In both passes the first hit in alphabetical index order is returned, not the
		// nearest.
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				if(Math.abs(abs - AAMasses[i]) < tol) {
					return AAMasses[i];
				}
			}
		}
		// The pair pass returns the summed mass of the first matching ordered pair, e.g. 114.04
		// with tol 0.05 gives N's 114.04293 only if the single pass has not already matched.
		for(int i=0; i< AAMasses.length; i++) {
			if(AAMasses[i] != Double.NEGATIVE_INFINITY) {
				for(int j=0; j< AAMasses.length; j++) {
					if(AAMasses[j] != Double.NEGATIVE_INFINITY) {
						if(Math.abs(abs - AAMasses[i] - AAMasses[j]) < tol) {
							return AAMasses[i]+AAMasses[j];
						}
					}
				}
			}
		}
		return -1;
	}
		
	//drops each '>' together with the three characters before it, then uppercases
	public static String ConvertMutations(String annotationWithFlanking) {
		// Example: "KPEA>GR" keeps "K", skips "PEA>", then appends "GR", giving "KGR".
		String Ret = "";
		int Index = annotationWithFlanking.indexOf('>');
		int PrevIndex = 0;
		while(Index >= 0) {
			// Index-3 must not fall below PrevIndex, so each '>' needs at least three characters
			// after the previous cut.
			Ret += annotationWithFlanking.substring(PrevIndex, Index-3);
			PrevIndex = Index+1;
			Index = annotationWithFlanking.indexOf(">",PrevIndex);
		}
		Ret += annotationWithFlanking.substring(PrevIndex);
		Ret = Ret.toUpperCase();
		return Ret;
	}
	
}
