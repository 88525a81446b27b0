/*
 * Tests TrieDB against the three-protein prot.fasta. Each test gets a trie built by prepDB in its
 * own temporary folder. The tests cover protein lookups and offsets, decoy databases from
 * reverseDB, single and batched peptide location searches, and an in-memory copy that must answer
 * as the disk one does. They also cover coverage across result files and extraction of matching
 * spectra. B, A and C are the sequences in trie order, used to work out expected offsets and
 * substrings.
 */
package zalmeFen;

import static basicUtils.ChooseProteinsTest.Resource;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import basicUtils.Utils;

public class TrieDBTest {
	
	/**
	 * Trie order is ProtB 0, ProtA 1, ProtC 2, with lengths 67, 65 and 29.
	 */
	static final String B = "MSTNPKPQRKTKRNTNRRPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPIPK";
	static final String A = "MKWVTFISLLLLFSSAYSRGVFRRDTHKSEIAHRFKDLGEEHFKGLVLIAFSQYLQQCPFDEHVK";
	static final String C = "GGSSLLGGKSEIAHRAAHHTTPEPTIDER";
	
	@Rule
	public TemporaryFolder Tmp = new TemporaryFolder();
	
	String Trie;
	
	@Before
	public void MakeTrie() {
		// an error path waits for Enter: let it read an empty input instead of the runner's
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// With no index path given, prepDB picks one itself; element 0 is the trie.
		Trie = TrieDB.prepDB(Resource("prot.fasta"), Tmp.getRoot() + "/prot.trie")[0];
	}
	
	@Test
	public void PrepDBAndLookups() {
		TrieDB DB = new TrieDB(Trie);
		assertTrue(TrieDB.sanityCheck(DB));
		// Passing an index path explicitly must give a database equal to the default one.
		String[] Other = TrieDB.prepDB(Resource("prot.fasta"), Tmp.getRoot() + "/other.trie", Tmp.getRoot() + "/other.idx");
		assertTrue(TrieDB.isEqual(DB, new TrieDB(Other[0], Other[1])));
		
		assertEquals(3, DB.getNumProteins());
		assertEquals("ProtA first protein", DB.getProteinName(1));
		assertEquals(B, DB.getProteinSequence(0));
		assertEquals(C, DB.getProteinSequence(2));
		assertEquals(2, DB.getProteinID("ProtC third protein"));
		assertEquals(1, DB.getProteinIDFromPartial("first"));
		assertEquals(-1, DB.getProteinIDFromPartial("fourth"));
		// Names match in part, so ProtC finds "ProtC third protein"; one boolean is returned per
		// name.
		assertArrayEquals(new boolean[] {true, false}, DB.ContainsProteins(new String[] {"ProtC", "ProtD"}));
		// End is exclusive: residues 21..28 of C, its last 8, spell PEPTIDER.
		assertEquals("PEPTIDER", DB.GetProteinSubstring(2, 21, 29));
		assertEquals(0, DB.GetFASTAPos(0));
		// The FASTA offset of ProtA's entry lies past ProtB's whole entry.
		assertEquals(">ProtB second protein\n".length() + 41 + 28 + 1, DB.GetFASTAPos(1));
		// Each protein is followed by one separator in the trie, so protein 2 starts after
		// 67+1+65+1 characters; a protein past the end gives -1.
		assertEquals(B.length() + 1 + A.length() + 1, DB.GetTriePos(2));
		assertEquals(-1, DB.GetTriePos(3));
	}
	
	@Test
	public void ReverseDBWritesDecoyBeforeEachProtein() {
		// Each protein is preceded by its reversed decoy named XXX. plus the name, so even IDs are
		// decoys and odd IDs the proteins.
		String[] Rev = TrieDB.reverseDB(Trie, Tmp.getRoot() + "/rev.trie");
		TrieDB DB = new TrieDB(Rev[0]);
		assertTrue(TrieDB.sanityCheck(DB));
		assertEquals(6, DB.getNumProteins());
		assertEquals("XXX.ProtB second protein", DB.getProteinName(0));
		assertEquals(Utils.ReverseString(B), DB.getProteinSequence(0));
		assertEquals("ProtB second protein", DB.getProteinName(1));
		assertEquals(Utils.ReverseString(C), DB.getProteinSequence(4));
		assertEquals(C, DB.getProteinSequence(5));
	}
	
	/**
	 * ProteinID:Index of each location
	 */
	static String[] Places(ArrayList Locations) {
		String[] Ret = new String[Locations.size()];
		for(int i = 0; i < Ret.length; i++) {
			Object[] Loc = (Object[])Locations.get(i);
			Ret[i] = Loc[TrieDB.TrieLocationColumns.ProteinID] + ":" + Loc[TrieDB.TrieLocationColumns.Index];
		}
		Arrays.sort(Ret);
		return Ret;
	}
	
	@Test
	public void GetAllLocationsFindsEveryOccurrence() {
		TrieDB DB = new TrieDB(Trie);
		// Overlapping hits count: ProtB's GGG at 25 gives GG at 25 and 26.
		assertArrayEquals(new String[] {"0:25", "0:26", "0:31", "2:0", "2:6"}, Places(DB.GetAllLocations("GG")));
		Object[] Loc = (Object[])DB.GetAllLocations("PEPTIDER").get(0);
		// The Peptide column adds the residue before and '*' where the protein ends after the
		// peptide.
		assertEquals("T.PEPTIDER.*", Loc[TrieDB.TrieLocationColumns.Peptide]);
		assertEquals("ProtC third protein", Loc[TrieDB.TrieLocationColumns.ProteinName]);
		
		// nested, sharing an end, repeated, overlapping and absent peptides, all at once
		String[] Peptides = {"PEPTIDER", "TIDER", "EPTIDE", "GG", "GGG", "SEIAHR", "RR", "K", "WWW"};
		Hashtable All = DB.GetAllLocations(Peptides);
		for(int i = 0; i < Peptides.length; i++) {
			ArrayList Found = (ArrayList)All.get(Peptides[i]);
			assertArrayEquals(Peptides[i], Places(DB.GetAllLocations(Peptides[i])), Found == null ? new String[0] : Places(Found));
		}
		assertEquals("T.PEPTIDER.*", ((Object[])((ArrayList)All.get("PEPTIDER")).get(0))[TrieDB.TrieLocationColumns.Peptide]);
		
		// flanking residues are searched with the peptide, which is found as the trie spells it
		ArrayList Flanked = (ArrayList)DB.GetAllLocations(new String[] {"t.PEPTIDE.r"}).get("TPEPTIDER");
		assertArrayEquals(Places(DB.GetAllLocations("T.PEPTIDE.R")), Places(Flanked));
		assertEquals("T.TPEPTIDER.*", ((Object[])Flanked.get(0))[TrieDB.TrieLocationColumns.Peptide]);
	}
	
	@Test
	public void InMemoryDBAnswersAsOnDisk() {
		TrieDB Disk = new TrieDB(Trie);
		// The extra argument 0 loads the database into memory; every answer must match the disk
		// version.
		TrieDB Memory = new TrieDB(Trie, 0);
		assertEquals(3, Memory.getNumProteins());
		for(int i = 0; i < 3; i++) {
			assertEquals(Disk.getProteinName(i), Memory.getProteinName(i));
			assertEquals(Disk.getProteinSequence(i), Memory.getProteinSequence(i));
		}
		assertEquals("PEPTIDER", Memory.GetProteinSubstring(2, 21, 29));
		assertArrayEquals(Places(Disk.GetAllLocations("SEIAHR")), Places((ArrayList)Memory.GetAllLocations(new String[] {"SEIAHR"}).get("SEIAHR")));
		assertEquals(2, Memory.getProteinID("ProtC third protein"));
		assertEquals(1, Memory.getProteinIDFromPartial("ProtA"));
		
		TrieDB Decoy = new TrieDB(TrieDB.reverseDB(Trie, Tmp.getRoot() + "/rev.trie")[0], 0);
		assertEquals(C, Decoy.getProteinSequence(5));
		// GetShuffledDB(n) returns the decoy database's first n residues with no separators: all
		// 67 of reversed B, then 10 of reversed A.
		assertEquals(Utils.ReverseString(B) + Utils.ReverseString(A).substring(0, 10), Decoy.GetShuffledDB(B.length() + 10));
	}
	
	@Test
	public void CoverageOverResults() {
		TrieDB DB = new TrieDB(Trie);
		// ProtA is covered 38/65, ProtB 33/67; ProtC is under 50 residues
		assertArrayEquals(new int[] {1}, TrieDB.GetMostCoveredProteins(1, DB, Resource("res")));
		// run1 holds only ProtB's first peptide
		String[] Files = TrieDB.GetAllSpectraFiles(new int[] {0}, DB, Resource("res"));
		// The file order is not fixed, so it is sorted before comparing.
		Arrays.sort(Files);
		assertArrayEquals(new String[] {"run1.txt", "run2.txt"}, Files);
		assertArrayEquals(new String[] {"run1.txt"}, TrieDB.GetAllSpectraFiles(new int[] {2}, DB, Resource("res")));
	}
	
	@Test
	public void ExtractsSpectraOfProteins() throws Exception {
		// One mgf file is written per result file with hits on protein 2.
		TrieDB.GetAllSpectraFilesSpectra(new int[] {2}, new TrieDB(Trie), Resource("res"), Resource("mgf"), Tmp.getRoot().getPath());
		String Spectra = new String(Files.readAllBytes(new File(Tmp.getRoot(), "run1.mgf").toPath()));
		String Mgf = new String(Files.readAllBytes(new File(Resource("mgf/run1.mgf")).toPath()));
		String[] Blocks = Mgf.split("\n\n");
		// Blocks 1 and 3 of run1.mgf, counted from 0, are the spectra of ProtC's hits. run2 has
		// none, so no run2.mgf is written.
		assertEquals(Blocks[1] + "\n" + Blocks[3] + "\n", Spectra);
		assertFalse(new File(Tmp.getRoot(), "run2.mgf").exists());
	}
	
	@Test
	public void RemoveAllFASTAEntriesKeepsTheLastEntry() throws Exception {
		File In = Tmp.newFile("in.fasta");
		Files.write(In.toPath(), ">P1\nAAAK\n>P2\nMMPEPtideMM\n>P3\nCCCK\n".getBytes());
		String Out = Tmp.getRoot() + "/out.fasta";
		// Matching ignores case, so "peptide" removes P2. P1 and the last entry, P3, are written
		// unchanged, and 0 is returned.
		assertEquals(0, TrieDB.RemoveAllFASTAEntries(In.getPath(), Out, new String[] {"WWW", "peptide"}));
		assertEquals(">P1\nAAAK\n>P3\nCCCK\n", new String(Files.readAllBytes(new File(Out).toPath())));
	}
}
