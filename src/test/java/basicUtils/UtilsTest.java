/*
 * Tests static helpers in Utils: residue masses and mass-matched residue swaps, running shell
 * commands, DNA translation and reverse complement, splice segments, peptide string cleanup,
 * command-line parsing and file name splitting. GetSeqMass exits the process on a bad letter, so
 * that case runs in a child JVM.
 */
package basicUtils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {
	
	@Rule
	public TemporaryFolder Tmp = new TemporaryFolder();
	
	@Test
	public void Masses() throws Exception {
		// Residue masses add up with no water term: G 57.02146 plus A 71.03711.
		assertEquals(57.02146 + 71.03711, Utils.GetSeqMass("GA"), 1e-9);
		// A bracketed number is added as the residue's mass in place of a letter's.
		assertEquals(57.02146 + 100.5, Utils.GetSeqMass("G[100.5]"), 1e-9);
		// G+57 is replaced by the residue whose mass matches G plus 57, here N.
		assertEquals("ANDE", Utils.GetPeptideFromMutated("AG+57DE"));
		// no residue weighs G+16: G stays
		assertEquals("AGDE", Utils.GetPeptideFromMutated("AG+16DE"));
		
		// a letter that is no amino acid ends the program: run it in its own JVM
		File Mass = Tmp.newFile("Mass.java");
		// java runs a single .java source file directly, so the child needs no separate compile
		// step.
		Files.write(Mass.toPath(), "class Mass { public static void main(String[] a) { System.out.println(basicUtils.Utils.GetSeqMass(\"GB\")); } }".getBytes());
		Process P = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), Mass.getPath()).start();
		String Err = new String(P.getErrorStream().readAllBytes());
		// Exit status 2 and the message on stderr are what the bad letter produces.
		assertEquals(Err, 2, P.waitFor());
		assertTrue(Err, Err.contains("B is not a valid Amino Acid"));
	}
	
	@Test(timeout = 20000)
	public void RunCommandReadsOutputAndExitStatus() throws Exception {
		// more output than a pipe holds
		assertTrue(Utils.RunCommand("seq 100000", null, Tmp.getRoot().getPath()));
		// A nonzero exit status, as from false, makes RunCommand return false.
		assertFalse(Utils.RunCommand("false", null, Tmp.getRoot().getPath()));
	}
	
	@Test
	public void TranslationAndComplement() {
		// Lowercase bases are read, and the stop codon TAA becomes X: ATG M, TGG W, TAA X, gcc A.
		assertEquals("MWXA", Utils.Translate("ATGTGGTAAgcc"));
		assertEquals('F', Utils.TranslateCodon("TTT".toCharArray()));
		// Input aCGTA is reversed and complemented, and the result is uppercase.
		assertEquals("TACGT", Utils.ReverseComplement("aCGTA"));
	}
	
	@Test
	public void SpliceCoordinates() {
		// With no splice string there is one segment from start to end; the second argument picks
		// the segment's last value, 1 for 1 and 2 for 0.
		assertArrayEquals(new int[][] {{10, 300, 1}}, Utils.GetSpliceInfo("", 1, 10, 300));
		assertArrayEquals(new int[][] {{10, 300, 2}}, Utils.GetSpliceInfo("", 0, 10, 300));
		// "100-200" splits 10..300 into 10..100 and 200..300, numbered 1 and 2.
		assertArrayEquals(new int[][] {{10, 100, 1}, {200, 300, 2}}, Utils.GetSpliceInfo("100-200", 1, 10, 300));
		// The reversed string "200-100" with 0 lists the later segment first.
		assertArrayEquals(new int[][] {{200, 300, 2}, {10, 100, 1}}, Utils.GetSpliceInfo("200-100", 0, 10, 300));
	}
	
	@Test
	public void PeptideStrings() {
		assertEquals("MNNPQR", Utils.GetUnModded("K.M+16NNPQR.S"));
		assertEquals("MNNPQR", Utils.GetUnModded("M+16NNPQR"));
		// The flank K is kept, the dot and the (0.90) are removed, and lowercase letters are
		// raised.
		assertEquals("KVVAVSPAVN", Utils.CleanUpPeptideString("K.vvavS(0.90)PAVN"));
		assertTrue(Utils.PeptidesAreILEquivalent("K.PEPLIDE.R", "PEPIIDE"));
		assertFalse(Utils.PeptidesAreILEquivalent("PEPLIDE", "PEPTIDE"));
		// K and R inside AKRAK count as missed cleavages; the final K and the flanks do not.
		assertEquals(2, Utils.CountMissedCleavages("K.AKRAK.R"));
		assertTrue(Utils.IsDecoyProtein("XXX.ProtA"));
	}
	
	@Test
	public void CommandLineAndFileNames() {
		String[] Options = {"-r", "-d", "-w"};
		// The booleans say which options take a value; -d, which takes none, maps to "".
		Hashtable Args = Utils.ParseCommandLine(new String[] {"-r", "x", "-d", "-w", "y"}, Options, new boolean[] {true, false, true});
		assertEquals("x", Args.get("-r"));
		assertEquals("", Args.get("-d"));
		assertEquals("y", Args.get("-w"));
		// Only the last extension is removed; BaseName also drops the directory, and GetFilePath
		// keeps the trailing slash.
		assertEquals("/a/b.c", Utils.GetFileNameNoExtension("/a/b.c.trie"));
		assertEquals("b.c", Utils.GetBaseNameNoExtension("/a/b.c.trie"));
		assertEquals(".trie", Utils.GetFileExtension("/a/b.trie"));
		assertEquals("/a/", Utils.GetFilePath("/a/b.trie"));
	}
}
