/*
 * Tests InspectAnnotation, the reader of tab-separated search result lines, on resource files. The
 * tests parse a short line and a long line and expect each to be written back unchanged. They also
 * load hits and peptides from single files and from directories. Other tests sort hits by a chosen
 * column, with loaders that keep one target and one decoy per scan, and build hashtables keyed by
 * scan, peptide and protein.
 */
package basicUtils;

import static basicUtils.ChooseProteinsTest.Resource;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import basicUtils.InspectAnnotation.InspectColumns;

public class InspectAnnotationTest {
	
	/**
	 * Several candidate hits for scans 7 and 8 of spec.mzXML, so the sorting and per-scan
	 * selection have choices to make.
	 */
	static final String Votes = Resource("votes.txt");
	
	/**
	 * Each hit becomes Scan:Peptide and they are joined by spaces, so one assertion checks the
	 * whole order.
	 */
	static String Peptides(InspectAnnotation[] Anns) {
		String Ret = "";
		for(int i = 0; i < Anns.length; i++) {
			Ret += Anns[i].ScanNumber + ":" + Anns[i].Annotation + " ";
		}
		return Ret.trim();
	}
	
	@Test
	public void ReadsOneLine() throws Exception {
		String Short = Files.readAllLines(Paths.get(Resource("res/run1.txt"))).get(1);
		InspectAnnotation Ann = new InspectAnnotation(Short);
		// Annotation drops the flanking residues but keeps the +16 modification;
		// AnnotationWithFlanking keeps both.
		assertEquals("M+16KWVTFISLLLLFSSAYSR", Ann.Annotation);
		assertEquals("-.M+16KWVTFISLLLLFSSAYSR.G", Ann.AnnotationWithFlanking);
		// The short line comes back through toStringMinimal and the long one through toString.
		assertEquals(Short, Ann.toStringMinimal());
		
		String Long = Files.readAllLines(Paths.get(Votes)).get(0);
		Ann = new InspectAnnotation(Long);
		assertEquals(7, Ann.ScanNumber);
		assertEquals("ProtA", Ann.ProteinName);
		assertEquals(0.1, Ann.LocalFDR, 0);
		assertEquals(1.0E-5, Ann.SpecProb, 0);
		assertEquals(Long, Ann.toString());
		
		// A line of only four columns still parses, and Length comes out 0 rather than PEPA's four
		// residues.
		assertEquals(0, new InspectAnnotation("spec.mzXML\t7\tK.PEPA.K\tProtA").Length);
	}
	
	@Test
	public void LoadsFilesAndDirectories() {
		assertEquals(5, InspectAnnotation.LoadInspectResultsFile(Resource("res/run1.txt")).length);
		InspectAnnotation[] All = InspectAnnotation.LoadInpsectResultsDir(Resource("res"));
		assertEquals(9, All.length);
		// OriginalFileName records which file each hit was read from.
		assertTrue(All[0].OriginalFileName.startsWith("run"));
		// Peptides come back without flanks or modifications, in file order.
		assertArrayEquals(new String[] {"MKWVTFISLLLLFSSAYSR", "SEIAHR", "MSTNPKPQR", "PEPTIDER", "GVFRR"},
				InspectAnnotation.LoadPeptidesFile(Resource("res/run1.txt")));
		// Eight peptides from nine hits: a repeated peptide is counted once.
		assertEquals(8, InspectAnnotation.LoadPeptidesDir(Resource("res")).length);
	}
	
	@Test
	public void SortsAndKeepsBestTargetAndDecoyPerScan() {
		// The plain loader keeps all five hits, sorted by SpecProb across scans.
		assertEquals("7:PEPA 8:DECB 7:PEPB 7:DECA 8:PEPA",
				Peptides(InspectAnnotation.LoadInspectResultsFileIncreasingOrder(Votes, InspectColumns.SpecProb)));
		// TwoVotes keeps, per scan, the first target and first decoy in sorted order: scan 7 keeps
		// PEPA and DECA and drops PEPB. Scan 8 has no target hit (see its +Infinity below), so
		// only its better decoy, DECB, stays.
		assertEquals("7:PEPA 8:DECB 7:DECA",
				Peptides(InspectAnnotation.LoadInspectResultsFileIncreasingOrderTwoVotes(Votes, InspectColumns.SpecProb)));
		// Sorted decreasing by FScore, PEPB leads scan 7, so the column decides which target
		// survives.
		assertEquals("7:PEPB 8:DECB 7:DECA",
				Peptides(InspectAnnotation.LoadInspectResultsFileDecreasingOrderTwoVotes(Votes, InspectColumns.FScore)));
		// With MQScore the TwoVotes loader returns all five hits, in the same order as the plain
		// loader.
		assertEquals("7:PEPA 7:PEPB 7:DECA 8:DECB 8:PEPA",
				Peptides(InspectAnnotation.LoadInspectResultsFileIncreasingOrderTwoVotes(Votes, InspectColumns.MQScore)));
		assertEquals("7:PEPA 7:PEPB 7:DECA 8:DECB 8:PEPA",
				Peptides(InspectAnnotation.LoadInspectResultsFileIncreasingOrder(Votes, InspectColumns.MQScore)));
		
		Hashtable Best = InspectAnnotation.LoadInspectScoresTwoVotes(Votes, InspectColumns.SpecProb);
		// Each file_scan key maps to {best target, best decoy}; a scan with no target keeps
		// positive infinity in slot 0.
		assertArrayEquals(new double[] {1.0E-5, 0.01}, (double[])Best.get("spec.mzXML_7"), 0);
		assertArrayEquals(new double[] {Double.POSITIVE_INFINITY, 1.0E-4}, (double[])Best.get("spec.mzXML_8"), 0);
		Best = InspectAnnotation.LoadInspectScoresTwoVotes(Votes, InspectColumns.FScore);
		assertArrayEquals(new double[] {3.0, 0.5}, (double[])Best.get("spec.mzXML_7"), 0);
	}
	
	@Test
	public void HashesByScanPeptideAndProtein() {
		Hashtable ByScan = InspectAnnotation.LoadInspectResultsFileToHash(Votes);
		// This hash is keyed by the file name without extension plus the scan, while the score and
		// spec2peptide tables use spec.mzXML_7.
		assertEquals("PEPA", ((InspectAnnotation)ByScan.get("spec_7")).Annotation);
		assertEquals("DECB", ((InspectAnnotation)ByScan.get("spec_8")).Annotation);
		
		Hashtable ByPeptide = InspectAnnotation.LoadInspectResultsFileToPeptideHash(Votes);
		// PEPA is hit at scans 7 and 8; the peptide hash holds the scan 7 hit.
		assertEquals(7, ((InspectAnnotation)ByPeptide.get("PEPA")).ScanNumber);
		
		Object[] Protein = (Object[])InspectAnnotation.LoadIntoProteinHashtable(Votes).get("XXX.ProtB");
		// A protein's value is {list of flanked peptides, count}.
		assertEquals(List.of("K.DECB.K", "K.PEPA.K"), (ArrayList)Protein[0]);
		assertEquals(2, Protein[1]);
		
		assertEquals("K.PEPA.K", InspectAnnotation.LoadInspectAnnotationsIntoSpec2PeptideHash(Votes).get("spec.mzXML_7"));
	}
}
