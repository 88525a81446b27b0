/*
 * Reads and writes a protein database kept as two files: a trie file of residue sequences, each
 * ended by '*', and an index file of 92-byte records. Each record holds a little-endian FASTA
 * offset, a little-endian trie offset and an 80-byte NUL-padded name. Protein i runs from its trie
 * offset to one byte before the next record's offset, or to one byte before the file end for the
 * last record. prepDB builds both files from FASTA and reverseDB adds decoys; lookups read records
 * from disk unless the loading constructor has cached them. Bulk peptide search streams each
 * sequence through an Aho-Corasick automaton built by BuildTrieStruct, reading index records in
 * step.
 */
package zalmeFen;

import basicUtils.InspectAnnotation;
import basicUtils.ProteoDB;
import basicUtils.Utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

import specUtils.MGFExtractor;

/**
 * Protein IDs used throughout are zero-based record numbers in the index file, so ID n starts at
 * byte offset 92 * n.
 */
public class TrieDB extends ProteoDB{
	
	//For fast lookup
	public static final int MAX_PEPTIDES = 10000;
	public static final int MAX_PROTEINS = 500;
	
	//Data objects location on the sequence 
	public static class TrieLocationColumns {
		public static final int Peptide = 0;
		public static final int ProteinID = 1;
		public static final int Index = 2;
		public static final int ProteinName = 3;
	}
	
	/**
	 * Gates progress output in the (String, int) constructor and in LoadProteinSequences; most
	 * other methods use their own local flag instead.
	 */
	private static boolean Debug = true;
	/**
	 * Size of one index record: 8-byte FASTA offset + 4-byte trie offset + 80-byte name = 92.
	 * Every direct-seek lookup skips 92 * ID bytes to reach record ID.
	 */
	private static int TRIE_RECORD_SIZE = 92; //Bytes
	
	/**
	 * Filled only by the (String, int) constructor; while it is null, name and ID lookups fall
	 * back to scanning the index file.
	 */
	private String[] ProteinNames;
	/**
	 * Sequences without their '*' terminators, indexed by protein ID; when set, getProteinSequence
	 * returns from here instead of reading the trie file.
	 */
	private String[] ProteinSequences;
	private long[] FASTAPosition;
	/**
	 * Start offset of each protein in the trie file, in index order; LoadProteinSequences uses
	 * consecutive entries as the bounds of each sequence.
	 */
	private int[] TriePosition;
	
	/**
	 * getProteinName takes the in-memory path only for IDs below this bound.
	 */
	private static final int MAX_PROTEIN_NAMES = 1000000;
	
	private int IndexFileStart = 0;
	/**
	 * Record number from which LoadProteinSequences reads stored offsets SHIFT_VALUE bytes further
	 * on.
	 */
	private int ShiftIndex = Integer.MAX_VALUE;
	private int ShiftFilePos = 0;
	private static final int SHIFT_VALUE = 2140000000;
	
	private String IndexFileName;	
	
	/**
	 * Kept open for the object's lifetime and used only by GetProteinSubstring; the other sequence
	 * reads open their own file handle.
	 */
	private RandomAccessFile TrieReader = null;	
	/**
	 * The light constructors set this to the trie file's byte length, terminators included. The
	 * loading constructor instead sums the loaded sequence lengths, so the two values differ by
	 * one per protein.
	 */
	private long NumAA;
	/**
	 * Record count; the light constructors derive it as index length / 92, so a trailing partial
	 * record is not counted.
	 */
	private int NumProteins;
	
	/**
	 * Light constructor: opens the trie file for reading and counts records from the index file's
	 * size, loading nothing into memory. The index name is the trie name with its extension
	 * replaced by .index. On an I/O error it only prints the message, and the counts stay at zero.
	 */
	public TrieDB(String TrieFileName) {
		this.DBFileName = TrieFileName;
		this.IndexFileName = Utils.GetFileNameNoExtension(TrieFileName) + ".index";
		
		try {
			TrieReader = new RandomAccessFile(DBFileName, "r");
			
			// Opened only to read its length; record lookups reopen the file on each call.
			RandomAccessFile IndexFile = new RandomAccessFile(this.IndexFileName, "r");
			NumAA = TrieReader.length();
			NumProteins = (int) (IndexFile.length() / TRIE_RECORD_SIZE);
			IndexFile.close();
		}catch(Exception E) {
			System.err.println(E.getMessage());
		}		
	}
	
	/**
	 * Loading constructor; the int argument only selects this overload. It reads every index
	 * record into ProteinNames and TriePosition, then reads all sequences into memory, so later
	 * name and sequence lookups avoid disk reads.
	 */
	public TrieDB(String TrieFileName, int Fake) {
		if(Debug) {
			System.out.println("Creating a Trie from " + TrieFileName );
		}
		
		this.DBFileName = TrieFileName;
		this.IndexFileName = Utils.GetFileNameNoExtension(TrieFileName) + ".index";
		
		if(Debug) {
			System.out.println("Index File: " + this.IndexFileName);
		}
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return;
		}
		
		//Read through the index file
		ArrayList TempProteinNames = new ArrayList();
		ArrayList TempTriePositions = new ArrayList();
		
		// Reused buffer for the 80-byte name field of each record.
		byte[] NameBytes = new byte[80];
		int CurrIndex = 0;
		// Reads records until readLong, readInt or readFully throws, which at end of file is an
		// EOFException; a trailing partial record is therefore dropped rather than loaded.
		while(true) {
			long FASTAPos = 0;
			int TriePos = 0;
			String ProteinName = null;
			
			try {
				// Offsets are stored little-endian while DataInputStream reads big-endian, so each
				// value is byte-swapped after reading.
				FASTAPos = Long.reverseBytes(IndexReader.readLong());
				TriePos = Integer.reverseBytes(IndexReader.readInt());
				IndexReader.readFully(NameBytes);
				
				// trim already removes the trailing NUL padding, because NUL sorts below space;
				// the cut at the first NUL also drops anything after a NUL inside the name.
				ProteinName = new String(NameBytes).trim();
				if(ProteinName.indexOf(0) >= 0) {
					ProteinName = ProteinName.substring(0, ProteinName.indexOf(0));
				}
				// Counted only after a full record has been read, so it matches the number of
				// names added below.
				CurrIndex++;
			}catch(Exception E) {
				break;
			}
			
			TempProteinNames.add(ProteinName);
			TempTriePositions.add(new Integer(TriePos));
		}
		
		System.out.println("Loaded " + TempProteinNames.size() + " Names");
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			System.out.println("ERROR 3: " + E.getMessage());
			return;
		}
		
		ProteinNames = Utils.ConvertArraylistToStringArray(TempProteinNames);
		TriePosition = Utils.ConvertArraylistToIntArray(TempTriePositions);
		NumProteins = CurrIndex;
		try {
			TrieReader = new RandomAccessFile(DBFileName, "r");
		}catch(Exception E) {
			System.err.println(E.getMessage());
			return;
		}
		// Must run after TriePosition is set, because the sequence bounds come from it.
		LoadProteinSequences();
	}
	
	
	/**
	 * Light constructor with an explicit index file; a null index name falls back to the trie name
	 * with a .index extension.
	 */
	public TrieDB (String trieFileName, String indexFileName) {
		DBFileName = trieFileName;
		if (indexFileName == null) {
			this.IndexFileName = Utils.GetFileNameNoExtension(trieFileName) + ".index";
		}
		else {
			this.IndexFileName = indexFileName;
		}
		
		try {
			TrieReader = new RandomAccessFile(DBFileName, "r");
			
			RandomAccessFile IndexFile = new RandomAccessFile(this.IndexFileName, "r");
			NumAA = TrieReader.length();
			NumProteins = (int) (IndexFile.length() / TRIE_RECORD_SIZE);
			IndexFile.close();
		}catch(Exception E) {
			System.err.println(E.getMessage());
		}		
	}
	
	
	/****************************************** reverseDB methods **********************************/
	public static String[] reverseDB(String trieFile) {
		// Opens the input with the light constructor, so sequences are read from disk record by
		// record during reversal. The null output name selects the default <name>.RS.trie and
		// <name>.RS.index paths.
		TrieDB db = new TrieDB(trieFile); 
		return reverseDB(db, null);
	}
	
	/**
	 * Same as the one-argument form, but writes to the given trie path, with the index beside it
	 * under a .index extension.
	 */
	public static String[] reverseDB(String trieFile, String shuffledTrieFile) {
		TrieDB db = new TrieDB(trieFile);
		return reverseDB(db, shuffledTrieFile);
	}
	
	/**
	 * Variant with every path explicit; the input index path may be null to use the default file
	 * beside the input trie.
	 */
	public static String[] reverseDB(String inputTrieFile, String inputIndexFile, String outputTrieFile, String outputIndexFile) {
		TrieDB t = new TrieDB(inputTrieFile, inputIndexFile); 
		return reverseDB(t, outputTrieFile, outputIndexFile); 
	}
	
	public static String[] reverseDB(TrieDB forwardTrie, String shuffledTrie) {
		return reverseDB(forwardTrie, shuffledTrie, null); 
	}

	/**
	 * Writes two records per input protein: first the reversed sequence under 'XXX.' plus the
	 * original name, then the unchanged sequence under its own name. Decoys therefore take even
	 * IDs and forward proteins odd IDs. Returns {trie path, index path}, or null if any open,
	 * write or close fails.
	 */
	public static String[] reverseDB(TrieDB forwardTrie, String shuffledTrie, String shuffledIndex) {
		String[] ret = new String[2]; 
		if (shuffledTrie == null) {
			ret[0] = Utils.GetFileNameNoExtension(forwardTrie.DBFileName) + ".RS.trie";
			ret[1] = Utils.GetFileNameNoExtension(forwardTrie.DBFileName) + ".RS.index";
		}
		else {
			ret[0] = shuffledTrie; 
			if (shuffledIndex == null) {
				ret[1] = Utils.GetFileNameNoExtension(shuffledTrie) + ".index"; 
			}
			else {
				ret[1] = shuffledIndex; 
			}
		}
		
		boolean LocalDebug = false;
		if (LocalDebug) {
			System.out.println("Creating trie file " + ret[0]); 
		}
		
		//Variables for writing to shuffled DB
		long shuffledFASTAPos = 0; 
		// Running byte offset into the output trie file; it must equal the number of bytes written
		// so far, so that each index record points at its sequence's first byte.
		int shuffledTriePos = 0; 
		
		//Streams for writing to shuffled DB
		FileWriter trieWriter = null; 
		DataOutputStream indexWriter = null;

		//Other variables
		String proteinName = null; 
		String proteinSequence = null; 
		String shuffledProteinSequence = null;
		String shuffledName = null; 
		
		//Create streams
		try {
			trieWriter = new FileWriter(ret[0]);
			indexWriter = new DataOutputStream(new FileOutputStream(ret[1]));
		} catch (IOException E) {
			E.printStackTrace(); 
			return null; 
		}
		
		//Loop through all proteins
		for (int i = 0; i < forwardTrie.NumProteins; i++) {
			//Get sequence from forward trie to reverse
			proteinSequence = forwardTrie.getProteinSequence(i);
			
			//Get name from forward trie
			proteinName = forwardTrie.getProteinName(i); 
			
			//Reverse sequence
			shuffledProteinSequence = Utils.ReverseString(proteinSequence);
			
			//Make decoy name
			shuffledName = "XXX." + proteinName; 
			// Names are fixed 80-byte fields: the prefixed name is cut to 80 characters and
			// NUL-padded, so a decoy of an 80-character name loses the last four characters.
			if (shuffledName.length() > 80) {
				shuffledName = shuffledName.substring(0, 80); 
			}
			while(shuffledName.length() < 80){
				shuffledName += '\0';
			}
		
			// Names read back through getProteinName have their padding stripped and are at most
			// 80 characters, so padding alone restores the exact field width.
			while (proteinName.length() < 80) {
				proteinName += '\0'; 
			}
			
			if (LocalDebug) {
				System.out.println("P-name: " + proteinName); 
				System.out.println("P-seq: " + proteinSequence);
				System.out.println("S-name: " + shuffledName); 
				System.out.println("S-seq: " + shuffledProteinSequence); 
			}
			
			//Write reversed and forward protein to trie and index file
			try {
				// The decoy record comes first and points at the current offset, where the
				// reversed sequence is written next.
				indexWriter.writeLong(Long.reverseBytes(shuffledFASTAPos));
				indexWriter.writeInt(Integer.reverseBytes(shuffledTriePos));
				// writeBytes writes only the low byte of each char, one byte per character, which
				// keeps the name field at exactly 80 bytes.
				indexWriter.writeBytes(shuffledName);
				if (LocalDebug) {
					System.out.println("Writing shuffled protein for " + i); 
					System.out.println("FASTA POS: " + shuffledFASTAPos); 
					System.out.println("TRIE POS: " + shuffledTriePos); 
					System.out.println("NAME: " + shuffledName);
				}
				
				trieWriter.write(shuffledProteinSequence + "*"); 
				// Advances past the reversed sequence and its '*', so the forward record points
				// just after the decoy. Example: a 3-residue protein at offset 0 puts the decoy at
				// 0, the forward copy at 4 and the next decoy at 8.
				shuffledTriePos += shuffledProteinSequence.length() + 1; 
				
				indexWriter.writeLong(Long.reverseBytes(shuffledFASTAPos));
				indexWriter.writeInt(Integer.reverseBytes(shuffledTriePos));
				indexWriter.writeBytes(proteinName);
				if (LocalDebug) {
					System.out.println("Writing forward protein for " + i); 
					System.out.println("FASTA POS: " + shuffledFASTAPos); 
					System.out.println("TRIE POS: " + shuffledTriePos); 
					System.out.println("NAME: " + proteinName);  
					System.out.println(proteinName.length()); 
				}
				
				// The length is added and then 1 for the terminator, matching the bytes written
				// for the forward copy.
				shuffledTriePos += proteinSequence.length(); 
				trieWriter.write(proteinSequence + "*"); 
				shuffledTriePos += 1;   
				if (LocalDebug) {
					System.out.println("New triepos: " + shuffledTriePos); 
				}
				
			} catch (IOException E) {
				E.printStackTrace(); 
				return null; 
			}	
		}
		
		//Close streams
		try {
			trieWriter.close();
			indexWriter.close();
		} catch (IOException E) {
			E.printStackTrace(); 
			return null; 
		}
		
		// With the local flag on, reopens the output and prints every record with its offset
		// range; for the last record, GetTriePos returns -1 as the range end.
		if (LocalDebug) {
			TrieDB test = new TrieDB(ret[0]); 
			System.out.println("Test for db " +  test.GetDBFileName()); 
			for (int i = 0; i < test.NumProteins; i++) {
				System.out.print("Record " + i); 
				System.out.println(test.getProteinName(i)); 
				System.out.println(test.getProteinSequence(i)); 
				System.out.println(test.GetTriePos(i) + "-" + test.GetTriePos(i + 1)); 
			}
			return ret; 
		}
		
		return ret; 	
	}
	
	/**
	 * Builds a trie and index from a FASTA file; a null trie name defaults to the FASTA name with
	 * a .trie extension.
	 */
	public static String[] prepDB(String fastaFileName, String trieFileName) {
		return prepDB(fastaFileName, trieFileName, null); 
	}
	
	/**
	 * Converts FASTA into the trie and index format in one pass and returns {trie path, index
	 * path}. Each header line at once writes an index record with the header's byte offset, the
	 * trie offset where the following sequence will start, and the first 80 characters after '>',
	 * NUL-padded. Sequence lines are joined and written when the next header or the end of file
	 * arrives. Any I/O error ends the process.
	 */
	public static String[] prepDB(String fastaFileName, String trieFileName, String indexFileName) {
		
		boolean LocalDebug = false;
		
		//Files to write to
		String[] ret = new String[2]; 
		if (trieFileName == null) {
			ret[0] = Utils.GetFileNameNoExtension(fastaFileName) + ".trie";
			if (indexFileName == null) {
				ret[1] = Utils.GetFileNameNoExtension(fastaFileName) + ".index"; 
			}
			else {
				ret[1] = indexFileName; 
			}
		}
		else {
			ret[0] = trieFileName;
			if (indexFileName == null) {
				ret[1] = Utils.GetFileNameNoExtension(trieFileName) + ".index"; 
			}
			else {
				ret[1] = indexFileName; 
			}
		}
		
		//Variables keeping track of everything
		FileWriter trieWriter = null; 
		DataOutputStream indexWriter = null; 
		BufferedReader fastaReader = null; 
		// Byte offset of the current line's start in the FASTA file, as stored in each record.
		long fastaFilePos = 0; 
		// Trie offset where the next sequence begins; it is advanced when a finished sequence is
		// written, before the next header's record uses it.
		int masterTriePos = 0;		
		String currProteinSeq = null; 
		String fastaLine = null;
		
		//Open Trie and index files for writing, FASTA file for reading
		try {
			trieWriter = new FileWriter(ret[0]);
			indexWriter = new DataOutputStream(new FileOutputStream(ret[1]));
			fastaReader = new BufferedReader(new FileReader(fastaFileName)); 
			fastaLine = fastaReader.readLine(); //read first FASTA line
		} catch (IOException E) {
			E.printStackTrace();
			System.exit(-1); 
		}
		
		String rawfastaLine = null; 
		int bytesRead = 0;
		
		while (fastaLine != null) {
			rawfastaLine = fastaLine; 
			fastaLine = fastaLine.trim(); 
			// Blank or whitespace-only lines still advance the FASTA offset below, but add nothing
			// to the sequence.
			if (fastaLine.length() == 0) {
				//empty line
			}
			else if (fastaLine.charAt(0) == '>') {
				// A new header closes the previous protein. That protein's sequence is written
				// before this header's record, so masterTriePos already points past it.
				if (currProteinSeq != null) {
					// '*' marks the end of each sequence in the trie file, so stray '*' characters
					// are removed to keep sequence boundaries where the index offsets say they
					// are.
					currProteinSeq = currProteinSeq.replace("*", ""); //remove any *'s
					if (LocalDebug) {
						System.out.println("Writing protein sequence: " + currProteinSeq); 
						Utils.WaitForEnter(); 
					}
					try {
						trieWriter.write(currProteinSeq + "*"); 
						masterTriePos += currProteinSeq.length() + 1;
					} catch (IOException E) {
						E.printStackTrace();
						System.exit(-1); 
					}
					currProteinSeq = null; 
				}
				// Example: '>P1 example' yields the name 'P1 example' padded with NULs to 80
				// characters. A header with no sequence lines before the next header writes no
				// sequence, so its record gets the same trie offset as the next one.
				String proteinName = fastaLine.substring(1, Math.min(81, fastaLine.length())); 
				while (proteinName.length() < 80) {
					proteinName += '\0'; 
				}
				
				if (LocalDebug) {
					System.out.println("New protein: " + fastaLine); 
					System.out.println("reduced name: " + proteinName); 
					System.out.println("FASTA File Pos: " + fastaFilePos); 
					System.out.println("TRIE FILE Pos: " + masterTriePos); 
				}
				
				//Write protein name to index file 
				try {
					// Written at header time, so the FASTA offset is that of the header line
					// itself.
					indexWriter.writeLong(Long.reverseBytes(fastaFilePos));    //Stored little-endian
					indexWriter.writeInt(Integer.reverseBytes(masterTriePos)); //Stored little-endian
					indexWriter.writeBytes(proteinName);
				} catch (IOException E) {
					E.printStackTrace();
					System.exit(-1); 
				}
			}
			else {
				// Lines are trimmed before joining, so surrounding whitespace never enters the
				// sequence.
				if (currProteinSeq == null) {
					currProteinSeq = fastaLine; 
				}
				else {
					currProteinSeq = currProteinSeq + fastaLine; 
				}
			}
			
			//Bookkeeping variables
			try {
				// Trimmed-away whitespace still counts, because the raw line length is used.
				// Example: lines '>A' and 'MK' take 3 bytes each, so a header on the third line
				// gets offset 6.
				bytesRead = rawfastaLine.length() + 1; //assumes a one-byte line ending
				fastaFilePos += bytesRead; 
				fastaLine = fastaReader.readLine();
			} catch (IOException E) {
				E.printStackTrace();
				System.exit(-1);
			} 
		}
		// Flushes the final protein; masterTriePos is not advanced because no record follows it.
		if (currProteinSeq != null) {
			currProteinSeq = currProteinSeq.replace("*", ""); //remove any *'s
			if (LocalDebug) {
				System.out.println("Writing protein sequence: " + currProteinSeq); 
				Utils.WaitForEnter(); 
			}
			try {
				trieWriter.write(currProteinSeq + "*"); 
			} catch (IOException E) {
				E.printStackTrace();
				System.exit(-1); 
			}
			currProteinSeq = null; 
		}

		//Close trie, index and fasta file
		try {
			indexWriter.close();
			trieWriter.close();
			fastaReader.close(); 
		} catch (IOException E) {
			E.printStackTrace();
			System.exit(-1); 
		}
		
		return ret; 
	}
	
	
	/**
	 * Reads each protein's bytes from the trie file into ProteinSequences, using TriePosition[i]
	 * as the start and the next entry, or the file length for the last record, as the end. The
	 * final byte, the '*' terminator, is dropped; offsets 0 and 4 give a 3-byte sequence. Each
	 * length is added to NumAA. A read error stops loading and leaves later entries null.
	 */
	private void LoadProteinSequences() {
		//Read sequences into memory
		if(Debug) {
			System.out.println("Loading protein sequences...");
		}
		
		RandomAccessFile TrieFile = null;
		try {
			TrieFile = new RandomAccessFile(this.DBFileName, "r");
		}catch(Exception E) {
			System.err.println(E.getMessage());
			return;
		}
		
		ProteinSequences = new String[TriePosition.length];
		for(int i = 0; i < TriePosition.length; i++) {
			int StartPos = TriePosition[i] ;
			int EndPos = 0;
			
			if(i < TriePosition.length - 1) {
				EndPos = TriePosition[i + 1];
			}
			else {
				try {
					EndPos = (int) TrieFile.length();
				}catch(Exception E) {
					System.err.println(E.getLocalizedMessage());
					return;
				}
			}
			
			byte[] Bytes = null;
			try {
				TrieFile.seek(StartPos);
				// With ShiftIndex at its initial Integer.MAX_VALUE, no loop index reaches it, so
				// neither shift adjustment applies and each read starts at the stored offset.
				if(i >= ShiftIndex) {
					TrieFile.skipBytes(SHIFT_VALUE);
				}
				
				// Minus one removes the '*' terminator from the byte count.
				int Size = (EndPos - StartPos - 1);
				if(i < ShiftIndex && i + 1 >= ShiftIndex) {
					Size = EndPos - (StartPos - SHIFT_VALUE) - 1;
				}
				
				System.out.println("Start:" + StartPos + "," + "End: "+ EndPos + "," + "Size: "+ Size);
				Bytes = new byte[Size];
				TrieFile.read(Bytes);
			}catch(Exception E) {
				System.err.println("ERROR:" + E.getMessage());
				return;
			}
			ProteinSequences[i] = new String(Bytes);
			
			System.out.println("StartPos: " + StartPos + "," + "Sequence: " +ProteinSequences[i]);
			
			NumAA += ProteinSequences[i].length();
		}		
		
		try {
			TrieFile.close();
		}catch(Exception E) {
			System.err.println(E.getMessage());
		}
		
		if(Debug) {
			System.out.println("Loaded " + ProteinSequences.length + "/" + ProteinNames.length + " sequences");
		}
		
	}	
	
	/**
	 * The value depends on which constructor built the object; see NumAA.
	 */
	public long GetNumAA() {
		return NumAA;
	}
	
	/**
	 * Returns residues StartAA inclusive to EndAA exclusive of the given protein, read through the
	 * shared TrieReader from the record's trie offset. Example: StartAA 2 and EndAA 5 read 3 bytes
	 * starting at offset + 2. The range is not checked against the sequence length, so a range
	 * past the end takes in the '*' and the following bytes. Returns null on a read error.
	 */
	public String GetProteinSubstring(int ProteinID, int StartAA, int EndAA) {
		long TriePos = GetTriePos(ProteinID) + StartAA;
		
		String Ret = null;
		byte[] SubBytes = new byte[EndAA - StartAA];
		try{
			this.TrieReader.seek(TriePos);
			this.TrieReader.read(SubBytes);
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return null;
		}
		
		Ret = new String(SubBytes);
		return Ret;		
	}
	
	
	
	/**
	 * Returns the matching record number, or -1. Underscores become colons, and the part before
	 * the first colon is compared with the first space-separated word of each in-memory name;
	 * 'ABC_1' gives 'ABC', which matches a loaded name 'ABC desc'. Without a match there, the
	 * index file is scanned for a name equal to the whole converted query. Reaching the end of the
	 * file returns -1.
	 */
	public int getProteinID(String Name) {
		int Index = 0;
		String FixedName = Name.replace("_", ":");
		String[] NameParts = FixedName.split(":");
		
		if(this.ProteinNames != null) {
			//Search the full list first
			for(int i = 0; i < ProteinNames.length; i++) {
				if(ProteinNames[i] != null) {
					String[] OtherParts = ProteinNames[i].split(" ");
				
					if(NameParts[0].compareTo(OtherParts[0]) == 0) {
						return i;
					}
				}
			}
		}
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return -1;
		}
		
		byte[] NameBytes = new byte[80];
		while(true) {
			long FASTAPos = 0;
			int TriePos = 0;
			
			try {
				FASTAPos = Long.reverseBytes(IndexReader.readLong());
				TriePos = Integer.reverseBytes(IndexReader.readInt());
				
				IndexReader.read(NameBytes);
				String SeqName = new String(NameBytes);
				// Cuts at the first NUL to drop the padding; a full 80-character name has no NUL,
				// so the whole buffer is kept.
				int NullIndex = SeqName.indexOf(0);
				
				if(NullIndex < 0) {
					NullIndex = SeqName.length();
				}
				SeqName = SeqName.substring(0, NullIndex);
				if(FixedName.compareTo(SeqName) == 0) {
					IndexReader.close();
					return Index;
				}
			}catch(Exception E) {
				// The end-of-file EOFException also lands here, so the stack trace is printed
				// whenever no record matches.
				E.printStackTrace();
				System.err.println("ERROR 2: " + E.getMessage());
				
				try {
					IndexReader.close();
				}catch(Exception E1) {
					System.err.println(E1.getLocalizedMessage());
					return -1;
				}
				
				return -1;
			}
			
			Index++;
		}		
	}
	
	/**
	 * Returns one flag per query name, set when some index record's name contains that query as a
	 * substring. The query loop stops at the first match, so a record marks at most one query; if
	 * two queries occur in one name, that record marks only the earlier one. End of file returns
	 * the flags. Null is returned if the index cannot be opened or closed.
	 */
	public boolean[] ContainsProteins(String[] Proteins) {
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			System.out.println("FAIL!!");
			return null;
			
		}
		
		boolean[] Ret = new boolean[Proteins.length];
		
		byte[] NameBytes = new byte[80];
		while(true) {
			long FASTAPos = 0;
			int TriePos = 0;
			
			try {
				FASTAPos = Long.reverseBytes(IndexReader.readLong());
				TriePos = Integer.reverseBytes(IndexReader.readInt());
				
				IndexReader.read(NameBytes);
				String SeqName = new String(NameBytes);
				int NullIndex = SeqName.indexOf(0);
				
				if(NullIndex < 0) {
					NullIndex = SeqName.length();
				}
				SeqName = SeqName.substring(0, NullIndex);		
				
				
				boolean Debug = false;
				
				for(int i = 0; i < Proteins.length; i++) {
					if(Proteins[i] != null) {
						if(Proteins[i].compareTo("GRMZM2G114182_P01") == 0) {
							if(Debug) {
								System.out.println("Our protein has this matching name god dammit!!");
							}
						}
						
						if(SeqName.indexOf(Proteins[i]) >= 0) {
							Ret[i] = true;
							if(Debug) {
								System.out.println("Match found in our list at index " + i);
							}				
							break;
						}						
					}
				}
				
				if(Debug) {
					Utils.WaitForEnter();
				}
			}catch(Exception e) {
				try {
					IndexReader.close();
				}catch(Exception E) {
					System.err.println(E.getLocalizedMessage());
					return null;
				}
				
				return Ret;
			}
		}		
	}
	
	/**
	 * Works like getProteinID but without the underscore conversion. Its file-scan fallback
	 * accepts any record whose name contains the query, rather than equals it, and returns the
	 * first such record number.
	 */
	public int getProteinIDFromPartial(String Name) {
		int Index = 0;
		String FixedName = Name;
		String[] NameParts = FixedName.split(":");
		
		if(this.ProteinNames != null) {
			//Search the full list first
			for(int i = 0; i < ProteinNames.length; i++) {
				if(ProteinNames[i] != null) {
					String[] OtherParts = ProteinNames[i].split(" ");
				
					if(NameParts[0].compareTo(OtherParts[0]) == 0) {
						return i;
					}
				}
			}
		}
		
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			System.out.println("FAIL!!");
			return -1;
			
		}
		
		byte[] NameBytes = new byte[80];
		while(true) {
			long FASTAPos = 0;
			int TriePos = 0;
			
			try {
				FASTAPos = Long.reverseBytes(IndexReader.readLong());
				TriePos = Integer.reverseBytes(IndexReader.readInt());
				
				IndexReader.read(NameBytes);
				String SeqName = new String(NameBytes);
				int NullIndex = SeqName.indexOf(0);
				
				if(NullIndex < 0) {
					NullIndex = SeqName.length();
				}
				SeqName = SeqName.substring(0, NullIndex);		
								
				if(SeqName.indexOf(FixedName) >= 0) {
					IndexReader.close();
					return Index;
				}				
			}catch(Exception E) {
				try {
					IndexReader.close();
				}catch(Exception E1) {
					System.err.println(E1.getLocalizedMessage());
					return -1;
				}
				
				return -1;
			}
			
			Index++;
		}		
	}	
	
	/**
	 * Returns the in-memory name when names are loaded and the ID is below MAX_PROTEIN_NAMES;
	 * otherwise it seeks to the record and decodes its name field. An ID past the last record
	 * makes the read hit end of file, and the method prints the trace and returns null.
	 */
	public String getProteinName(int ID) {
		boolean LocalDebug = false;
		
		if(this.ProteinNames != null && 
				ID < MAX_PROTEIN_NAMES) {
			if(LocalDebug) {
				System.out.println("ID " + ID + " is quick lookup");
			}
			// When names are loaded, an ID at or past the array length throws here instead of
			// falling back to the file.
			return ProteinNames[ID];
		}
		if(LocalDebug) {
			System.out.println("ID " + ID + " is a slow lookup");
		}
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
			// 92 * ID is computed in int, so it exceeds Integer.MAX_VALUE for IDs above
			// 23,342,213.
			IndexReader.skipBytes(TRIE_RECORD_SIZE * ID);
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			// A failure to open or skip returns an empty string, while a failed record read below
			// returns null.
			return "";
			
		}
		
		byte[] NameBytes = new byte[80];
		long FASTAPos = 0;
		int TriePos = 0;
		try {
			FASTAPos = Long.reverseBytes(IndexReader.readLong());
			TriePos = Integer.reverseBytes(IndexReader.readInt());
			
			IndexReader.read(NameBytes);
		}catch(Exception E) {
			E.printStackTrace();
			try {
				IndexReader.close();
			}catch(Exception E1) {
				System.err.println(E1.getLocalizedMessage());
			}
			return null;
		}
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			System.err.println(E.getLocalizedMessage());
			return "";
		}
		
		String ProteinName = new String(NameBytes);
		ProteinName = ProteinName.trim();
		int NullIndex = ProteinName.indexOf(0);
		
		if(NullIndex < 0) {
			NullIndex = ProteinName.length();
		}				
		
		return ProteinName.substring(0, NullIndex);	
	}
	
	/**
	 * Decodes the name the same way as the instance version, for callers that have only an index
	 * path, and always prints that it is a slow lookup. A failed read is printed but still falls
	 * through to decoding the name buffer.
	 */
	public static String getProteinName(int ID, String IndexFileName) {	
		boolean LocalDebug = true;
		
		if(LocalDebug) {
			System.out.println("ID " + ID + " is a slow lookup");
		}
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(IndexFileName));
			IndexReader.skipBytes(TRIE_RECORD_SIZE * ID);
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return "";
			
		}
		
		byte[] NameBytes = new byte[80];
		long FASTAPos = 0;
		int TriePos = 0;
		try {
			FASTAPos = Long.reverseBytes(IndexReader.readLong());
			TriePos = Integer.reverseBytes(IndexReader.readInt());
			
			IndexReader.read(NameBytes);
		}catch(Exception E) {
			System.err.println("ERROR 2: " + E);
		}
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			E.printStackTrace();
			System.err.println(E.getLocalizedMessage());
			return "";
		}
		
		String ProteinName = new String(NameBytes);
		ProteinName = ProteinName.trim();
		int NullIndex = ProteinName.indexOf(0);
		
		if(NullIndex < 0) {
			NullIndex = ProteinName.length();
		}				
		
		return ProteinName.substring(0, NullIndex);	
	}	
	
	/**
	 * Returns the FASTA byte offset stored in record ID, or -1 if the index cannot be opened, the
	 * record cannot be read, or closing fails. Each call opens the index file anew.
	 */
	public long GetFASTAPos(int ID) {
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
			IndexReader.skipBytes(TRIE_RECORD_SIZE * ID);
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return -1;
			
		}
		
		byte[] NameBytes = new byte[80];
		long FASTAPos = 0;
		int TriePos = 0;
		try {
			FASTAPos = Long.reverseBytes(IndexReader.readLong());
			TriePos = Integer.reverseBytes(IndexReader.readInt());
			
			IndexReader.read(NameBytes);
		}catch(Exception E) {
			System.err.println("ERROR 2: " + E);
			FASTAPos = -1;
		}
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			System.err.println(E.getLocalizedMessage());
			return -1;
		}
		
		return FASTAPos;
	}	
	
	/**
	 * Returns the trie offset stored in record ID, or -1 for ID >= getNumProteins().
	 * getProteinSequence relies on that -1 to detect the last record and use the trie file length
	 * as its end.
	 */
	public int GetTriePos(int ID) {		
		if(ID >= this.getNumProteins()) {
			return -1;
		}
		
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
			IndexReader.skipBytes(TRIE_RECORD_SIZE * ID);
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return -1;
			
		}
		
		
		byte[] NameBytes = new byte[80];
		long FASTAPos = 0;
		int TriePos = 0;
		try {
			FASTAPos = Long.reverseBytes(IndexReader.readLong());
			TriePos = Integer.reverseBytes(IndexReader.readInt());
			
			IndexReader.read(NameBytes);
		}catch(Exception E) {
			System.err.println("ERROR 2: " + E);
			TriePos = -1;
		}
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			System.err.println(E.getLocalizedMessage());
			return -1;
		}
		
		return TriePos;
	}	
	
	/**
	 * Returns the cached sequence if sequences are loaded. Otherwise it reads the bytes from this
	 * record's offset to one before the next record's offset, and the last record ends at the trie
	 * file's length; offsets 10 and 16 give a 5-byte sequence. Returns an empty string when the
	 * file cannot be opened and null when reading fails.
	 */
	public String getProteinSequence(int ID) {		
		if(this.ProteinSequences != null) {
			return ProteinSequences[ID];		
		}
		
		//Read the sequence from disk
		RandomAccessFile TrieFile = null;
		
		long StartPos = this.GetTriePos(ID);
		long EndPos = this.GetTriePos(ID+1);
		
		try {
			TrieFile = new RandomAccessFile(this.DBFileName, "r");
			if(EndPos == -1) {
				EndPos = TrieFile.length();
			}
		}catch(Exception E) {
			System.err.println(E.getMessage());
			return "";
		}
		
		byte[] Bytes = null;
		try {
			TrieFile.seek(StartPos);
			
			// Minus one excludes the '*' that ends every sequence.
			int Size = (int)(EndPos - StartPos - 1);
			Bytes = new byte[Size];
			
			TrieFile.read(Bytes);
		}catch(Exception E) {
			System.err.println("ERROR Reading Trie: " + E.getMessage());
			try {
				TrieFile.close();
			}catch(Exception E1) {
				System.err.println(E1.getLocalizedMessage());
			}
			return null;
		}
		
		try {
			TrieFile.close();
		}catch(Exception E){
			System.err.println("ERROR Closing Trie: " + E.getLocalizedMessage());
			return null;
		}
		return new String(Bytes);
	}
	
	public int getNumProteins() {
		return this.NumProteins;
	}
	
	/**
	 * Concatenates, in ID order, the in-memory sequences of records whose names start with 'XXX',
	 * the decoy prefix reverseDB writes. The result is cut to Length once it is reached, and is
	 * shorter if the decoys run out. This needs the arrays filled by the (String, int) constructor
	 * and names of at least three characters.
	 */
	public String GetShuffledDB(int Length) {
		String Ret = "";
		for(int i = 0; i < this.ProteinNames.length; i++) {
			String CurrName = this.ProteinNames[i];
			if(CurrName.substring(0, 3).compareTo("XXX") == 0) {
				Ret += this.ProteinSequences[i];
				
				if(Ret.length() >= Length) {
					return Ret.substring(0, Length);
				}
			}
		}
		
		return Ret;
	}
	
	/**
	 * Finds every occurrence of one peptide by plain substring search through all sequences.
	 * Overlapping hits are included, since each search resumes one past the last hit. Each hit's
	 * peptide slot holds its neighbour residues, with '*' at either protein end. Example: 'PEP' in
	 * 'MPEPEPK' hits at 1 and 3, giving 'M.PEP.E' and 'E.PEP.K'.
	 */
	public ArrayList GetAllLocations(String Peptide) {
		ArrayList Ret = new ArrayList();
		
		// A dotted query keeps its first and last characters and drops the two dots: 'K.PEP.R'
		// becomes 'KPEPR', so the flanking residues are searched as well.
		if(Peptide.indexOf(".") >= 0) {
			Peptide = Peptide.charAt(0) + Peptide.substring(2, Peptide.length() - 2) + Peptide.charAt(Peptide.length() - 1);
		}
		
		for(int i = 0; i < this.NumProteins; i++) {
			String ProteinSequence = this.getProteinSequence(i);
			
			if(ProteinSequence != null) {				
				int Index = ProteinSequence.indexOf(Peptide);
				
				while(Index >= 0) {
					//Add the peptide instance
					String LeftAA = "*";
					String RightAA = "*";
					
					if(Index > 0) {
						LeftAA = "" + ProteinSequence.charAt(Index-1);
					}
					
					if((Index + Peptide.length()) < ProteinSequence.length()) {
						RightAA = "" + ProteinSequence.charAt(Index + Peptide.length());
					}
					
					Object[] NewLocation = new Object[4];
					NewLocation[TrieLocationColumns.Peptide] = LeftAA + "." + Peptide + "." + RightAA;
					NewLocation[TrieLocationColumns.ProteinID] = new Integer(i);
					NewLocation[TrieLocationColumns.Index] = new Integer(Index);
					NewLocation[TrieLocationColumns.ProteinName] = getProteinName(i);	
					
					Ret.add(NewLocation);
					
					//Next peptide instance
					Index = ProteinSequence.indexOf(Peptide, Index + 1);
				}
			}
		}
		
		return Ret;
	}
	
	public String getTrieFileName() {
		return this.DBFileName;
	}
	
	/**
	 * Bulk search: builds one automaton for all peptides, then passes each protein's upper-cased
	 * sequence through it once, finding every occurrence of every peptide in a single scan of the
	 * database. Returns a Hashtable from each peptide, as normalised by BuildTrieStruct, to an
	 * ArrayList of location arrays. Peptides with no hit have no key. Returns null if the index
	 * cannot be opened or closed.
	 */
	@Override
	public Hashtable GetAllLocations(String[] Peptides) {
		
		boolean LocalDebug = false;
		if(this.DBFileName.indexOf("ZmB73_AGPv1_chr8_ORFs_2") >= 0) {
			LocalDebug = true;
		}
		
		TrieNode Root = BuildTrieStruct(Peptides);
		
		if(LocalDebug) {
			System.out.println("Finished building trie of " + Peptides.length + " peptides...");
		}
		
		
		Hashtable Ret = new Hashtable();
		
		
		// Read sequentially in step with the protein loop so that NameBytes always holds the
		// current protein's name; each branch below consumes exactly one record per protein to
		// keep that alignment.
		DataInputStream IndexReader = null;
		try {
			IndexReader = new DataInputStream(new FileInputStream(this.IndexFileName));
		}catch(Exception E) {
			System.err.println("ERROR 1: " + E.getMessage());
			return null;
		}
		
		byte[] NameBytes = new byte[80];
		long FASTAPos = 0;
		int TriePos = 0;
		
		for(int i = 0; i < NumProteins; i++) {
			// Matching restarts at the root for each protein, so no hit spans two proteins.
			TrieNode CurrNode = Root;
			
			String ProteinSequence = this.getProteinSequence(i);
			if(ProteinSequence != null){
				
				ProteinSequence = ProteinSequence.toUpperCase();
				
				if(i % 500000 == 0) {
					if(LocalDebug) {
						System.out.println("Searched " + i + "/" + NumProteins);
					}
				}
				
				try {
					FASTAPos = Long.reverseBytes(IndexReader.readLong());
					TriePos = Integer.reverseBytes(IndexReader.readInt());
					IndexReader.read(NameBytes);
				}catch(Exception E) {
					break;
				}				
				
				for(int j = 0; j < ProteinSequence.length(); j++) {
					
					//Assumes Capital letter
					
					int nextTrans = ProteinSequence.charAt(j) - 65;
					
					if(nextTrans < 0 ||
							nextTrans >= 26) {
						System.out.println("Fucked up Protein: " + ProteinSequence);
					}
					// After BuildTrieStruct the root has a transition for every letter, so
					// following failure links always ends.
					while(CurrNode.Transitions[nextTrans] == null) {
						CurrNode = CurrNode.FailureNode;
					}
					CurrNode = CurrNode.Transitions[nextTrans];
					
					// A node's outputs are all peptides ending at position j, including shorter
					// ones inherited through failure links.
					if(CurrNode.OutputPeptides != null) {
						for(int k = 0; k < CurrNode.OutputPeptides.length; k++) {
							
							ArrayList Temp = null;
							if(!Ret.containsKey(CurrNode.OutputPeptides[k])) {
								Temp = new ArrayList();
							}
							else {
								Temp = (ArrayList) Ret.get(CurrNode.OutputPeptides[k]);								
							}
							
							String ProteinName = new String(NameBytes);
							ProteinName = ProteinName.trim();
							int NullIndex = ProteinName.indexOf(0);
							
							if(NullIndex < 0) {
								NullIndex = ProteinName.length();
							}				
						
							
							String LeftAA = "*";
							String RightAA = "*";
							// A hit starts at j - length + 1, and it has a left neighbour only
							// when that start is above zero. Example: 'PEP' ending at j = 4 in
							// 'MKPEP' starts at 2, with left 'K' and right '*' because j is the
							// last position.
							if((j-CurrNode.OutputPeptides[k].length()+1) > 0) {
								LeftAA = "" + ProteinSequence.charAt(j-CurrNode.OutputPeptides[k].length());
							}
							
							if((j+1) < ProteinSequence.length()) {
								RightAA = "" + ProteinSequence.charAt(j+1);
							}
							
							Object[] NewLocation = new Object[4];
							NewLocation[TrieLocationColumns.Peptide] = LeftAA + "." + CurrNode.OutputPeptides[k] + "." + RightAA;
							NewLocation[TrieLocationColumns.ProteinID] = new Integer(i);
							NewLocation[TrieLocationColumns.Index] = new Integer((j-CurrNode.OutputPeptides[k].length()+1));
							NewLocation[TrieLocationColumns.ProteinName] = ProteinName.substring(0, NullIndex);								
								
							Temp.add(NewLocation);
							
							// The put stores a newly created list; for an existing list it stores
							// the same object again.
							Ret.put(CurrNode.OutputPeptides[k], Temp);
						}						
					}									
				}
							
				
			}else{
				System.out.println("ERROR: Protein " + i + "/" + NumProteins + " is null!!");
				try {
					// Keeps the index reader aligned with the protein loop when a sequence could
					// not be read.
					IndexReader.skipBytes(TRIE_RECORD_SIZE);
				}catch(Exception E) {
					break;
				}
			}
		}			
		
		try {
			IndexReader.close();
		}catch(Exception E) {
			System.err.println(E.getLocalizedMessage());
			return null;
		}
		
		return Ret;
	}
	
	/**
	 * Builds an Aho-Corasick automaton over the peptides. It first builds a trie of TrieNode
	 * states numbered from 0 at the root, then sets failure links breadth-first, so matching never
	 * backtracks in the text. Each node ends up with the peptides ending at it plus those of its
	 * failure node. Null entries are skipped, and an empty peptide throws at charAt(0).
	 */
	public static TrieNode BuildTrieStruct(String[] Peptides) {
		int NodeCount = 0;
		TrieNode RootState = new TrieNode(NodeCount);
		
		boolean LocalDebug = false;
		
		for(int i = 0; i < Peptides.length; i++) {			
			if(Peptides[i] != null) {				
				
				String CurrPeptide = Peptides[i].toUpperCase();
				
				// Dotted forms are reduced as in GetAllLocations(String), then a first or last
				// character outside A-Z is dropped ('[' follows 'Z'). Example: '-.PEPT.-' becomes
				// '-PEPT-' and then 'PEPT', while 'K.PEPT.R' stays 'KPEPTR'.
				if(CurrPeptide.indexOf(".") >= 0) {
					CurrPeptide = CurrPeptide.charAt(0) + CurrPeptide.substring(2,CurrPeptide.length() - 2) + CurrPeptide.charAt(CurrPeptide.length() - 1);
					
					if(CurrPeptide.charAt(0) < 'A' ||
							CurrPeptide.charAt(0) >= '[') {
						CurrPeptide = CurrPeptide.substring(1);
					}
					
					if(CurrPeptide.charAt(CurrPeptide.length() - 1) < 'A' ||
							CurrPeptide.charAt(CurrPeptide.length() - 1) >= '[') {
						CurrPeptide = CurrPeptide.substring(0, CurrPeptide.length() - 1);
					}
				}
				
					
				if(LocalDebug) {
					System.out.println("Adding " + CurrPeptide + " to Trie");
				}				
				
				//Keep searching the trie
				TrieNode CurrNode = RootState;
				int j = 0;
				
				int nextTrans = CurrPeptide.charAt(j) - 65;
				
				if(nextTrans < 0 ||
						nextTrans >= 26) {
					System.out.println("Funky letters in " + Peptides[i]);
				}
				
				// Follows existing transitions for as long as the peptide matches an earlier one.
				// If the whole peptide is already a path, the loop exits at its end and only an
				// output is added.
				while(CurrNode.Transitions[nextTrans] != null) {
					if(LocalDebug) {
						System.out.println("We have a transltion at state " + CurrNode.StateNum + " for " + CurrPeptide.charAt(j));
					}
					
					CurrNode = CurrNode.Transitions[nextTrans];
					
					j++;
					if(j == CurrPeptide.length()) {
						break;
					}					
					
					nextTrans = CurrPeptide.charAt(j) - 65;
					
					if(nextTrans < 0 ||
						nextTrans >= 26) {
						System.out.println("Funky letters in " + Peptides[i]);
					}
				}
				
				//Add children for the rest of the peptide and store it as output at the last node
				for(int p = j; p < CurrPeptide.length(); p++) {
					NodeCount++;
					
					TrieNode NextNode = new TrieNode(NodeCount);
				
					if(LocalDebug) {
						System.out.println("Need a new state for transition at state " + CurrNode.StateNum + " for " + CurrPeptide.charAt(p));
					}
					
					nextTrans = CurrPeptide.charAt(p) - 65;
					if(nextTrans < 0 ||
						nextTrans >= 26) {
						System.out.println("Funky letters in " + Peptides[i]);
					}										
					
					CurrNode.Transitions[nextTrans] = NextNode;
					CurrNode = NextNode;					
				}
				
				if(LocalDebug) {
					System.out.println("Adding peptide as output at " + CurrNode.StateNum);
				}
				
				// The node reached by the last character records the peptide as a match.
				CurrNode.AddNewOutputString(CurrPeptide);
			}
		}
		
		//Add failure transitions
		for(int i = 0; i < RootState.Transitions.length; i++) {
			if(RootState.Transitions[i] == null) {
				RootState.Transitions[i] = RootState;
			}
		}
		
		Queue Q = new LinkedList();
		// Depth-one states fail to the root; StateNum 0 marks the root's self-loops, which are not
		// queued.
		for(int letter = 0; letter < 26; letter++) {
			if(RootState.Transitions[letter].StateNum != 0) {
				if(!Q.contains(RootState.Transitions[letter])){
					Q.add(RootState.Transitions[letter]);
					RootState.Transitions[letter].FailureNode = RootState;
				}
			}
		}
			
		// Breadth-first order means a state's failure target, which is always shallower, already
		// has its final outputs before they are copied.
		while(Q.peek() != null) {
			TrieNode CurrState = (TrieNode) Q.remove();
			
			for(int letter = 0; letter < 26; letter++)  {
				if(CurrState.Transitions[letter] != null) {
					if(!Q.contains(CurrState.Transitions[letter])) {
						Q.add(CurrState.Transitions[letter]);
					}
					
					// From the parent's failure state, keep failing until some state has a
					// transition on this letter; the child fails to that transition's target.
					// Example: with 'PEP' and 'EP' stored, 'PE' fails to 'E', so 'PEP' fails to
					// 'EP' and also reports 'EP'.
					TrieNode State = CurrState.FailureNode;
					while(State.Transitions[letter] == null) {
						State = State.FailureNode;
					}
					
					CurrState.Transitions[letter].FailureNode = 
						State.Transitions[letter];
					
					CurrState.Transitions[letter].AddNewOutputStrings(
							CurrState.Transitions[letter].FailureNode.OutputPeptides);
					
				}
			}			
		}
		
		return RootState;		
	}
	
	/**
	 * Ranks proteins by the fraction of residues covered by identified peptides and returns the
	 * IDs of the NumProteins best. Peptides come from the results in InspectDir with modifications
	 * removed. They are batched up to MAX_PEPTIDES unique ones, and each batch goes through the
	 * bulk GetAllLocations; the second block handles the last partial batch. Proteins shorter than
	 * 50 residues are left out.
	 */
	public static int[] GetMostCoveredProteins(int NumProteins, TrieDB Trie, String InspectDir) {
		//Go through all the peptide entries
		boolean LocalDebug = false;
		
		String[] InspectResults = InspectAnnotation.LoadPeptidesDir(InspectDir);
		Hashtable PeptidesSearched = new Hashtable();
		Hashtable Proteins = new Hashtable();
		Hashtable ProteinSeqs = new Hashtable();
		ArrayList CurrPeptides = new ArrayList();
		for(int i = 0; i < InspectResults.length; i++) {
			String ModdedPeptide = InspectResults[i];
			String PeptideSeq = Utils.GetUnModded(ModdedPeptide);
						
			// Peptides found in an earlier batch are skipped; peptides with no hit are not
			// recorded and can be searched again.
			if(!PeptidesSearched.containsKey(PeptideSeq)) {
				if(!CurrPeptides.contains(PeptideSeq)) {
					CurrPeptides.add(PeptideSeq);
				}
				
				if(CurrPeptides.size() >= MAX_PEPTIDES) {
				
					//Search the trie using bulk search for peptides
					Hashtable Locs = Trie.GetAllLocations(Utils.ConvertArraylistToStringArray(CurrPeptides));					
					Enumeration PeptidesFound = Locs.keys();					
					while(PeptidesFound.hasMoreElements()) {
						String CurrPeptide = (String) PeptidesFound.nextElement();
						
						if(LocalDebug) {
							System.out.println("FOund locations for " + CurrPeptide);
						}
						
						// Marked so that later duplicates in the input are not queued again.
						PeptidesSearched.put(CurrPeptide, new Integer(1));
						
						ArrayList CurrLocs = (ArrayList) Locs.get(CurrPeptide);						
						for(int j = 0; j < CurrLocs.size(); j++) {
							//Add all peptides in this protein
							Object[] CurrLoc = (Object[]) CurrLocs.get(j);
							
							//Check to see if we have seen this protein before
							Integer ProteinID = (Integer) CurrLoc[TrieLocationColumns.ProteinID];
							if(!Proteins.containsKey(ProteinID)) {
								//If we haven't, print it and add it to the database
								if(LocalDebug) {
									System.out.println("This is the first tiem we've seen " + ProteinID.intValue() 
										+ " - "	+ Trie.getProteinName(ProteinID.intValue()));
								}
								
								String ProteinSeq = Trie.getProteinSequence(ProteinID);
								
								// Short proteins are never stored, so each later hit in one of
								// them repeats this check and is skipped.
								if(ProteinSeq.length() < 50) {
									continue;
								}
								
								if(LocalDebug) {
									System.out.println("ProteinSeq: " + ProteinSeq);
									System.out.println("Len: " + ProteinSeq.length());
								}								
								
								boolean[] Temp = new boolean[ProteinSeq.length()];
								for(int t = 0; t < Temp.length; t++) {
									Temp[t] = false;
								}
								Proteins.put(ProteinID, Temp);
								ProteinSeqs.put(ProteinID, ProteinSeq);								
							}
						
							//Error check, ensure equivalence
							//Adjust the boolean so that the whole peptide is covered by the protein
							if(LocalDebug) {
								System.out.println("Adding to coverage of " + CurrPeptide + " to " + ProteinID.intValue());
							}
							
							String ProteinSeq = (String)ProteinSeqs.get(ProteinID);
							boolean[] Coverage = (boolean[]) Proteins.get(ProteinID);							
							
							// Only the first occurrence of the peptide in the protein is marked,
							// even when the location list holds several; each of those locations
							// marks the same span again.
							int Index = ProteinSeq.indexOf(CurrPeptide);
							if(LocalDebug) {
								System.out.println("Peptide found at " + Index);
							}
							
	
							if(Index >= 0) {
								for(int k = Index; k < CurrPeptide.length() + Index; k++) {
									Coverage[k] = true;
								}
							}
							else {
								System.err.println("ERROR: Peptide " + CurrPeptide + " not found in " + ProteinSeq);
								Utils.WaitForEnter();
								continue;
							}
							
							
							Proteins.put(ProteinID, Coverage);
							
							if(LocalDebug) {
								System.out.println("Coverage: " + Utils.BooleanArrayToString(Coverage));
								Utils.WaitForEnter();
							}						
						}
					}
					
					CurrPeptides.clear();
				}
			}			
		}
		
		if(CurrPeptides.size() > 0) {				
			//Search the trie using bulk search for peptides
			Hashtable Locs = Trie.GetAllLocations(Utils.ConvertArraylistToStringArray(CurrPeptides));					
			Enumeration PeptidesFound = Locs.keys();					
			while(PeptidesFound.hasMoreElements()) {
				String CurrPeptide = (String) PeptidesFound.nextElement();
				
				if(LocalDebug) {
					System.out.println("FOund locations for " + CurrPeptide);
				}
				
				PeptidesSearched.put(CurrPeptide, new Integer(1));
				
				ArrayList CurrLocs = (ArrayList) Locs.get(CurrPeptide);						
				for(int j = 0; j < CurrLocs.size(); j++) {
					//Add all peptides in this protein
					Object[] CurrLoc = (Object[]) CurrLocs.get(j);
					
					//Check to see if we have seen this protein before
					Integer ProteinID = (Integer) CurrLoc[TrieLocationColumns.ProteinID];
					if(!Proteins.containsKey(ProteinID)) {
						//If we haven't, print it and add it to the database
						if(LocalDebug) {
							System.out.println("This is the first tiem we've seen " + ProteinID.intValue() 
								+ " - "	+ Trie.getProteinName(ProteinID.intValue()));
						}
						
						String ProteinSeq = Trie.getProteinSequence(ProteinID);
						
						if(ProteinSeq.length() < 50) {
							continue;
						}
						
						if(LocalDebug) {
							System.out.println("ProteinSeq: " + ProteinSeq);
							System.out.println("Len: " + ProteinSeq.length());
						}								
						
						boolean[] Temp = new boolean[ProteinSeq.length()];
						for(int t = 0; t < Temp.length; t++) {
							Temp[t] = false;
						}
						Proteins.put(ProteinID, Temp);
						ProteinSeqs.put(ProteinID, ProteinSeq);								
					}
				
					//Error check, ensure equivalence
					//Adjust the boolean so that the whole peptide is covered by the protein
					if(LocalDebug) {
						System.out.println("Adding to coverage of " + ProteinID.intValue());
					}
					
					String ProteinSeq = (String)ProteinSeqs.get(ProteinID);
					boolean[] Coverage = (boolean[]) Proteins.get(ProteinID);							
					
					int Index = ProteinSeq.indexOf(CurrPeptide);
					
	
					if(Index >= 0) {
						for(int k = Index; k < CurrPeptide.length() + Index; k++) {
							Coverage[k] = true;
						}
					}
					else {
						System.err.println("ERROR: Peptide " + CurrPeptide + " not found in " + ProteinSeq);
						Utils.WaitForEnter();
						continue;
					}
					
					
					Proteins.put(ProteinID, Coverage);
					
					if(LocalDebug) {
						System.out.println("Coverage: " + Utils.BooleanArrayToString(Coverage));
						Utils.WaitForEnter();
					}						
				}
			}
			
			CurrPeptides.clear();
		}

		// Keeps a fixed-size set of the best proteins: a new protein replaces the slot with the
		// lowest coverage when it beats it, then the slots are rescanned for the new minimum.
		// Example with NumProteins 2 and coverages 0.5, 0.3, 0.8 in turn: 0.5 takes slot 0, 0.3
		// takes slot 1, and 0.8 replaces slot 1, leaving 0.5 and 0.8. The slots are not sorted,
		// and unfilled ones keep ID 0 and coverage 0.
		int[] Ret = new int[NumProteins];
		double[] Covered = new double[Ret.length];
		
		int MinIndex = 0;
		double MinCoverage = 0;
		Enumeration ProteinIDs = Proteins.keys();
		while(ProteinIDs.hasMoreElements()) {
			Integer CurrID = (Integer) ProteinIDs.nextElement();
			
			boolean[] Coverage = (boolean[]) Proteins.get(CurrID);
			
			int Count = 0;
			for(int i = 0; i < Coverage.length; i++) {
				if(Coverage[i]) {
					Count++;
				}				
			}
			
			// Example: a 100-residue protein with 37 residues marked has coverage 0.37.
			double AmtCovered = (double)Count/Coverage.length;			
			if(LocalDebug) {
				System.out.println(" " + CurrID.intValue() + " = " + AmtCovered);
			}
			
			// Strictly greater, so a protein that ties the current minimum does not displace it.
			if(AmtCovered > MinCoverage) {
				if(LocalDebug) {
					System.out.println("Coverage is ranked for " + CurrID.intValue() + " = " + AmtCovered);
				}
				
				Ret[MinIndex] = CurrID;
				Covered[MinIndex] = AmtCovered;
				
				MinCoverage = AmtCovered;
				for(int j = 0; j < Ret.length; j++) {
					if(Covered[j] < MinCoverage) {
						MinCoverage = Covered[j];
						MinIndex = j;
					}
				}
				if(LocalDebug) {
					System.out.println("New Min coverage: " + MinCoverage + " at index " + MinIndex);
				}				
			}
		}
			
		for(int i = 0; i < NumProteins; i++) {
			System.out.println("[" + i + "] = Protein(" + Ret[i] + ")-" + Trie.getProteinName(Ret[i]) + " = " + Covered[i]);
			boolean[] Coverage = (boolean[]) Proteins.get(Ret[i]); 
			System.out.println(Utils.BooleanArrayToString(Coverage));
		}
		
		return Ret;
	}
	
	/**
	 * Returns the names of the files in Dir whose peptide list has at least one peptide found, as
	 * a substring, in any of the given proteins. Each peptide counts once, however many proteins
	 * contain it. The order follows Hashtable enumeration, not directory order.
	 */
	public static String[] GetAllSpectraFiles(int[] ProteinIDs, TrieDB DB, String Dir) {
		System.out.println("Getting Spectra for " + ProteinIDs.length + " proteins");
		
		String[] ProteinSeqs = new String[ProteinIDs.length];
		for(int i = 0; i < ProteinSeqs.length; i++) {
			ProteinSeqs[i] = DB.getProteinSequence(ProteinIDs[i]);
		}
		
		File InDir = new File(Dir);
		
		String[] Files = InDir.list();
		Hashtable FilesToCopy = new Hashtable();
		for(int k = 0; k < Files.length; k++) {
			String[] Peptides = InspectAnnotation.LoadPeptidesFile(InDir.getAbsolutePath() + File.separator + Files[k]);
			
			int CurrCount = 0;
			// A null peptide list counts as zero matches, so that file is left out.
			for(int i = 0; Peptides != null && i < Peptides.length; i++) {
				for(int j = 0; j < ProteinSeqs.length; j++) {
					if(ProteinSeqs[j].indexOf(Peptides[i]) >= 0) {
						CurrCount++;
						System.out.println("Peptide found: " + Peptides[i]);
						break;
					}
				}
			}
			
			if(CurrCount >= 1) {
				FilesToCopy.put(Files[k], new Integer(CurrCount));
				System.out.println(Files[k] + " = " + CurrCount);
			}
		}
		
		Enumeration Keys = FilesToCopy.keys();
		String[] Ret = new String[FilesToCopy.size()];
		int Index = 0;
		while(Keys.hasMoreElements()) {
			String FileName = (String) Keys.nextElement();
			Ret[Index] = FileName;
			Index++;
		}
		
		return Ret;
	}
	
	/**
	 * For every result file in Dir, collects the scan numbers of annotations whose unmodified
	 * peptide occurs in any of the given proteins. Those spectra are then copied from the
	 * same-named .mgf file in SpectrumDir to a same-named .mgf file in OutputDir. A file with no
	 * such scans produces no output.
	 */
	public static void GetAllSpectraFilesSpectra(int[] ProteinIDs, TrieDB DB, String Dir, String SpectrumDir, String OutputDir) {
		System.out.println("Getting Spectra for " + ProteinIDs.length + " proteins");
		
		String[] ProteinSeqs = new String[ProteinIDs.length];
		for(int i = 0; i < ProteinSeqs.length; i++) {
			ProteinSeqs[i] = DB.getProteinSequence(ProteinIDs[i]);
			System.out.println("Protein " + ProteinIDs[i] + ": " + ProteinSeqs[i]);
		}
		
		File InDir = new File(Dir);
		
		String[] Files = InDir.list();
		for(int k = 0; k < Files.length; k++) {
			ArrayList ScanNums = new ArrayList();
			
			InspectAnnotation[] Anns = InspectAnnotation.LoadInspectResultsFile(InDir.getAbsolutePath() + File.separator + Files[k]);
			
			int CurrCount = 0;
			for(int i = 0; i < Anns.length; i++) {
				String CurrPep = Utils.GetUnModded(Anns[i].Annotation);
				
				for(int j = 0; j < ProteinSeqs.length; j++) {
					if(ProteinSeqs[j].indexOf(CurrPep) >= 0) {
						CurrCount++;
						System.out.println("Peptide found: " + CurrPep);
						
						ScanNums.add(new Integer(Anns[i].ScanNumber));
						
						break;
					}
				}
			}
			
			if(ScanNums.size() > 0) {
				int[] Scans = Utils.ConvertArraylistToIntArray(ScanNums);
				MGFExtractor.ExtractMGFSpectra(SpectrumDir + File.separator + Utils.GetBaseNameNoExtension(Files[k]) + ".mgf", 
						OutputDir + File.separator + Utils.GetBaseNameNoExtension(Files[k]) + ".mgf", Scans);
			}			
		}
	}
	
	/**
	 * Copies a FASTA file, leaving out each entry whose sequence contains any of BadWords,
	 * case-insensitively; headers are not checked. Each kept entry is written as its header line
	 * followed by its sequence joined onto one line. Returns 0 on success and -1 on an I/O error.
	 */
	public static int RemoveAllFASTAEntries(String CombinedDBFasta, String CombinedDBFasta_Reduced, String[] BadWords) {
		BufferedReader Buf = null;
		FileWriter Writer = null;
		
		String Line = null;
		int Count = 0;
		try {
			Buf = new BufferedReader(new FileReader(CombinedDBFasta));
			Writer = new FileWriter(CombinedDBFasta_Reduced);
			
			Line = Buf.readLine();
			String CurrHeader = null;
			String CurrProtein = null;
			while(Line != null) {				
				// A header or a blank line ends the current entry, and that line then becomes the
				// next header, so a blank line starts an entry with an empty header.
				if(Line.length() == 0 || 
						(Line.length() > 0 && 
								Line.charAt(0) == '>')) {
					
					if(CurrProtein != null) {				
						boolean Found = false;
						for(int i = 0; i < BadWords.length; i++) {
							if(CurrProtein.toUpperCase().indexOf(
									BadWords[i].toUpperCase()) >= 0) {
								Count++;
								Found = true;
								break;
							}
						}
						
						if(!Found) {
							try {
								Writer.write(CurrHeader + "\n");
								Writer.write(CurrProtein + "\n");
							}catch(Exception E) {
								E.printStackTrace();
								Buf.close();
								Writer.close();
								return -1;
							}
						}					
					}
					
					CurrHeader = Line;
					CurrProtein = "";
				}
				else {
					CurrProtein += Line;
				}
				
				Line = Buf.readLine();
				// At end of file an empty line is fed in once to flush the last entry; the header
				// is then empty, so the next null ends the loop.
				if(Line == null && CurrHeader != null && CurrHeader.length() > 0) {
					//End the last entry as an empty line would
					Line = "";
				}
			}
			
			Buf.close();
			Writer.close();
		}catch(Exception E) {
			E.printStackTrace();
			try {
				if(Buf != null) Buf.close();
				if(Writer != null) Writer.close();
			}catch(Exception E1) {
				System.err.println(E1.getLocalizedMessage());
			}
			return -1;
		}		
		
		return 0;
	}

	
	/**
	 * Walks every record and returns false at the first one that has an empty name or sequence, a
	 * negative FASTA offset, a negative trie offset, or a next record whose offset is below its
	 * own. The end check is skipped for the last record, because GetTriePos gives -1 past the end.
	 * A database with no records also fails.
	 */
	public static boolean sanityCheck(TrieDB testDB) {
		if (testDB.NumProteins <= 0) {
			System.out.println("ERROR: " + testDB.DBFileName + " has " + testDB.NumProteins + " proteins!"); 
			return false; 
		}
		
		System.out.println("sanityCheck: " + testDB.DBFileName + " has " + testDB.NumProteins + " proteins");
		for (int i = 0; i < testDB.NumProteins; i++) {
			String name = testDB.getProteinName(i); 
			String seq = testDB.getProteinSequence(i); 
			long fastaPos = testDB.GetFASTAPos(i); 
			int startTriePos = testDB.GetTriePos(i); 
			int endTriePos = testDB.GetTriePos(i + 1); 
			
			if (name == null || name.length() == 0) {
				System.out.println("ERROR: " + testDB.DBFileName + " has a null or zero-length protein name at Record " + i); 
				return false; 
			}
			if (seq == null || seq.length() == 0) {
				System.out.println("ERROR: " + testDB.DBFileName + " has a null or zero-length protein sequence at Record " + i); 
				return false; 
			}
			if (fastaPos < 0) {
				System.out.println("ERROR: " + testDB.DBFileName + " has an invalid FASTA position '" + fastaPos + "' at Record " + i); 
				return false; 
			}
			if (startTriePos < 0 || (i < testDB.NumProteins - 1 && endTriePos < 0) || (i < testDB.NumProteins - 1 && endTriePos < startTriePos)) {
				System.out.println("ERROR: " + testDB.DBFileName + " has an invalid trie positions '" + startTriePos + "' and '" + endTriePos + "' at Record " + i);
				return false; 
			}
		}
		
		return true; 
	}
	
	/**
	 * Compares the amino-acid count, the record count, and each name and sequence up to the
	 * smaller record count, printing every difference and pausing for Enter after each one.
	 * Returns whether everything matched. The loading and light constructors compute NumAA
	 * differently, so both databases should come from the same kind of constructor.
	 */
	public static boolean isEqual(TrieDB db1, TrieDB db2) {		
		boolean ret = true;
		
		if (db1.NumAA != db2.NumAA) {
			System.out.println("ERROR: " + db1.DBFileName + " has " + db1.NumAA + " AAs while " + db2.DBFileName + " has " + db2.NumAA + " AAs!");
			ret = false;
			Utils.WaitForEnter(); 
			
		}
		if (db1.NumProteins != db2.NumProteins) {
			System.out.println(db1.DBFileName + " has " + db1.NumProteins + " Proteins while " + db2.DBFileName + " has " + db2.NumProteins + " Proteins!");
			ret = false;
			Utils.WaitForEnter(); 
		}
		
		for (int i = 0; i < Math.min(db1.NumProteins, db2.NumProteins); i++) {
			String name1 = db1.getProteinName(i);
			String name2 = db2.getProteinName(i); 
			if (name1.compareTo(name2) != 0) {
				System.out.println("DBs have different protein names for record " + i);
				System.out.println(db1.DBFileName + " has name " + name1); 
				System.out.println(db2.DBFileName + " has name " + name2); 
				ret = false;	
				Utils.WaitForEnter(); 
			}
			
			String seq1 = db1.getProteinSequence(i); 
			String seq2 = db2.getProteinSequence(i); 
			if (seq1.compareTo(seq2) != 0) {
				System.out.println("DBs have different protein seqs for record " + i);
				System.out.println(db1.DBFileName + " has seq " + seq1); 
				System.out.println(db2.DBFileName + " has seq " + seq2); 
				ret = false;
				Utils.WaitForEnter(); 
			}
		}
	

		return ret; 
	}
	
	
	/**
	 * Builds a trie from a FASTA test file, checks it, and compares it record by record with a
	 * separately built trie of the same data, printing the first three records of each. It then
	 * does the same for the reversed database. Each failed check pauses for Enter.
	 */
	public static void main(String[] args) {
		String TestFile = "/Users/researcher/Documents/workspace/ImmunoSeq/TestData/DBs/LargeDB_HCLC.fasta"; 
		String[] ret = prepDB(TestFile, null); 
		
		//Compare Java to Python DB creation
		TrieDB JavaTrieDB = new TrieDB(ret[0]);		
		if (!sanityCheck(JavaTrieDB)) {
			Utils.WaitForEnter(); 
		}
		TrieDB PythonTrieDB = new TrieDB("/Users/researcher/Documents/workspace/ImmunoSeq/TestData/DBs/LargeDB_HCLC.Python.trie"); 
		if (!isEqual(JavaTrieDB, PythonTrieDB)) {
			Utils.WaitForEnter(); 
		}
		
		System.out.println("PREPDB TESTS:"); 
		int TestID = 0; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonTrieDB.getProteinSequence(TestID)); 
		TestID = 1; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonTrieDB.getProteinSequence(TestID)); 
		TestID = 2; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonTrieDB.getProteinSequence(TestID)); 
		
		System.out.println("\nREVERSEDB TESTS:"); 
		TrieDB PythonShuffledTrieDB = new TrieDB("/Users/researcher/Documents/workspace/ImmunoSeq/TestData/DBs/LargeDB_HCLC_RS.trie"); 
		// A null output name writes the reversed files beside the new trie as <name>.RS.trie and
		// <name>.RS.index.
		ret = reverseDB(JavaTrieDB, null); 
		
		//Compare Java to Python reverseDB
		TrieDB JavaShuffledTrieDB = new TrieDB(ret[0]);
		if (!sanityCheck(JavaShuffledTrieDB)) {
			Utils.WaitForEnter(); 
		}
		TestID = 0; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaShuffledTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonShuffledTrieDB.getProteinSequence(TestID)); 
		TestID = 1; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaShuffledTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonShuffledTrieDB.getProteinSequence(TestID)); 
		TestID = 2; 
		System.out.println("ID: " + TestID); 
		System.out.println("Java Name: " + JavaShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Java Seq: " + JavaShuffledTrieDB.getProteinSequence(TestID)); 
		System.out.println("Python Name: " + PythonShuffledTrieDB.getProteinName(TestID)); 
		System.out.println("Python Seq: " + PythonShuffledTrieDB.getProteinSequence(TestID)); 
	}
	 
}
