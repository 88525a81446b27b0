/*
 * Tests the ChooseProteins command line from start to finish. Before each test a trie is built
 * from the prot.fasta resource in a fresh temporary folder. Each test then runs main on result
 * files from src/test/resources and checks one output: the tab-separated protein table, the
 * discovery-curve points printed to stdout, or the usage text of a rejected run. Run adds the trie
 * and output options itself, so a test passes only the mode options. RunAlone handles bad
 * arguments in a child JVM, because that path ends the process.
 */
package basicUtils;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zalmeFen.TrieDB;

public class ChooseProteinsTest {
	
	/**
	 * JUnit gives each test a new root, so prot.trie, out.txt and copied files never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder Tmp = new TemporaryFolder();
	
	/**
	 * Path of the trie that main gets through -t, rebuilt before every test.
	 */
	String Trie;
	
	/**
	 * Resolved against the working directory, so the tests must run from the project root; the
	 * other test classes import this helper statically.
	 */
	public static String Resource(String Name) {
		return new File("src/test/resources/" + Name).getAbsolutePath();
	}
	
	@Before
	public void MakeTrie() throws Exception {
		// Element 0 of prepDB's result is the trie path; the same element is what TrieDBTest opens
		// with new TrieDB.
		Trie = TrieDB.prepDB(Resource("prot.fasta"), Tmp.getRoot() + "/prot.trie")[0];
	}
	
	/**
	 * Runs ChooseProteins as typed and reads its protein table: name->columns
	 */
	Hashtable Run(String... Args) throws Exception {
		String Out = Tmp.getRoot() + "/out.txt";
		// All is the caller's arguments followed by -t Trie -w Out, e.g. Run("-c", "0") runs main
		// with {-c, 0, -t, Trie, -w, Out}.
		String[] All = new String[Args.length + 4];
		System.arraycopy(Args, 0, All, 0, Args.length);
		All[Args.length] = "-t";
		All[Args.length + 1] = Trie;
		All[Args.length + 2] = "-w";
		All[Args.length + 3] = Out;
		ChooseProteins.main(All);
		
		List<String> Lines = Files.readAllLines(new File(Out).toPath());
		// Checking the exact header makes a column change fail here, not as a shifted index below.
		assertEquals("#ProteinName\tCoverage\tNumPeptides\tUniquePeptides\tSharedPeptides", Lines.get(0));
		Hashtable Table = new Hashtable();
		for(int i = 1; i < Lines.size(); i++) {
			// Limit -1 keeps trailing empty fields, so a row with no shared peptides still has
			// five columns and Bits[4] is "".
			String[] Bits = Lines.get(i).split("\t", -1);
			// Keyed by protein name; Bits[2] is NumPeptides, Bits[3] UniquePeptides, Bits[4]
			// SharedPeptides.
			Table.put(Bits[0], Bits);
		}
		return Table;
	}
	
	@Test
	public void ParsimonyCountsSharedPeptideOnce() throws Exception {
		// -c 0 is Parsimony, per the usage line RunAlone checks, over every file in res.
		Hashtable Table = Run("-r", Resource("res"), "-c", "0");
		assertEquals(3, Table.size());
		String[] ProtA = (String[])Table.get("ProtA first protein");
		assertEquals("4", ProtA[2]);
		// SEIAHR is in ProtA and ProtC, but parsimony lists it as unique to ProtA, leaving ProtC
		// one peptide and an empty shared column.
		assertTrue(ProtA[3].contains("SEIAHR"));
		// the last residue of the trie's last protein is there: PEPTIDER is found, coverage over 29
		String[] ProtC = (String[])Table.get("ProtC third protein");
		// Coverage is the double printed as is, so the expected text is built from the same
		// quotient: PEPTIDER's 8 of ProtC's 29 residues.
		assertArrayEquals(new String[] {"ProtC third protein", "" + 8.0 / 29, "1", "PEPTIDER", ""}, ProtC);
	}
	
	@Test
	public void MaximonyCountsSharedPeptideForEach() throws Exception {
		// -m 2 removes ProtB, which has one peptide in run1, leaving two rows.
		Hashtable Table = Run("-r", Resource("res/run1.txt"), "-c", "1", "-m", "2");
		assertEquals(2, Table.size());
		// Maximony lists SEIAHR as shared by both proteins and counts it in each. ProtA's coverage
		// is 19+5+6 = 30 of 65 residues and ProtC's is 8+6 = 14 of 29.
		assertArrayEquals(new String[] {"ProtA first protein", "" + 30.0 / 65, "3", "MKWVTFISLLLLFSSAYSR,GVFRR", "SEIAHR"},
				(String[])Table.get("ProtA first protein"));
		assertArrayEquals(new String[] {"ProtC third protein", "" + 14.0 / 29, "2", "PEPTIDER", "SEIAHR"},
				(String[])Table.get("ProtC third protein"));
		
		// RKT is twice in ProtB, and in no other protein
		File Twice = Tmp.newFile("twice.txt");
		// twice.txt is one result line from run1 with its peptide replaced by K.RKT.K, so the run
		// sees a single hit.
		Files.write(Twice.toPath(), Files.readAllLines(new File(Resource("res/run1.txt")).toPath()).get(1).replace("-.M+16KWVTFISLLLLFSSAYSR.G", "K.RKT.K").getBytes());
		// RKT counts as one peptide and adds 3 of 67 residues, one occurrence's worth, although
		// ProtB holds it twice.
		assertArrayEquals(new String[] {"ProtB second protein", "" + 3.0 / 67, "1", "RKT", ""},
				(String[])Run("-r", Twice.getPath(), "-c", "1", "-m", "1").get("ProtB second protein"));
	}
	
	@Test
	public void ScoreUsesBestLocalFDR() throws Exception {
		// ProtB: 1-(1-0.7)(1-0.6) = 0.88 from the best LocalFDRs 0.3 and 0.4; ProtA: 0.5
		Hashtable Table = Run("-r", Resource("res/run2.txt"), "-c", "2", "-s", "0.8");
		// -c 2 is Score mode; at threshold 0.8 only ProtB's row is written, and its NumPeptides
		// counts the two hits its score came from.
		assertEquals(1, Table.size());
		assertEquals("2", ((String[])Table.get("ProtB second protein"))[2]);
	}
	
	@Test
	public void DiscoveryCurveWritesPNG() throws Exception {
		// b.txt repeats a.txt: it adds no peptides, and its point stays where a.txt's is
		File Res = Tmp.newFolder("res");
		Files.copy(new File(Resource("res/run1.txt")).toPath(), new File(Res, "a.txt").toPath());
		Files.copy(new File(Resource("res/run1.txt")).toPath(), new File(Res, "b.txt").toPath());
		Files.copy(new File(Resource("res/run2.txt")).toPath(), new File(Res, "c.txt").toPath());
		String Png = Tmp.getRoot() + "/curve.png";
		// stdout is restored in finally, so a failure inside main does not leave later tests
		// writing into the buffer.
		PrintStream Out = System.out;
		ByteArrayOutputStream Printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(Printed));
		try {
			ChooseProteins.main(new String[] {"-r", Res.getPath(), "-t", Trie, "-c", "1", "-m", "1", "-p", Png});
		} finally {
			System.setOut(Out);
		}
		// each point is printed as "Peptides Proteins"
		assertEquals(List.of("5 3", "5 3", "8 3"), Arrays.stream(Printed.toString().split("\n")).filter(L -> L.matches("\\d+ \\d+")).collect(Collectors.toList()));
		BufferedImage Image = ImageIO.read(new File(Png));
		assertEquals(1000, Image.getWidth());
		assertEquals(1000, Image.getHeight());
	}
	
	/**
	 * Runs ChooseProteins in its own JVM, since its usage path exits, and returns what it printed to stderr
	 */
	String RunAlone(String... Args) throws Exception {
		// The child gets this JVM's java binary and classpath, then the main class, then the
		// arguments.
		String[] Command = new String[Args.length + 4];
		Command[0] = System.getProperty("java.home") + "/bin/java";
		Command[1] = "-cp";
		Command[2] = System.getProperty("java.class.path");
		Command[3] = "basicUtils.ChooseProteins";
		System.arraycopy(Args, 0, Command, 4, Args.length);
		Process P = new ProcessBuilder(Command).start();
		// stderr is read to the end before waitFor, so a child writing much output cannot block on
		// a full pipe while this thread waits.
		String Err = new String(P.getErrorStream().readAllBytes());
		P.waitFor();
		// Every bad run must print the usage block; Err is the failure message, so a miss shows
		// what was printed.
		assertTrue(Err, Err.contains(" -c [NUM] 0: Parsimony, 1: Maximony, 2: Score\n"));
		return Err;
	}
	
	@Test
	public void MistakesPrintTheUsage() throws Exception {
		String Res = Resource("res");
		// The first three runs each leave out one required option: -t, then -r, then -c.
		assertTrue(RunAlone("-r", Res, "-c", "0").contains("Must specify an input file/directory, a proteome file"));
		assertTrue(RunAlone("-t", Trie, "-c", "0").contains("Must specify an input file/directory, a proteome file"));
		assertTrue(RunAlone("-r", Res, "-t", Trie).contains("Must specify an input file/directory, a proteome file"));
		// A path that does not exist fails with a different message from a missing option.
		assertTrue(RunAlone("-r", Res + "/none", "-t", Trie, "-c", "0").contains("Invalid file/directory path"));
		// -m 0 is rejected for Maximony and -s 1.5 for Score.
		assertTrue(RunAlone("-r", Res, "-t", Trie, "-c", "1", "-m", "0").contains("Must specify peptide/protein > 0"));
		assertTrue(RunAlone("-r", Res, "-t", Trie, "-c", "2", "-s", "1.5").contains("Must specify valid protein probability"));
	}
}
